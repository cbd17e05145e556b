/*
 * Handles checkbox inputs. Setting a value marks the box checked only when that value equals the
 * box's own value attribute.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class CheckBoxParameterProcessor extends ParameterTagProcessorAbsDomImpl {

	public CheckBoxParameterProcessor(HtmlProcessor htmlProcessor, ParameterTagProcessorHelper helper){
		super(htmlProcessor, helper);
	}
	
	
	protected void doSetParameterValue(Element tag, String value) {
		String oldValue = getParameterValue(tag);
		// For example, with value "yes" on the box, setting "yes" adds checked, while "no" or null
		// removes it. A checked attribute that is already present is left as it is.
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

	
	protected boolean checkType(Element tag) {
		return helper.isInputCheckBox(tag);
	}
}
