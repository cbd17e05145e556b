/*
 * Stand-in for InstallShield MultiPlatform (not served here): copies a resource of the installer
 * to a file of the given name in a new temporary directory.
 */
package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileUtils {

	/**
	 * @return the path of the file written
	 */
	public static String createTempFile(URL resource, String fileName) throws IOException {
		if (resource == null) {
			throw new IOException("no resource to extract to " + fileName);
		}
		File dir = File.createTempFile("resource", ".tmp");
		if (!dir.delete() || !dir.mkdir()) {
			throw new IOException("cannot create temporary directory " + dir);
		}
		File file = new File(dir, fileName);
		InputStream in = resource.openStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getPath();
	}
}
