/*
 * Stand-in for InstallShield MultiPlatform (not served here): a field of a user input panel, with the value the user gave.
 */
package com.installshield.wizardx.panels;

public class UserInputField {
	private String name;
	private String value;

	public UserInputField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
