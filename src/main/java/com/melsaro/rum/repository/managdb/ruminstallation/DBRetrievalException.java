package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when data cannot be retrieved from the RUM DB
 *
 */
public class DBRetrievalException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public DBRetrievalException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public DBRetrievalException(String message) {
		super(message);
	}
}
