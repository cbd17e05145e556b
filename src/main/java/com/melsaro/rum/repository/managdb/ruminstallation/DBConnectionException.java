package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when a connection to the RUM DB cannot be established
 *
 */
public class DBConnectionException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public DBConnectionException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public DBConnectionException(String message) {
		super(message);
	}
}
