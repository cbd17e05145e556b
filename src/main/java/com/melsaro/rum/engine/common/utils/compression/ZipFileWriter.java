/*
 * Streams files and whole directory trees into one zip archive, and each add call returns the
 * number of entries it wrote. getEntryName compares paths against relativelyTo, so setRelativelyTo
 * must be called before add. close must come last so the archive is finished.
 */
package com.melsaro.rum.engine.common.utils.compression;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Category;

/**
 * Writes files and directories into a zip file;<br>
 * entry names are made relative to the path given in setRelativelyTo.
 */
public class ZipFileWriter {
	private static Category logger = LogFactory.getEasyLog(GZipUtils.class);

	private static final int BUFFER_SIZE = 0x800000; // 8 megabyte
	private ZipOutputStream zipOut;
	private String relativelyTo;

	public ZipFileWriter(File zipFile) throws IOException {
		zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
	}

	/**
	 * Recurses depth first: a directory counts as one entry plus its filtered children, a file
	 * counts as one, and an unreadable file adds nothing. For example, a readable directory
	 * holding two files returns 3.
	 */
	public int add(File file, FilenameFilter filter) throws IOException {
		int entries = 0;
		if (file.canRead()) {
			ZipEntry entry = new ZipEntry(getEntryName(file));
			entry.setTime(file.lastModified());
			if (file.isDirectory()) {
				zipOut.putNextEntry(entry);
				entries++;
				// The filter is applied only to children, never to the file passed in.
				File[] childrens = file.listFiles(filter);
				for (int i = 0; i < childrens.length; i++) {
					entries += add(childrens[i], filter);
				}
			} else {
				entry.setSize(file.length());
				zipOut.putNextEntry(entry);
				int len;
				// A new 8 MB buffer is allocated for each file copied.
				byte[] buf = new byte[BUFFER_SIZE];

				InputStream is = new BufferedInputStream(new FileInputStream(file));
				try {
					while ((len = is.read(buf)) > 0) {
						zipOut.write(buf, 0, len);
					}
				} finally {
					// A failure to close is only logged at debug level, so the outcome of the copy
					// is unchanged.
					try {
						is.close();
					} catch (IOException e) {
						logger.debug(e.getMessage(), e);
					}
				}
				entries++;
			}
		}
		return entries;
	}

	public void close() throws IOException {
		zipOut.finish();
		zipOut.close();
	}

	public void setRelativelyTo(String path) {
		// Removing a trailing separator makes the remainder taken in getEntryName begin with a
		// separator.
		relativelyTo = path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
	}

	/**
	 * With relativelyTo /data, the file /data/logs/a.txt becomes ./logs/a.txt. Separators become
	 * '/', as zip names require, and a directory gets a trailing slash to mark it as one.
	 */
	private String getEntryName(File file) {
		String name = file.getPath();
		if (name.startsWith(relativelyTo)) {
			name = new StringBuffer().append(".").append(name.substring(relativelyTo.length(), (name.length())))
					.toString();
		}
		name = name.replace(File.separatorChar, '/');

		return ((file.isDirectory()) ? new StringBuffer().append(name).append('/').toString() : name);
	}
}
