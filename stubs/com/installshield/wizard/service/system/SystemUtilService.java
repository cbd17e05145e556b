/*
 * Stand-in for InstallShield MultiPlatform (not served here): the system service; it keeps whether the
 * wizard found that the machine needs a reboot.
 */
package com.installshield.wizard.service.system;

public class SystemUtilService {
	private boolean rebootRequired = false;

	public boolean isRebootRequired() {
		return rebootRequired;
	}

	public void setRebootRequired(boolean rebootRequired) {
		this.rebootRequired = rebootRequired;
	}
}
