/*
 * Stand-in for InstallShield MultiPlatform (not served here): the installer builder. It packs the classes,
 * resources and archives that the beans put into an installer directory, which the Wizard reads its
 * resources from at run time, and keeps the names of the services the beans require.
 */
package com.installshield.wizard;

import com.installshield.archive.AllArchiveFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WizardBuilderSupport {
	private File installerDir;
	private Set requiredServices = new TreeSet();
	private boolean buildCanceled = false;

	public WizardBuilderSupport(File installerDir) {
		this.installerDir = installerDir;
	}

	public void putClass(String className) throws IOException {
		String name = className.replace('.', '/') + ".class";
		InputStream in = WizardBuilderSupport.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		copy(in, new File(installerDir, "classes/" + name));
	}

	public void putRequiredService(String serviceName) {
		requiredServices.add(serviceName);
	}

	public Set getRequiredServices() {
		return requiredServices;
	}

	/** Packs the file at path as the installer resource of that name. */
	public void putResource(String path, String name) throws IOException {
		copy(new FileInputStream(path), new File(installerDir, name));
	}

	/** Packs the entries of the zip archive at path that the filter accepts. */
	public void putArchive(String path, AllArchiveFilter filter) throws IOException {
		ZipFile zip = new ZipFile(path);
		try {
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				if (!entry.isDirectory() && filter.accept(entry.getName())) {
					copy(zip.getInputStream(entry), new File(installerDir, entry.getName()));
				}
			}
		} finally {
			zip.close();
		}
	}

	public void setBuildCanceled(boolean buildCanceled) {
		this.buildCanceled = buildCanceled;
	}

	public boolean isBuildCanceled() {
		return buildCanceled;
	}

	public void logEvent(Object source, String type, Object message) {
		System.err.println("build, " + source.getClass().getName() + ", " + type + ", " + message);
	}

	private static void copy(InputStream in, File to) throws IOException {
		to.getParentFile().mkdirs();
		try {
			Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}
}
