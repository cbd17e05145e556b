/*
 * Stand-in for InstallShield MultiPlatform (not served here): the file service, on this machine's files.
 * The delete methods return 0 when the file is deleted, 1 when its deletion is deferred (to the JVM's exit).
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FileService {

	public void setFileExecutable(String fileName) throws ServiceException {
		if (!new File(fileName).setExecutable(true, false)) {
			throw new ServiceException("cannot make executable: " + fileName);
		}
	}

	public boolean fileExists(String fileName) throws ServiceException {
		return new File(fileName).exists();
	}

	public String[] readAsciiFile(String fileName) throws ServiceException {
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			List lines = new ArrayList();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				lines.add(line);
			}
			in.close();
			return (String[]) lines.toArray(new String[lines.size()]);
		} catch (IOException e) {
			throw new ServiceException("cannot read " + fileName, e);
		}
	}

	public void createAsciiFile(String fileName, String[] lines) throws ServiceException {
		write(fileName, lines, false);
	}

	public void appendToAsciiFile(String fileName, String[] lines) throws ServiceException {
		write(fileName, lines, true);
	}

	private void write(String fileName, String[] lines, boolean append) throws ServiceException {
		try {
			new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(fileName, append));
			for (int i = 0; i < lines.length; i++) {
				out.println(lines[i]);
			}
			out.close();
		} catch (IOException e) {
			throw new ServiceException("cannot write " + fileName, e);
		}
	}

	public int deleteFile(String fileName) throws ServiceException {
		File file = new File(fileName);
		if (file.delete() || !file.exists()) {
			return 0;
		}
		file.deleteOnExit();
		return 1;
	}

	/**
	 * @param onlyIfEmpty fail when the directory is not empty
	 * @param recursive delete the directory's content too
	 */
	public int deleteDirectory(String dirName, boolean onlyIfEmpty, boolean recursive) throws ServiceException {
		File[] content = new File(dirName).listFiles();
		int status = 0;
		if (content != null && content.length > 0) {
			if (onlyIfEmpty || !recursive) {
				throw new ServiceException("directory not empty: " + dirName);
			}
			for (int i = 0; i < content.length; i++) {
				status = Math.max(status, content[i].isDirectory() ? deleteDirectory(content[i].getPath(), false, true)
						: deleteFile(content[i].getPath()));
			}
		}
		return Math.max(status, deleteFile(dirName));
	}
}
