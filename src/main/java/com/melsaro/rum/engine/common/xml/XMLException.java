package com.melsaro.rum.engine.common.xml;

/**
 * <p> Thrown when an XML document cannot be parsed, built or written </p>
 */
public class XMLException extends Exception {

	public XMLException(String message) {
		super(message);
	}

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
