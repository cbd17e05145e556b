/*
 * Stand-in for InstallShield MultiPlatform (not served here): a service that is not available or failed.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
