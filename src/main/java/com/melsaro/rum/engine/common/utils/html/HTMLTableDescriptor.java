/*
 * Holds the column headers, the optional per-column tooltip titles and the caption that
 * HTMLTablePrinter uses to start a table.
 */
package com.melsaro.rum.engine.common.utils.html;

public class HTMLTableDescriptor {
  public String[] columnHeaders;
  /**
   * May be null or shorter than columnHeaders; the printer then adds no title to the uncovered
   * columns.
   */
  public String[] columnHeadersTitles;
  public String tableCaption;

  public HTMLTableDescriptor(String[] columnHeaders, String[] columnHeadersTitles,
      String tableCaption) {
    this.columnHeaders = columnHeaders;
    this.columnHeadersTitles = columnHeadersTitles;
    this.tableCaption = tableCaption;
  }

  public HTMLTableDescriptor(String[] columnHeaders, String tableCaption) {
    this(columnHeaders, null, tableCaption);
  }

  public String[] getColumnHeaders() {
    return columnHeaders;
  }

  public String[] getColumnHeadersTitles() {
    return columnHeadersTitles;
  }

  public String getTableCaption() {
    return tableCaption;
  }
}
