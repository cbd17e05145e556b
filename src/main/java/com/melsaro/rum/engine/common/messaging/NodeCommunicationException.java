/*
 * Checked exception with no state of its own; each of its four constructors passes an optional
 * message and cause to Exception.
 */
package com.melsaro.rum.engine.common.messaging;

public class NodeCommunicationException extends Exception {
	public NodeCommunicationException() {
		super();
	}

	public NodeCommunicationException(String message) {
		super(message);
	}

	public NodeCommunicationException(Throwable cause) {
		super(cause);
	}

	public NodeCommunicationException(String message, Throwable cause) {
		super(message, cause);
	}

}
