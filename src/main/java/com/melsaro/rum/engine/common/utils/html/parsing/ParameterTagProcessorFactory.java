/*
 * Picks the processor for a given node's kind of form field.
 */
package com.melsaro.rum.engine.common.utils.html.parsing;

import org.w3c.dom.Node;

public interface ParameterTagProcessorFactory {
	public HtmlProcessor getHtmlProcessor();
	
	public ParameterTagProcessor getTagProcessor(Node tag);
}
