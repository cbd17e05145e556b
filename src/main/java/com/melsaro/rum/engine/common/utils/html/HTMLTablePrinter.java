/*
 * Builds HTML tables as text in a StringBuffer. The constructor writes the table tag, an optional
 * caption and a header row. Each newRow call closes the open row and starts another, and the cell
 * methods append td elements to whichever row is open, so a cell added before the first newRow
 * lands in the header row. closeTable ends the last row and the table and returns the markup,
 * while newTable ends the current table and starts another in the same buffer. Headers and cell
 * text are appended as given, with no escaping.
 */
package com.melsaro.rum.engine.common.utils.html;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * HTMLTablePrinter class
 */
public class HTMLTablePrinter {
  private static final String[] EMPTY_HEADERS = new String[0];
  /**
   * Rounds to at most one decimal, dropping a trailing zero: 3.0 prints as "3" and 1.06 as "1.1".
   */
  private static final NumberFormat floatFormat = new DecimalFormat("0.#");
  /**
   * The percent pattern multiplies the value by 100 before formatting, so 0.25 prints as 25
   * followed by the percent sign.
   */
  private static final NumberFormat percentFormat = new DecimalFormat("%");

  /**
   * Holds all markup written so far. Nothing clears it, so every table built by one printer ends
   * up in the same string.
   */
  private StringBuffer buf = new StringBuffer();

  public HTMLTablePrinter() {
    this(EMPTY_HEADERS, null);
  }

  public HTMLTablePrinter(String[] headers, String caption) {
    this(headers, null, caption);
  }

  public HTMLTablePrinter(String[] headers, String[] toolTips, String caption) {
    createTable(headers, toolTips, caption);
  }

  public HTMLTablePrinter(HTMLTableDescriptor tableDescriptor) {
    this(tableDescriptor.getColumnHeaders(), tableDescriptor.getColumnHeadersTitles(),
        tableDescriptor.getTableCaption());
  }

  public void newRow() {
    // Closes the open row and opens another; the first call closes the header row left open by
    // createTable.
    buf.append("\n</tr>\n<tr>\n");
  }

  public void newRow(String rowHeader) {
    buf.append("\n</tr>\n<tr>\n");
    // A null header writes no th cell, so this row has one cell fewer than rows that have a
    // header.
    if (rowHeader != null) {
      buf.append("<th>");
      buf.append(rowHeader);
      buf.append("</th>");
    }
    buf.append("\n");
  }

  public void newNumbersRow(String rowHeader, long[] numbers) {
    newRow(rowHeader);
    for (int i = 0; i < numbers.length; i++) {
      newNumberCell(numbers[i]);
    }
  }

  public void newFloatRow(String rowHeader, double[] numbers) {
    newRow(rowHeader);
    for (int i = 0; i < numbers.length; i++) {
      newFloatCell(numbers[i]);
    }
  }

  public void newPercentRow(String rowHeader, double[] numbers) {
    newRow(rowHeader);
    for (int i = 0; i < numbers.length; i++) {
      newPercentCell(numbers[i]);
    }
  }

  public void newObjectsRow(String rowHeader, Object[] values) {
    newRow(rowHeader);
    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        newCell(values[i].toString());
      } else {
        // A null value still produces a filler cell, so later values stay under their headers.
        newCell("&nbsp");
      }
    }
  }

  public void newStringsRow(String rowHeader, String[] values) {
    newRow(rowHeader);
    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        newCell(values[i]);
      } else {
        newCell("&nbsp");
      }
    }
  }

  public void addKeyValueRow(String keyName, String keyValue) {
    newRow(keyName);
    newCell(keyValue);
  }

  public void newCell(String cellContents) {
    buf.append("<td>");
    buf.append(cellContents);
    buf.append("</td>");
  }

  public void newNumberCell(long num) {
    newCell(String.valueOf(num));
  }

  public void newPercentCell(double num) {
    newCell(percentFormat.format(num));
  }

  public void newFloatCell(double num) {
    newCell(floatFormat.format(num));
  }

  public String closeTable() {
    // Returns the whole buffer, including any earlier tables started with newTable.
    buf.append("\n</tr>\n</table>");
    return buf.toString();
  }

  public void newTable(String[] headers, String caption) {
    newTable(headers, null, caption);
  }

  public void newTable(String[] headers, String[] toolTips, String caption) {
    // Ends the current row and table and adds spacing before the next table in the same buffer.
    buf.append("\n</tr>\n</table>\n<br><br>\n");
    createTable(headers, toolTips, caption);
  }

  public void newTable(HTMLTableDescriptor tableDescriptor) {
    this.newTable(tableDescriptor.getColumnHeaders(), tableDescriptor.getColumnHeadersTitles(),
        tableDescriptor.getTableCaption());
  }

  private void createTable(String[] headers, String[] toolTips, String caption) {
    buf.append("<table border='2'>\n");

    if (caption != null) {
      buf.append("<caption><h3>");
      buf.append(caption);
      buf.append("</h3></caption>\n");
    }

    // This header row is left open; the next newRow, newTable or closeTable closes it.
    buf.append("\n<tr>\n");

    for (int i = 0; i < headers.length; i++) {
      buf.append("<th");
      // Titles are optional for each column: a null array, an array shorter than headers, or a
      // null entry each leave that header without a title.
      if (toolTips != null && i < toolTips.length && toolTips[i] != null) {
        buf.append(" title=\"").append(toolTips[i]).append("\" ");
      }
      buf.append(">");

      if (headers[i] == null) {
        buf.append("&nbsp");
      } else {
        buf.append(headers[i]);
      }

      buf.append("</th>");
    }
  }

  public String toString() {
    return buf.toString();
  }
}
