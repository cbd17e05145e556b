/*
 * Stand-in for InstallShield MultiPlatform (not served here): a question put to the user through
 * WizardUI.userInputRequested, answered with one of its choices.
 */
package com.installshield.util;

public class UserInputRequest {
	private String title;
	private String message;
	private String[] choices;
	private Object response;

	public UserInputRequest(String title, String message, String[] choices, String defaultChoice) {
		this.title = title;
		this.message = message;
		this.choices = choices;
		this.response = defaultChoice;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String[] getChoices() {
		return choices;
	}

	/** The chosen answer; the default choice until the user answers. */
	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
