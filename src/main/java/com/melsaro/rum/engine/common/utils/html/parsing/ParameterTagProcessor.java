/*
 * Reads and writes the name and value of one HTML form-field element, and clears its value.
 */
package com.melsaro.rum.engine.common.utils.html.parsing;

import org.w3c.dom.Element;

public interface ParameterTagProcessor {
	
	public String getParameterName(Element tag);
	public void setParameterName(Element tag, String name);
	
	public String getParameterValue(Element tag);
	public void setParameterValue(Element tag, String value);
	
	public void unsetParameter(Element tag);
}
