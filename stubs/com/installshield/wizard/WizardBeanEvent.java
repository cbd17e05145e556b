/*
 * Stand-in for InstallShield MultiPlatform (not served here): the event a wizard action is executed on.
 */
package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {

	public WizardBeanEvent(Object source) {
		super(source);
	}
}
