/*
 * Stand-in for InstallShield MultiPlatform (not served here): a product found installed on the machine,
 * as the registry service reports it.
 */
package com.installshield.product;

public class SoftwareObject {
	private SoftwareObjectKey key;
	private String installLocation;

	public SoftwareObject(SoftwareObjectKey key, String installLocation) {
		this.key = key;
		this.installLocation = installLocation;
	}

	public SoftwareObjectKey getKey() {
		return key;
	}

	public String getInstallLocation() {
		return installLocation;
	}
}
