package com.melsaro.rum.engine.common.jmx.timer;

/**
 * <p> Thrown when a {@link JMXTimer} operation fails </p>
 */
public class JMXTimerException extends Exception {

	public JMXTimerException(String message) {
		super(message);
	}

	public JMXTimerException(String message, Throwable cause) {
		super(message, cause);
	}
}
