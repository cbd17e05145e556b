/*
 * Builds one shared helper and one processor per supported field kind up front, then hands out
 * those same instances for every element. getTagProcessor routes first on the element name and,
 * for inputs, then on the type attribute.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;
import com.melsaro.rum.engine.common.utils.html.parsing.ParameterTagProcessor;
import com.melsaro.rum.engine.common.utils.html.parsing.ParameterTagProcessorFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParameterTagProcessorFactoryDomImpl implements ParameterTagProcessorFactory {
	
	ParameterTagProcessorHelper helper;
	HtmlProcessor htmlProcessor;
	
	ParameterTagProcessor selectTagProcessor;
	ParameterTagProcessor inputTextTagProcessor;
	ParameterTagProcessor inputRadioTagProcessor;
	ParameterTagProcessor inputCheckBoxTagProcessor;
	ParameterTagProcessor textAreaTagProcessor;

	
	public ParameterTagProcessorFactoryDomImpl(HtmlProcessor htmlProcessor){
		this.htmlProcessor = htmlProcessor;
		
		// The helper is given the processor's own dictionaries, so the type tests and the
		// processors agree on names.
		this.helper = new ParameterTagProcessorHelper(
						htmlProcessor.getTagsDict(),
						htmlProcessor.getAttributesDict(),
						htmlProcessor.getAttrValuesDict());

		inputCheckBoxTagProcessor = new CheckBoxParameterProcessor(htmlProcessor, helper);
		inputRadioTagProcessor = new RadioParameterProcessor(htmlProcessor, helper);
		inputTextTagProcessor = new TextParameterProcessor(htmlProcessor, helper);
		selectTagProcessor = new SelectParameterProcessor(htmlProcessor, helper);
		textAreaTagProcessor = new TextAreaParameterProcessor(htmlProcessor, helper);
	}
	
	
	public HtmlProcessor getHtmlProcessor(){
		return htmlProcessor;
	}
	
	
	public ParameterTagProcessor getTagProcessor(Node tagNode){
		// Nodes that are not elements, such as text or comments, get null.
		if(!(tagNode instanceof Element))
			return null;
		Element tag = (Element)tagNode;
		if(helper.isInput(tag)){
			// Checkbox and radio are tested before text. An input whose type is none of checkbox,
			// radio, text, empty or missing yields null, so callers must handle a null processor.
			if(helper.isInputCheckBox(tag))
				return inputCheckBoxTagProcessor;
			else if(helper.isInputRadio(tag))
				return inputRadioTagProcessor;
			else if(helper.isInputText(tag))
				return inputTextTagProcessor;
			else
				return null;
		}else if(helper.isSelect(tag)){
			return selectTagProcessor;
		}else if(helper.isTextArea(tag)){
			return textAreaTagProcessor;
		}else{
			return null;
		}
	}
}
