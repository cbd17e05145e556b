/*
 * Stand-in for InstallShield MultiPlatform (not served here): validates a field of a user input panel
 * when the user leaves the panel.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardUI;

public abstract class UserInputFieldValidator {
	private WizardBean panel;
	private UserInputField field;

	/** Sets the panel and the field to validate. */
	public void setField(WizardBean panel, UserInputField field) {
		this.panel = panel;
		this.field = field;
	}

	public abstract boolean validate();

	public UserInputField getField() {
		return field;
	}

	public WizardBean getPanel() {
		return panel;
	}

	public WizardUI getUserInterface() {
		return panel.getWizard().getUI();
	}

	public String resolveString(String s) {
		return panel.resolveString(s);
	}
}
