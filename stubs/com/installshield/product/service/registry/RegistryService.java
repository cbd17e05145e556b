/*
 * Stand-in for InstallShield MultiPlatform (not served here): the registry of products installed on this
 * machine, answering from the installed products the wizard was given.
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.wizard.service.ServiceException;

public class RegistryService {
	private SoftwareObject[] installed;

	public RegistryService(SoftwareObject[] installed) {
		this.installed = installed;
	}

	/** The newest installed version of the product of that UID, null when none is installed. */
	public SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
		SoftwareObject newest = null;
		for (int i = 0; i < installed.length; i++) {
			if (installed[i].getKey().getUID().equals(uid) &&
					(newest == null || installed[i].getKey().getVersion().compareTo(newest.getKey().getVersion()) > 0)) {
				newest = installed[i];
			}
		}
		return newest;
	}
}
