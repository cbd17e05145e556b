/*
 * Supplies the type values the helper compares each input's type attribute against.
 */
package com.melsaro.rum.engine.common.utils.html.parsing;

public interface HtmlAttrValuesDict {
	public String getTypeCheckBox();
	public String getTypeRadio();
	public String getTypeText();
	
	public String getValueTrue();
	public String getValueFalse();
}
