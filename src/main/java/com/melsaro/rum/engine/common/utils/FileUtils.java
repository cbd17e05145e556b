/*
 * Makes sure a directory under a base path exists, creating any missing parents, and reports
 * failure as a RUMException.
 */
package com.melsaro.rum.engine.common.utils;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	public static void ensureDirReady(String basicPath, String dir) throws RUMException {
		try {

			File dataDir = new File(basicPath, dir);
			if (!dataDir.exists()) {
				// The result of mkdirs is not used; isDirectory decides success, so a directory
				// created by another thread between the two checks still passes.
				dataDir.mkdirs();
				if (!dataDir.isDirectory()) {
					throw new RUMException(new StringBuffer().append("The directory [").append(dataDir.getCanonicalPath())
							.append("] is not valid").toString());
				}
			}

		} catch (IOException e) {
			throw new RUMException(e);
		}
	}
}
