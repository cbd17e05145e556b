/*
 * Base class for the form-field processors. Each public method first asks the subclass's checkType
 * whether the element is its kind. If not, it returns null or does nothing; if so, it calls the
 * matching do method. By default, name and value are read and written through the name and value
 * attributes. Setting, unsetting and the type test are left to subclasses.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrDict;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrValuesDict;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlTagsDict;
import com.melsaro.rum.engine.common.utils.html.parsing.ParameterTagProcessor;

import org.w3c.dom.Element;

public abstract class ParameterTagProcessorAbsDomImpl implements ParameterTagProcessor{

	protected HtmlTagsDict tags;
	protected HtmlAttrDict attrs;
	protected HtmlAttrValuesDict attrValues;
	
	protected ParameterTagProcessorHelper helper;
	protected HtmlProcessor htmlProcessor;
	
	
	/**
	 * Caches the three dictionaries once, so the processor must already return them when a
	 * subclass is constructed.
	 */
	protected ParameterTagProcessorAbsDomImpl(HtmlProcessor htmlProcessor, ParameterTagProcessorHelper helper){
		this.helper = helper;
		this.htmlProcessor = htmlProcessor;
		this.tags = htmlProcessor.getTagsDict();
		this.attrs = htmlProcessor.getAttributesDict();
		this.attrValues = htmlProcessor.getAttrValuesDict();
	}
	
	
	public final String getParameterName(Element tag) {
		if(!checkType(tag))
			return null;
		return doGetParameterName(tag);
	}

	public final void setParameterName(Element tag, String name) {
		if(!checkType(tag))
			return;
		doSetParameterName(tag, name);			
	}

	public final String getParameterValue(Element tag) {
		if(!checkType(tag))
			return null;
		return doGetParameterValue(tag);
	}

	public final void setParameterValue(Element tag, String value) {
		if(!checkType(tag))
			return;
		doSetParameterValue(tag, value);			
	}
	
	public final void unsetParameter(Element tag){
		if(!checkType(tag))
			return;
		doUnsetParameterValue(tag);
	}
	
	protected String doGetParameterName(Element tag){
		return tag.getAttribute(attrs.getAttrName());
	}	
	
	
	protected void doSetParameterName(Element tag, String name){
		tag.setAttribute(attrs.getAttrName(), name);
	}

	
	/**
	 * Returns the value attribute. Select and textarea override this because their values live in
	 * child nodes.
	 */
	protected String doGetParameterValue(Element tag){
		return tag.getAttribute(attrs.getAttrValue());
	}
	
	
	protected abstract void doSetParameterValue(Element tag, String name);	
	
	
	protected abstract void doUnsetParameterValue(Element tag);
	
	
	protected abstract boolean checkType(Element tag);
}
