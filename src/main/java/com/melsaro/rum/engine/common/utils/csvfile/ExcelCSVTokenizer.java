package com.melsaro.rum.engine.common.utils.csvfile;

/**
 * Splits one line of a CSV file as Excel writes it: fields separated by commas,
 * a field in double quotes may hold commas, and "" inside quotes stands for one quote.
 */
public class ExcelCSVTokenizer implements CSVTokenizer {
  private String line;
  private int pos;

  public ExcelCSVTokenizer(String line) {
    setString(line);
  }

  public void setString(String line) {
    this.line = line;
    this.pos = 0;
  }

  /**
   * @return the next field, or null after the last field of the line
   */
  public String nextToken() {
    if (line == null || pos > line.length()) {
      return null;
    }
    StringBuffer token = new StringBuffer();
    boolean quoted = false;
    while (pos < line.length()) {
      char c = line.charAt(pos++);
      if (quoted) {
        if (c != '"') {
          token.append(c);
        } else if (pos < line.length() && line.charAt(pos) == '"') {
          token.append('"');
          pos++;
        } else {
          quoted = false;
        }
      } else if (c == '"') {
        quoted = true;
      } else if (c == ',') {
        return token.toString();
      } else {
        token.append(c);
      }
    }
    pos++; // past the end: no more fields
    return token.toString();
  }
}
