/*
 * Handles textarea elements, whose value is their text content rather than a value attribute.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextAreaParameterProcessor extends ParameterTagProcessorAbsDomImpl {
	
	public TextAreaParameterProcessor(HtmlProcessor htmlProcessor, ParameterTagProcessorHelper helper){
		super(htmlProcessor, helper);
	}
	
	
	protected String doGetParameterValue(Element tag){
		Node child = tag.getFirstChild();
		// Only a single text child yields a value, trimmed of surrounding whitespace. No children,
		// several children or a non-text child all give null.
		if(child == null)
			return null;
		if(child.getNextSibling() != null)
			return null;
		if(child.getNodeType() != Node.TEXT_NODE)
			return null;
		String value = ((Text)child).getNodeValue();
		if(value == null)
			return null;
		return value.trim();
	}
	
	
	protected void doSetParameterValue(Element tag, String value) {
		// Replaces the first child with a new text node, then removes every later sibling, leaving
		// one text child that holds the value.
		Text newTextChild = htmlProcessor.createTextNode(value);
		Node oldTextChild = tag.getFirstChild();
		if(oldTextChild != null)
			tag.replaceChild(newTextChild, oldTextChild);
		else/*there is NO children*/
			tag.appendChild(newTextChild);
		while(newTextChild.getNextSibling() != null)
			tag.removeChild(newTextChild.getNextSibling());
	}


	protected void doUnsetParameterValue(Element tag) {
		// Blanks only the first child; any later children stay.
		Node oldTextChild = tag.getFirstChild();
		if(oldTextChild != null)
			oldTextChild.setNodeValue("");
	}


	public boolean checkType(Element tag) {
		return helper.isTextArea(tag);
	}
}
