package com.melsaro.rum.engine.common.xml;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * <p> A thin wrapper over a DOM element: children by name and typed attributes </p>
 */
public class ElementWrapper {

	private final Element element;

	private ElementWrapper(Element element) {
		this.element = element;
	}

	/**
	 * <p> Parse an XML document held in a string </p>
	 * 
	 * @return the root element of the document
	 */
	public static ElementWrapper parse(String xml) throws XMLException {
		try {
			return new ElementWrapper(newBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		} catch (Exception e) {
			throw new XMLException("failed to parse XML", e);
		}
	}

	/**
	 * <p> Parse an XML document read from a stream </p>
	 * 
	 * @return the root element of the document
	 */
	public static ElementWrapper parse(InputStream in) throws XMLException {
		try {
			return new ElementWrapper(newBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw new XMLException("failed to parse XML", e);
		}
	}

	/**
	 * <p> Create a new document </p>
	 * 
	 * @param root - the name of the root element
	 * @return the root element of the new document
	 */
	public static ElementWrapper createNewDocument(String root) throws XMLException {
		try {
			Document doc = newBuilder().newDocument();
			Element rootElement = doc.createElement(root);
			doc.appendChild(rootElement);
			return new ElementWrapper(rootElement);
		} catch (Exception e) {
			throw new XMLException("failed to create XML document " + root, e);
		}
	}

	private static DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * @return the first child element of that name, or null when there is none
	 */
	public ElementWrapper getChild(String name) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				return new ElementWrapper((Element) node);
			}
		}
		return null;
	}

	/**
	 * <p> Append a new child element </p>
	 */
	public ElementWrapper createChild(String name) {
		Element child = element.getOwnerDocument().createElement(name);
		element.appendChild(child);
		return new ElementWrapper(child);
	}

	public String getElementName() {
		return element.getNodeName();
	}

	String getText() {
		return element.getTextContent();
	}

	/**
	 * @return the attribute's value, or null when it is absent
	 */
	public String getStringAttr(String name) {
		return getStringAttr(name, null);
	}

	public String getStringAttr(String name, String defaultValue) {
		return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
	}

	public boolean getBooleanAttr(String name, boolean defaultValue) {
		String value = getStringAttr(name);
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}

	public int getIntAttr(String name, int defaultValue) {
		String value = getStringAttr(name);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	/**
	 * <p> Set an attribute; a null value leaves the attribute out </p>
	 */
	public void setAttribute(String name, String value) {
		if (value == null) {
			element.removeAttribute(name);
		} else {
			element.setAttribute(name, value);
		}
	}

	public void setAttribute(String name, boolean value) {
		element.setAttribute(name, String.valueOf(value));
	}

	/**
	 * <p> Write the whole document holding this element as a string </p>
	 */
	public String writeToString() throws XMLException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(element.getOwnerDocument()), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new XMLException("failed to write XML", e);
		}
	}
}
