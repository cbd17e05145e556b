/*
 * Supplies the attribute names that the DOM form-field processors pass to getAttribute,
 * setAttribute and removeAttribute, so they look names up here instead of writing them into the
 * code.
 */
package com.melsaro.rum.engine.common.utils.html.parsing;

public interface HtmlAttrDict {
	public String getAttrDatafld();
	
	public String getAttrHeight();
	public String getAttrWidth();
	public String getAttrOnload();

	public String getAttrMultiple();
	public String getAttrUsemap();
	public String getAttrLongdesc();
	public String getAttrIsmap();
	
	
	public String getAttrHref();
	public String getAttrId();
	public String getAttrType();
	public String getAttrName();
	public String getAttrValue();
	/**
	 * The checkbox and radio processors add or remove this attribute to mark an input as set.
	 */
	public String getAttrChecked();
	public String getAttrSelected();
	
	public String getAttrTitle();
	public String getAttrLanguage();
	public String getAttrXmlns();
	
	public String getAttrSummary();
	public String getAttrAlt();
	public String getAttrContent();
	public String getAttrSrc();
}
