/*
 * Handles select elements, whose value is held by the selected attribute of their option
 * descendants rather than on the select itself.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectParameterProcessor extends ParameterTagProcessorAbsDomImpl {
	public SelectParameterProcessor(HtmlProcessor htmlProcessor, ParameterTagProcessorHelper helper){
		super(htmlProcessor, helper);
	}
	
	
	public String doGetParameterValue(Element tag){
		// getElementsByTagName searches all descendants, so options nested inside optgroups count
		// too. Returns the value of the first option carrying selected, or an empty string when
		// none does.
		NodeList allOptions = tag.getElementsByTagName(tags.getTagOption());
		boolean isSelected = false;
		String selectedValue = "";

		for(int optId = 0; optId < allOptions.getLength(); optId++){
			Element option = (Element)allOptions.item(optId);
			if(option.hasAttribute(attrs.getAttrSelected())){
				isSelected = true;
				selectedValue = option.getAttribute(attrs.getAttrValue());
				break;
			}
		}
		return selectedValue;
	}
	
	
	protected void doSetParameterValue(Element tag, String value) {
		// A null value leaves the current selection untouched.
		if(value == null) return;
		
		// only the first option with a matching value gets selected
		boolean notSelected = true;
		NodeList allOptions = tag.getElementsByTagName(tags.getTagOption());
		// For example, with options a, b, a and the value "a", the first a is selected while b and
		// the second a lose selected. A value that matches no option clears every option.
		for(int optId = 0; optId < allOptions.getLength(); optId++){
			Element option = (Element)allOptions.item(optId);
			if(notSelected && value.equals(option.getAttribute(attrs.getAttrValue()))){
				notSelected = false;
				if(!option.hasAttribute(attrs.getAttrSelected())){
					Attr selectedAttr = htmlProcessor.createAttribute(attrs.getAttrSelected());
					option.setAttributeNode(selectedAttr);
				}
			}else{
				option.removeAttribute(attrs.getAttrSelected());
			}
		}
	}


	protected void doUnsetParameterValue(Element tag) {
		NodeList allOptions = tag.getElementsByTagName(tags.getTagOption());
		for(int optId = 0; optId < allOptions.getLength(); optId++)
			((Element)allOptions.item(optId)).removeAttribute(attrs.getAttrSelected());
	}


	public boolean checkType(Element tag) {
		return helper.isSelect(tag);
	}
}
