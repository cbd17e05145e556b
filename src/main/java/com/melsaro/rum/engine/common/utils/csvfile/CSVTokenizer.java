/*
 * Source of successive tokens; the parser treats a null return as the end of the current line.
 */
package com.melsaro.rum.engine.common.utils.csvfile;

public interface CSVTokenizer {
  public String nextToken();
}
