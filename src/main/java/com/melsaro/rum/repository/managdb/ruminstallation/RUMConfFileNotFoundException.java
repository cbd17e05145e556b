package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * Thrown when the RUM configuration file (conf/rum_conf.properties) cannot be found
 *
 */
public class RUMConfFileNotFoundException extends RUMInstallationException {

	/**
	 * @param message
	 * @param cause
	 */
	public RUMConfFileNotFoundException(String message, Throwable cause) {
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public RUMConfFileNotFoundException(String message) {
		super(message);
	}
}
