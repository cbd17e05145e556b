/*
 * Handles text inputs, including inputs with a missing or empty type, by writing the value
 * attribute directly.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;

import org.w3c.dom.Element;

public class TextParameterProcessor extends ParameterTagProcessorAbsDomImpl {

	public TextParameterProcessor(HtmlProcessor htmlProcessor, ParameterTagProcessorHelper helper){
		super(htmlProcessor, helper);
	}
	
	public void doSetParameterValue(Element tag, String value) {
		tag.setAttribute(attrs.getAttrValue(), value);
	}


	protected void doUnsetParameterValue(Element tag) {
		// Unsetting writes an empty value attribute instead of removing the attribute.
		doSetParameterValue(tag, "");
	}


	public boolean checkType(Element tag) {
		return helper.isInputText(tag);
	}
}
