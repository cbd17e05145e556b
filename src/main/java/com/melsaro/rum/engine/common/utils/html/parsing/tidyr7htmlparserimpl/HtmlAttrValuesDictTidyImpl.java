/*
 * Supplies fixed attribute values for the HtmlAttrValuesDict interface: the input type names for
 * checkbox, radio and text fields, and the strings "true" and "false". Unlike the tag and
 * attribute dictionaries, it uses literal constants rather than Tidy tables, and it holds no
 * state.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.tidyr7htmlparserimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrValuesDict;

public class HtmlAttrValuesDictTidyImpl implements HtmlAttrValuesDict {
    private static final String CHECKBOX_TYPE_NAME = "checkbox";
    private static final String RADIO_TYPE_NAME = "radio";
    private static final String TEXT_TYPE_NAME = "text";
    /**
     * The two boolean strings are returned as written, in lower case.
     */
    private static final String TRUE_VALUE = "true";
    private static final String FALSE_VALUE = "false";

    public String getTypeCheckBox() {
        return CHECKBOX_TYPE_NAME;
    }

    public String getTypeRadio() {
        return RADIO_TYPE_NAME;
    }

    public String getTypeText() {
        return TEXT_TYPE_NAME;
    }

    public String getValueTrue() {
        return TRUE_VALUE;
    }

    public String getValueFalse() {
        return FALSE_VALUE;
    }
}
