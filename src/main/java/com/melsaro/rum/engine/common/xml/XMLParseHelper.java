package com.melsaro.rum.engine.common.xml;

/**
 * <p> Helpers that read typed values out of XML elements </p>
 */
public class XMLParseHelper {

	/**
	 * <p> Read the text of the child element <code>tag</code> as a boolean </p>
	 * 
	 * @param parent - the element holding the child
	 * @param tag - the name of the child element
	 * @return the child's boolean value
	 * @throws BadXMLException when the child is missing or its text is not "true"/"false"
	 */
	public static boolean getInnerBooleanElement(ElementWrapper parent, String tag) throws BadXMLException {
		ElementWrapper child = parent.getChild(tag);
		if (child == null) {
			throw new BadXMLException("missing element <" + tag + "> in <" + parent.getElementName() + ">");
		}
		String text = child.getText().trim();
		if ("true".equalsIgnoreCase(text)) {
			return true;
		}
		if ("false".equalsIgnoreCase(text)) {
			return false;
		}
		throw new BadXMLException("element <" + tag + "> is not a boolean: " + text);
	}
}
