/*
 * Handles radio inputs the same way as checkboxes: an input is checked only when the value being
 * set equals its own value attribute.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class RadioParameterProcessor extends ParameterTagProcessorAbsDomImpl {

	public RadioParameterProcessor(HtmlProcessor htmlProcessor, ParameterTagProcessorHelper helper){
		super(htmlProcessor, helper);
	}
	
	
	protected void doSetParameterValue(Element tag, String value) {
		String oldValue = getParameterValue(tag);
		// Works per input. When it is called on each radio of a group with the same value, only
		// the radios whose value matches stay checked.
		if(value != null && value.equals(oldValue))
			if(!tag.hasAttribute(attrs.getAttrChecked())){
				Attr checkedAttr = htmlProcessor.createAttribute(attrs.getAttrChecked());
				tag.setAttributeNode(checkedAttr);
			}else
				; //NOP
		else
			doUnsetParameterValue(tag);
	}


	protected void doUnsetParameterValue(Element tag) {
		tag.removeAttribute(attrs.getAttrChecked());		
	}

	
	public boolean checkType(Element tag) {
		return helper.isInputRadio(tag);
	}
}
