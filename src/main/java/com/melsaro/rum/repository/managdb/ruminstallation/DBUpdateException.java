package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when an update of the RUM DB fails
 *
 */
public class DBUpdateException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public DBUpdateException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public DBUpdateException(String message) {
		super(message);
	}
}
