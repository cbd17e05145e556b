/*
 * Stand-in for InstallShield MultiPlatform (not served here): a wizard bean that does its work in execute.
 */
package com.installshield.wizard;

public class WizardAction extends WizardBean {

	public void execute(WizardBeanEvent event) {
	}
}
