/*
 * Stand-in for InstallShield MultiPlatform (not served here): copies a resource of the installer
 * to a file of the given name in a new temporary directory.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
		try {
			Files.copy(in, file.toPath());
		} finally {
			in.close();
		}
		return file.getPath();
	}
}
