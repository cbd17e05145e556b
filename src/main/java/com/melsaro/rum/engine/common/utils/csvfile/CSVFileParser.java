/*
 * Reads a text file line by line into a rectangular array of strings, with one row per line and
 * one cell per token. Each line is given to a single ExcelCSVTokenizer, and its tokens are
 * collected until nextToken returns null. The parse fails if any line's token count differs from
 * the first line's.
 */
package com.melsaro.rum.engine.common.utils.csvfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.AbstractList;
import java.util.ArrayList;

public class CSVFileParser {
  public static String[][] parse(File filename) throws IOException, CSVFileParserException {
    // Defaults the charset to UTF-8.
    return parse(filename, "UTF-8");
  }

  public static String[][] parse(File filename, String Encoding) throws CSVFileParserException,
      IOException {
    FileInputStream fileInputStream = null;
    InputStreamReader inputStreamReader = null;

    BufferedReader bufferedReader = null;

    String[][] result = null;

    try {
      fileInputStream = new FileInputStream(filename);
      inputStreamReader = new InputStreamReader(fileInputStream, Encoding);
      bufferedReader = new BufferedReader(inputStreamReader);

      // One tokenizer serves every line; setString hands it each line in turn.
      ExcelCSVTokenizer tokenizer = new ExcelCSVTokenizer(null);
      String line = null;
      String token = null;
      @SuppressWarnings("unchecked")
      AbstractList rows = new ArrayList();
      @SuppressWarnings("unchecked")
      AbstractList line_arr = null;
      // A value of -1 means no line has been read yet. The first line's token count becomes the
      // width every later line must match; for example, lines with 3, 3 and 4 tokens fail on the
      // third line.
      int num_columns = -1;

      while ((line = bufferedReader.readLine()) != null) {
        line_arr = new ArrayList();
        tokenizer.setString(line);

        while ((token = tokenizer.nextToken()) != null) {
          line_arr.add(token);
        }

        if (num_columns == -1) {
          num_columns = line_arr.size();
        } else if (num_columns != line_arr.size()) {
          throw new CSVFileParserException("Num of columns in CSV file is not consistent"); //$NON-NLS-1$
        }

        rows.add((String[]) line_arr.toArray(new String[line_arr.size()]));
      }

      // An empty file yields a zero-length array, not null.
      result = (String[][]) rows.toArray(new String[rows.size()][]);
    } finally {
      // Only the outermost reader that was created is closed, because closing a BufferedReader or
      // InputStreamReader also closes the stream beneath it.
      if (bufferedReader != null) {
        bufferedReader.close();
      } else if (inputStreamReader != null) {
        inputStreamReader.close();
      } else if (fileInputStream != null) {
        fileInputStream.close();
      }
    }

    return result;
  }
}
