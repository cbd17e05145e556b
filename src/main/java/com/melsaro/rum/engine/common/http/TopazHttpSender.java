/*
 * HttpSender whose constructor accepts only TopazHttpSettings; it adds no other behaviour.
 */
package com.melsaro.rum.engine.common.http;

public class TopazHttpSender extends HttpSender {

	public TopazHttpSender(TopazHttpSettings settings)
			throws HttpConfigurationException {
		super(settings);
	}
}
