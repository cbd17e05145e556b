/*
 * Wraps one configured JTidy parser to read HTML from a stream into a DOM Document and to print a
 * Document back out. It also hands out the tag, attribute and value dictionaries, so callers can
 * name nodes in Tidy's terms. The constructor sets every parser option once, and parsing and
 * printing reuse that same Tidy instance, so each call follows the same settings. The node factory
 * methods create nodes from one empty document built at construction, so those nodes have that
 * document as their owner rather than any parsed document.
 */
package com.melsaro.rum.engine.common.utils.html.parsing.tidyr7htmlparserimpl;

import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrDict;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrValuesDict;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlTagsDict;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.tidy.Configuration;
import org.w3c.tidy.Tidy;

public class HtmlProcessorTidyImpl implements HtmlProcessor {
    /**
     * Serves only as the factory for createElement, createAttribute, createTextNode and
     * createComment, and is never returned to callers.
     */
    Document emptyDocument;
    Tidy tidyParser;
    HtmlTagsDict tagsDict;
    HtmlAttrDict attrDict;
    HtmlAttrValuesDict attrValDict;

    public HtmlProcessorTidyImpl() {
        tidyParser = new Tidy();
        // One encoding setting governs both the bytes read by parseHtmlInput and the bytes written
        // by generateHtmlOutput.
        tidyParser.setCharEncoding(Configuration.UTF8);
        tidyParser.setXHTML(false);             // plain HTML output, not XHTML
        tidyParser.setXmlTags(false);           // input is not treated as XML
        tidyParser.setTidyMark(false);          // no meta tag showing info about tidy will be in the result
        tidyParser.setLiteralAttribs(true);     // attribute values are kept as written
        // With false, bare ampersands in the output are not rewritten as &amp;.
        tidyParser.setQuoteAmpersand(false);
        tidyParser.setWraplen(132);             // wrap output lines at 132 columns
        tidyParser.setShowWarnings(false);      // no warnings will appear in output
        tidyParser.setOnlyErrors(false);
        tidyParser.setQuiet(true);              // no info messages by tidy will be shown on output


        // Each processor builds its own dictionaries, which the getters below hand out as the same
        // instances on every call.
        tagsDict = new HtmlTagsDictTidyImpl();

        attrDict = new HtmlAttrDictTidyImpl();
        attrValDict = new HtmlAttrValuesDictTidyImpl();

        emptyDocument = Tidy.createEmptyDocument();
    }

    public Document parseHtmlInput(InputStream in) {
        // The null output stream means parsing only builds and returns the DOM and writes no
        // tidied text.
        return tidyParser.parseDOM(in, null);
    }

    public void generateHtmlOutput(Document innerHtml, OutputStream out) {
        // Printing uses the constructor's options: UTF-8, lines wrapped at 132 columns, and no
        // Tidy mark.
        tidyParser.pprint(innerHtml, out);
    }

    public HtmlAttrDict getAttributesDict() {
        return attrDict;
    }

    public HtmlTagsDict getTagsDict() {
        return tagsDict;
    }

    public HtmlAttrValuesDict getAttrValuesDict() {
        return attrValDict;
    }

    /**
     * Returns a new empty document on each call, separate from emptyDocument.
     */
    public Document createEmptyDocument() {
        return Tidy.createEmptyDocument();
    }

    public Element createElement(String elementName) {
        return emptyDocument.createElement(elementName);
    }

    public Attr createAttribute(String attributeName) {
        return emptyDocument.createAttribute(attributeName);
    }

    public Text createTextNode(String data) {
        return emptyDocument.createTextNode(data);
    }

    public Comment createComment(String commentText) {
        return emptyDocument.createComment(commentText);
    }
}
