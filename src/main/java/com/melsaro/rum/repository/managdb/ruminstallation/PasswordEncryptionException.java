package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when the RUM DB password cannot be encrypted
 *
 */
public class PasswordEncryptionException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public PasswordEncryptionException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public PasswordEncryptionException(String message) {
		super(message);
	}
}
