/*
 * Checked exception with an optional message and cause; its four constructors pass both straight
 * to Exception and add no state.
 */
package com.melsaro.rum.engine.common.jmx.invocation;

public class RMIInvocationException extends Exception {

	/**
	 * Constructor RMIInvocationException.
	 */
	public RMIInvocationException() {
		super();
	}

	/**
	 * Constructor RMIInvocationException.
	 * @param message
	 */
	public RMIInvocationException(String message) {
		super(message);
	}
	
	public RMIInvocationException(Throwable cause) {
		super(cause);
	}
	
	public RMIInvocationException(String message, Throwable cause) {
		super(message, cause);
	}
}
