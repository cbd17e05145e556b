/*
 * Checks that ZipFileWriter can write a directory tree into a zip file on disk. It also checks
 * that ZipUtils.compress packs several byte arrays into one in-memory zip under the given entry
 * names, and that GZipUtils.isCompressed does not take that zip for gzip data.
 */
package com.melsaro.rum.engine.common.utils.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class CompressionUtilsTest {

	/**
	 * Turns each byte into one char, so it only suits single-byte text like the ASCII fixtures
	 * here. It stops at the end of the stream (-1) and leaves the stream open.
	 */
	private static String read(InputStream in) throws Exception {
		StringBuffer text = new StringBuffer();
		for (int c; (c = in.read()) != -1;) {
			text.append((char) c);
		}
		return text.toString();
	}

	@Test
	public void zipsATreeAndEntriesAndTellsGzip() throws Exception {
		// createTempFile only gives a unique path. Deleting the file that createTempFile made
		// frees the name, so mkdirs can then create a directory there.
		File dir = File.createTempFile("tree", "");
		dir.delete();
		new File(dir, "logs").mkdirs();
		FileWriter w = new FileWriter(new File(dir, "logs/a.txt"));
		w.write("alpha");
		w.close();
		File zipFile = File.createTempFile("tree", ".zip");
		zipFile.deleteOnExit();
		ZipFileWriter writer = new ZipFileWriter(zipFile);
		// The trailing separator is part of the prefix that entry names are made relative to. The
		// entries read below are expected under names starting with "./".
		writer.setRelativelyTo(dir.getPath() + File.separator);
		// add returns the number of entries it wrote. The expected three match this tree: the
		// root, the logs directory and a.txt.
		assertEquals(3, writer.add(dir, null));
		writer.close();
		ZipFile zip = new ZipFile(zipFile);
		assertTrue(zip.getEntry("./logs/").isDirectory());
		assertEquals("alpha", read(zip.getInputStream(zip.getEntry("./logs/a.txt"))));
		zip.close();

		byte[] zipped = ZipUtils.compress(new byte[][] {"one".getBytes(), "two".getBytes()}, new String[] {"1", "2"});
		// A zip is expected not to be recognised as gzip data.
		assertFalse(GZipUtils.isCompressed(zipped));
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zipped));
		// Entries are expected in array order, so skipping the first leaves entry "2", which holds
		// "two".
		in.getNextEntry();
		assertEquals("2", in.getNextEntry().getName());
		assertEquals("two", read(in));
	}
}
