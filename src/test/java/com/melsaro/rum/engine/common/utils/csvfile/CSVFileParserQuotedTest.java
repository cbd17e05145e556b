/*
 * Checks that CSVFileParser.parse handles quoted fields that contain commas or doubled quotes, and
 * keeps empty fields. It also checks that the parser rejects a file whose rows differ in their
 * number of fields.
 */
package com.melsaro.rum.engine.common.utils.csvfile;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class CSVFileParserQuotedTest {

	private static File csv(String text) throws Exception {
		File file = File.createTempFile("parser", ".csv");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void readsQuotedAndEmptyFields() throws Exception {
		// The doubled quotes inside the third field come back as single quotes. "b,," gives two
		// empty strings, so trailing empty fields are not dropped.
		String[][] rows = CSVFileParser.parse(csv("http://a/,\"x, y\",\"say \"\"hi\"\"\"\nb,,\n"));
		assertArrayEquals(new String[][] {{"http://a/", "x, y", "say \"hi\""}, {"b", "", ""}}, rows);
	}

	@Test(expected = CSVFileParserException.class)
	public void refusesRowsOfOtherWidth() throws Exception {
		// The quoted "a,b" is one field, so row two has one field against two in row one.
		CSVFileParser.parse(csv("a,b\n\"a,b\"\n"));
	}
}
