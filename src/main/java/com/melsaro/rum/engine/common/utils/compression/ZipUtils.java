/*
 * Builds an in-memory zip archive from parallel arrays, in which entry name i labels content i,
 * and returns the archive bytes.
 */
package com.melsaro.rum.engine.common.utils.compression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static byte[] compress(byte uncompressedData[][], String entryNames[]) throws IOException {
		// Uses the default deflate level with the DEFLATED method.
		return compress(uncompressedData, entryNames, Deflater.DEFAULT_COMPRESSION, ZipEntry.DEFLATED);
	}

	public static byte[] compress(byte uncompressedData[][], String entryNames[], int compressionLevel,
			int compressionMethod) throws IOException {
		int totalSize = 0;
		for (int fileId = 0; fileId < uncompressedData.length; fileId++) {
			totalSize += uncompressedData[fileId].length;
		}

		// The initial capacity of half the total input size is only a guess, and the buffer grows
		// as needed; a total of zero gives a valid capacity of 0.
		ByteArrayOutputStream cos = new ByteArrayOutputStream(totalSize / 2);
		ZipOutputStream zos = new ZipOutputStream(cos);

		boolean zosOpen = true;
		zos.setLevel(compressionLevel);
		zos.setMethod(compressionMethod);

		try {
			for (int fileId = 0; fileId < uncompressedData.length; fileId++) {

				zos.putNextEntry(new ZipEntry(entryNames[fileId]));
				zos.write(uncompressedData[fileId]);
				zos.closeEntry();
			}
			// Closing writes the archive's central directory before the bytes are taken. Clearing
			// zosOpen stops the finally block from closing the stream a second time, while after a
			// failure that block still closes it.
			zos.close();
			zosOpen = false;
			return cos.toByteArray();
		} finally {
			cos.close();
			if (zosOpen) {
				zos.close();
			}
		}
	}
}
