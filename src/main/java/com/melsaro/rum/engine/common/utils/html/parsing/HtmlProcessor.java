/*
 * Parses HTML from a stream into a DOM Document, writes a Document back out, creates nodes, and
 * exposes the tag, attribute and value dictionaries that the form processors read names from.
 */
package com.melsaro.rum.engine.common.utils.html.parsing;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public interface HtmlProcessor {
	
	public Document parseHtmlInput(InputStream is);
	
	public void generateHtmlOutput(Document htmlDoc, OutputStream os);
	
	public HtmlAttrDict getAttributesDict();
	
	public HtmlTagsDict getTagsDict();
	
	public HtmlAttrValuesDict getAttrValuesDict();
	
	
	public Document createEmptyDocument();
	public Element createElement(String tagName);
	/**
	 * Used to add valueless attributes such as checked and selected.
	 */
	public Attr createAttribute(String attrName);
	public Text createTextNode(String data);
	public Comment createComment(String comment);
}
