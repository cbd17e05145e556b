/*
 * Stand-in for InstallShield MultiPlatform (not served here): a four-part version (major.minor.maintenance.update).
 */
package com.installshield.product;

public class SoftwareVersion {
	private String[] parts = {"0", "0", "0", "0"};

	/** @param version dotted, missing parts are 0 */
	public SoftwareVersion(String version) {
		String[] given = version.split("\\.");
		System.arraycopy(given, 0, parts, 0, Math.min(given.length, parts.length));
	}

	public String getMajor() {
		return parts[0];
	}

	public String getMinor() {
		return parts[1];
	}

	public String getMaintenance() {
		return parts[2];
	}

	public String getUpdate() {
		return parts[3];
	}

	/** Compares part by part, numerically. */
	public int compareTo(SoftwareVersion other) {
		for (int i = 0; i < parts.length; i++) {
			int diff = Integer.parseInt(parts[i]) - Integer.parseInt(other.parts[i]);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}
}
