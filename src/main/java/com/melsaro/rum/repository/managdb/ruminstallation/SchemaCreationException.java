package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when the RUM DB schema cannot be created
 *
 */
public class SchemaCreationException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public SchemaCreationException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public SchemaCreationException(String message) {
		super(message);
	}
}
