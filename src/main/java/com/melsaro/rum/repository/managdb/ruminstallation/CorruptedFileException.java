package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when a RUM configuration file is corrupted or cannot be converted
 *
 */
public class CorruptedFileException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public CorruptedFileException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public CorruptedFileException(String message) {
		super(message);
	}
}
