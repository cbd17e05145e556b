package com.melsaro.rum.engine.common.http;

/**
 * <p> Thrown when HTTP settings are missing or not valid </p>
 */
public class HttpConfigurationException extends Exception {

	public HttpConfigurationException(String message) {
		super(message);
	}

	public HttpConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
