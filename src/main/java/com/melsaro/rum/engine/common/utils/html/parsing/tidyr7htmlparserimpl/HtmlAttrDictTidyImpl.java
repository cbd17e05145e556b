/*
 * Supplies HTML attribute names for the HtmlAttrDict interface by taking them from JTidy's
 * attribute table, so callers use the same spellings the Tidy parser uses. Most getters read a
 * predefined attribute constant on AttributeTable and need no instance state. The getters for
 * checked, multiple, onload and selected instead look their name up in the table held in the
 * field. Every getter rebuilds nothing and simply returns the entry's name string.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.tidyr7htmlparserimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrDict;

import org.w3c.tidy.AttributeTable;

public class HtmlAttrDictTidyImpl implements HtmlAttrDict {
    /**
     * The table is read only by the four lookup-based getters; the others go through
     * AttributeTable constants.
     */
    private AttributeTable at;

    public HtmlAttrDictTidyImpl() {
        // Fetched once here so that later lookups reuse the same table instead of asking for it on
        // every call.
        at = AttributeTable.getDefaultAttributeTable();
    }

    public String getAttrAlt() {
        return AttributeTable.attrAlt.name;
    }

    /**
     * The lookup result is used directly, so this relies on the table holding an entry for
     * "checked".
     */
    public String getAttrChecked() {
        return at.lookup("checked").name;
    }

    public String getAttrContent() {
        return AttributeTable.attrContent.name;
    }

    public String getAttrDatafld() {
        return AttributeTable.attrDatafld.name;
    }

    public String getAttrHeight() {
        return AttributeTable.attrHeight.name;
    }

    public String getAttrHref() {
        return AttributeTable.attrHref.name;
    }

    public String getAttrId() {
        return AttributeTable.attrId.name;
    }

    public String getAttrIsmap() {
        return AttributeTable.attrIsmap.name;
    }

    public String getAttrLanguage() {
        return AttributeTable.attrLanguage.name;
    }

    public String getAttrLongdesc() {
        return AttributeTable.attrLongdesc.name;
    }

    /**
     * Same lookup pattern as for "checked"; the table must contain "multiple".
     */
    public String getAttrMultiple() {
        return at.lookup("multiple").name;
    }

    public String getAttrName() {
        return AttributeTable.attrName.name;
    }

    /**
     * Resolved by lookup like "checked"; the table must contain "onload".
     */
    public String getAttrOnload() {
        return at.lookup("onload").name;
    }

    /**
     * Resolved by lookup like "checked"; the table must contain "selected".
     */
    public String getAttrSelected() {
        return at.lookup("selected").name;
    }

    public String getAttrSrc() {
        return AttributeTable.attrSrc.name;
    }

    public String getAttrSummary() {
        return AttributeTable.attrSummary.name;
    }

    public String getAttrTitle() {
        return AttributeTable.attrTitle.name;
    }

    public String getAttrType() {
        return AttributeTable.attrType.name;
    }

    public String getAttrUsemap() {
        return AttributeTable.attrUsemap.name;
    }

    public String getAttrValue() {
        return AttributeTable.attrValue.name;
    }

    public String getAttrWidth() {
        return AttributeTable.attrWidth.name;
    }

    public String getAttrXmlns() {
        return AttributeTable.attrXmlns.name;
    }
}
