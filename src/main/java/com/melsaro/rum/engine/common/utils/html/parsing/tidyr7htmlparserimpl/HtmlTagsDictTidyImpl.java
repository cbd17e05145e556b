/*
 * Supplies HTML tag names for the HtmlTagsDict interface from a JTidy TagTable, so the names match
 * Tidy's own tag definitions. Each dictionary creates its own table in the constructor and keeps
 * it in the field. Most getters read a named tag entry of that table and return its name. The
 * getters for input and select instead find their entry by looking the name up in the table. No
 * result is cached, so each call reads the table again.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.tidyr7htmlparserimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlTagsDict;

import org.w3c.tidy.TagTable;

public class HtmlTagsDictTidyImpl implements HtmlTagsDict {
    /**
     * Shared by every getter; it is set once in the constructor and not replaced afterwards.
     */
    TagTable tt;

    public HtmlTagsDictTidyImpl() {
        // A fresh table per dictionary; HtmlProcessorTidyImpl makes one dictionary, and so one
        // table, per processor.
        tt = new TagTable();
    }


    /**
     * Returns the name stored in the table's entry for the anchor tag, not a literal string.
     */
    public String getTagA() {
        return tt.tagA.name;
    }

    public String getTagApplet() {
        return tt.tagApplet.name;
    }

    public String getTagArea() {
        return tt.tagArea.name;
    }

    public String getTagB() {
        return tt.tagB.name;
    }

    public String getTagBase() {
        return tt.tagBase.name;
    }

    public String getTagBig() {
        return tt.tagBig.name;
    }

    public String getTagBlockquote() {
        return tt.tagBlockquote.name;
    }

    public String getTagBody() {
        return tt.tagBody.name;
    }

    public String getTagBr() {
        return tt.tagBr.name;
    }

    public String getTagCaption() {
        return tt.tagCaption.name;
    }

    public String getTagCenter() {
        return tt.tagCenter.name;
    }

    public String getTagCol() {
        return tt.tagCol.name;
    }

    public String getTagDd() {
        return tt.tagDd.name;
    }

    public String getTagDt() {
        return tt.tagDt.name;
    }

    public String getTagDir() {
        return tt.tagDir.name;
    }

    public String getTagDiv() {
        return tt.tagDiv.name;
    }

    public String getTagDl() {
        return tt.tagDl.name;
    }

    public String getTagEm() {
        return tt.tagEm.name;
    }

    public String getTagFont() {
        return tt.tagFont.name;
    }

    public String getTagForm() {
        return tt.tagForm.name;
    }

    public String getTagFrameset() {
        return tt.tagFrameset.name;
    }

    public String getTagFrame() {
        return tt.tagFrame.name;
    }

    /**
     * Only the first two heading levels have getters in this dictionary.
     */
    public String getTagH1() {
        return tt.tagH1.name;
    }

    public String getTagH2() {
        return tt.tagH2.name;
    }

    public String getTagHead() {
        return tt.tagHead.name;
    }

    public String getTagHr() {
        return tt.tagHr.name;
    }

    public String getTagHtml() {
        return tt.tagHtml.name;
    }

    public String getTagI() {
        return tt.tagI.name;
    }

    public String getTagImg() {
        return tt.tagImg.name;
    }

    /**
     * Found by name rather than through a named entry; the result is used directly, so the table
     * must define "input".
     */
    public String getTagInput() {
        return tt.lookup("input").name;
    }

    /**
     * Tidy's table defines this tag even though it is not part of standard HTML, so a name is
     * still returned.
     */
    public String getTagLayer() {
        return tt.tagLayer.name;
    }

    public String getTagLi() {
        return tt.tagLi.name;
    }

    public String getTagLink() {
        return tt.tagLink.name;
    }

    public String getTagListing() {
        return tt.tagListing.name;
    }

    public String getTagMap() {
        return tt.tagMap.name;
    }

    public String getTagMeta() {
        return tt.tagMeta.name;
    }

    public String getTagNobr() {
        return tt.tagNobr.name;
    }

    public String getTagNoframes() {
        return tt.tagNoframes.name;
    }

    public String getTagNoscript() {
        return tt.tagNoscript.name;
    }

    public String getTagObject() {
        return tt.tagObject.name;
    }

    public String getTagOl() {
        return tt.tagOl.name;
    }

    public String getTagOptgroup() {
        return tt.tagOptgroup.name;
    }

    public String getTagOption() {
        return tt.tagOption.name;
    }

    public String getTagP() {
        return tt.tagP.name;
    }

    public String getTagParam() {
        return tt.tagParam.name;
    }

    public String getTagPre() {
        return tt.tagPre.name;
    }

    public String getTagScript() {
        return tt.tagScript.name;
    }

    /**
     * Resolved by lookup like input; the table must define "select".
     */
    public String getTagSelect() {
        return tt.lookup("select").name;
    }

    public String getTagSmall() {
        return tt.tagSmall.name;
    }

    /**
     * Like layer, this tag is not part of standard HTML but is present in Tidy's table.
     */
    public String getTagSpacer() {
        return tt.tagSpacer.name;
    }

    public String getTagSpan() {
        return tt.tagSpan.name;
    }

    public String getTagStrong() {
        return tt.tagStrong.name;
    }

    public String getTagStyle() {
        return tt.tagStyle.name;
    }

    public String getTagTable() {
        return tt.tagTable.name;
    }

    public String getTagTd() {
        return tt.tagTd.name;
    }

    public String getTagTextarea() {
        return tt.tagTextarea.name;
    }

    public String getTagTh() {
        return tt.tagTh.name;
    }

    public String getTagTitle() {
        return tt.tagTitle.name;
    }

    public String getTagTr() {
        return tt.tagTr.name;
    }

    public String getTagUl() {
        return tt.tagUl.name;
    }

    /**
     * The last getter follows the same pattern as the others and reads the table's entry for wbr.
     */
    public String getTagWbr() {
        return tt.tagWbr.name;
    }
}
