package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when the RUM DB password cannot be decrypted
 *
 */
public class PasswordDecryptionException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public PasswordDecryptionException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public PasswordDecryptionException(String message) {
		super(message);
	}
}
