package com.melsaro.rum.repository.managdb.ruminstallation;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

/**
 * Thrown to indicate that an exception occurred during the interaction between the Installers and 
 * the RUM DB
 *
 */
public class RUMInstallationException extends RUMException {

	/**
	 * @param message
	 * @param cause
	 */
	public RUMInstallationException(String message, Throwable cause) {
		// Keeps the cause so callers can trace the underlying DB or file failure.
		super(message,cause);
	}
	
	/**
	 * @param message 
	 */
	public RUMInstallationException(String message) {
		super(message);
	}
}
