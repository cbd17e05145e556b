/*
 * Stand-in for InstallShield MultiPlatform (not served here): the console wizard UI, on System.out and System.in.
 */
package com.installshield.wizard.console;

import com.installshield.util.UserInputRequest;
import com.installshield.wizard.WizardUI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class ConsoleWizardUI implements WizardUI {

	public void setBusy(String description) {
		System.out.println(description);
	}

	public void clearBusy() {
	}

	/** Prints the question and reads the answer; an empty line or the end of the input keeps the default. */
	public UserInputRequest userInputRequested(UserInputRequest request) {
		System.out.println(request.getTitle() + ": " + request.getMessage());
		System.out.print(Arrays.asList(request.getChoices()) + " [" + request.getResponse() + "] ");
		try {
			String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
			if (answer != null && Arrays.asList(request.getChoices()).contains(answer.trim())) {
				request.setResponse(answer.trim());
			}
		} catch (IOException e) {
			System.out.println(e);
		}
		return request;
	}

	public void displayUserMessage(String title, String message, int type) {
		System.out.println(title + ": " + message);
	}
}
