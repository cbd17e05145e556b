/*
 * Stand-in for InstallShield MultiPlatform (not served here): the wizard's user interface.
 */
package com.installshield.wizard;

import com.installshield.util.UserInputRequest;

public interface WizardUI {

	void setBusy(String description);

	void clearBusy();

	/** Asks the user; returns the request holding the answer. */
	UserInputRequest userInputRequested(UserInputRequest request);

	void displayUserMessage(String title, String message, int type);
}
