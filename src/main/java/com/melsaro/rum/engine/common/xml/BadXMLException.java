package com.melsaro.rum.engine.common.xml;

/**
 * <p> Thrown when a well formed XML document holds a value that is not as expected </p>
 */
public class BadXMLException extends XMLException {

	public BadXMLException(String message) {
		super(message);
	}
}
