package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when a mandatory parameter is missing
 *
 */
public class MissingMandatoryParameterException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public MissingMandatoryParameterException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public MissingMandatoryParameterException(String message) {
		super(message);
	}
}
