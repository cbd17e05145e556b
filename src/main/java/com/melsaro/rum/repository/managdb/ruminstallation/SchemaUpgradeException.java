package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when the RUM DB schema cannot be upgraded
 *
 */
public class SchemaUpgradeException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public SchemaUpgradeException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public SchemaUpgradeException(String message) {
		super(message);
	}
}
