/*
 * Classifies DOM elements into form-field kinds. It compares the node name against the tag
 * dictionary and, for inputs, the type attribute against the value dictionary.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrDict;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrValuesDict;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlTagsDict;

import org.w3c.dom.Element;

class ParameterTagProcessorHelper {
	HtmlTagsDict tags;
	HtmlAttrDict attrs;
	HtmlAttrValuesDict attrValues;
	
	ParameterTagProcessorHelper(HtmlTagsDict tags, HtmlAttrDict attrs, HtmlAttrValuesDict attrValues){
		this.tags = tags;
		this.attrs = attrs;
		this.attrValues = attrValues;	
	}
	
	boolean isInputText(Element tag){
		String tagType = tag.getAttribute(attrs.getAttrType());
		// An input with a missing or empty type counts as text, so a plain input carrying only a
		// name goes to the text processor.
		return isInput(tag) && (tagType==null 
				|| "".equals(tagType) || attrValues.getTypeText().equals(tagType));
	}
	
	boolean isInputCheckBox(Element tag){
		String tagType = tag.getAttribute(attrs.getAttrType());
		// All comparisons use String.equals, so they are exact and case-sensitive; a name or type
		// in different case from the dictionary does not match.
		return isInput(tag) && attrValues.getTypeCheckBox().equals(tagType);
	}
	
	boolean isInputRadio(Element tag){
		String tagType = tag.getAttribute(attrs.getAttrType());
		return isInput(tag) && attrValues.getTypeRadio().equals(tagType);
	}

	boolean isSelect(Element tag){
		String tagName = tag.getNodeName();
		return tags.getTagSelect().equals(tagName);
	}
	
	boolean isTextArea(Element tag){
		String tagName = tag.getNodeName();
		return tags.getTagTextarea().equals(tagName);
	}
	
	boolean isInput(Element tag){
		String tagName = tag.getNodeName();
		return tags.getTagInput().equals(tagName);
	}
}
