/*
 * Decompresses gzip bytes into a ByteArrayOutputStream and tests whether data begins with the gzip
 * magic header. Both header checks join the first two bytes low byte first and compare the result
 * with GZIPInputStream.GZIP_MAGIC.
 */
package com.melsaro.rum.engine.common.utils.compression;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Category;

public class GZipUtils {

	private static Category _logger = LogFactory.getEasyLog(GZipUtils.class);

	public static ByteArrayOutputStream uncompress(byte[] compressedData) throws IOException {
		return uncompress(compressedData, null);
	}

	/**
	 * Appends to the caller's stream if one is given, otherwise to a new stream sized at twice the
	 * input as a guess. The stream is closed before it is returned, and a closed
	 * ByteArrayOutputStream can still be read.
	 */
	public static ByteArrayOutputStream uncompress(byte[] compressedData, ByteArrayOutputStream resultPlaceHolder)
			throws IOException {

		ByteArrayInputStream gzippedData = new ByteArrayInputStream(compressedData);
		GZIPInputStream gzis = null;

		try {

			if (resultPlaceHolder == null) {
				resultPlaceHolder = new ByteArrayOutputStream(compressedData.length * 2);
			}

			gzis = new GZIPInputStream(gzippedData);

			// The read buffer is the same length as the compressed input, so larger inputs are
			// read in larger chunks.
			byte unzippedBuffer[] = new byte[compressedData.length];

			int totRead;
			while ((totRead = gzis.read(unzippedBuffer, 0, unzippedBuffer.length)) != -1) {
				resultPlaceHolder.write(unzippedBuffer, 0, totRead);
			}

			resultPlaceHolder.flush();
			resultPlaceHolder.close();
			unzippedBuffer = null;// for GC collection
			return resultPlaceHolder;

		} finally {
			if (gzis != null) {
				gzis.close();
			}
			gzippedData.close();
		}

	}

	/**
	 * Needs at least two bytes, otherwise it throws ArrayIndexOutOfBoundsException. The bytes 1f
	 * 8b become 0x8b1f, which equals GZIP_MAGIC.
	 */
	public static boolean isCompressed(byte[] data) {
		int firstByte = data[0] & 0xff;
		int secondByte = data[1] & 0xff;
		int magicNumber = (secondByte << 8 | firstByte);
		return GZIPInputStream.GZIP_MAGIC == magicNumber;
	}

	/**
	 * Consumes two bytes, so a later read starts after the header unless the stream is reset. An
	 * empty stream returns -1 from both reads, which gives -1 and fails the check.
	 */
	public static boolean isCompressed(ByteArrayInputStream data) {
		int firstByte = data.read();
		int secondByte = data.read();
		int magicNumber = (secondByte << 8 | firstByte);
		return GZIPInputStream.GZIP_MAGIC == magicNumber;
	}
}
