/*
 * Stand-in for InstallShield MultiPlatform (not served here): the archive filter that keeps every entry
 * of an archive put into the installer by WizardBuilderSupport.putArchive.
 */
package com.installshield.archive;

public class AllArchiveFilter {

	public boolean accept(String entryName) {
		return true;
	}
}
