/*
 * Checked exception raised when a CSV file cannot form a consistent table, such as when its lines
 * differ in column count.
 */
package com.melsaro.rum.engine.common.utils.csvfile;

public class CSVFileParserException extends Exception {
  public CSVFileParserException(String message, Throwable cause) {
    super(message, cause);
  }

  public CSVFileParserException(Throwable cause) {
    super(cause);
  }

  public CSVFileParserException(String message) {
    super(message);
  }
}
