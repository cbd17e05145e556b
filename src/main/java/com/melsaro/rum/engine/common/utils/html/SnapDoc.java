/*
 * A Swing HTML document whose reader logs each parser callback it receives, in order and with its
 * arguments. The reader then passes each call on to the standard HTMLDocument reader, so the
 * document is still built as usual. getReader supplies this recording reader. The log is the
 * reader's allCalls list of Call entries, each holding a method name and an argument array.
 */
package com.melsaro.rum.engine.common.utils.html;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

// HTML document whose reader records every parser callback it receives.
class SnapDoc extends HTMLDocument
{
  /**
   * If the stream description is a URL, it becomes the document base so relative references
   * resolve against it; a recording reader that starts at pos is then returned.
   */
  public HTMLEditorKit.ParserCallback getReader(int pos)
  {
       Object desc = getProperty(Document.StreamDescriptionProperty);
       if (desc instanceof URL)
       {
           setBase((URL)desc);
       }
       return new SnapParserCallback(this,pos);
  }
  
  /**
   * HTMLReader is an inner class of HTMLDocument, so each instance is bound to a specific SnapDoc.
   */
  static class SnapParserCallback extends HTMLDocument.HTMLReader
  {

    /**
     * One logged callback: the method name and its arguments, or null where the arguments are not
     * kept.
     */
    class Call
    {
      String name;
      Object [] params;
      
      public Call(String name, Object [] params)
      {
        super();
        this.name = name;
        this.params = params;
      }

    }
    public SnapParserCallback(SnapDoc snapDoc, int offset)
    {
      // A qualified superclass call is needed because HTMLReader is an inner class of
      // HTMLDocument; snapDoc supplies the enclosing instance.
      snapDoc.super(offset);
      this.snapDoc = snapDoc;
      allCalls = new ArrayList();
    }

    /**
     * Matches HTMLReader's constructor that pops and pushes the given element depths before
     * inserting at offset, with insertTag marking where insertion begins.
     */
    public SnapParserCallback(SnapDoc snapDoc, int offset, int popDepth, int pushDepth, HTML.Tag insertTag)
    {
      snapDoc.super(offset, popDepth, pushDepth, insertTag);
      this.snapDoc = snapDoc;
      allCalls = new ArrayList();
    }

    private final SnapDoc snapDoc;
    /**
     * Log in callback order, readable within the package. Each entry is added before the
     * superclass method runs, so a callback that then throws is still logged.
     */
    List allCalls;
    
    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#flush()
     */
    public void flush() throws BadLocationException
    {
      // Logged before super.flush, so the entry stays in the log even if flushing throws
      // BadLocationException.
      allCalls.add(new Call("flush", null));
      
      super.flush();
    }

     /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#popCharacterStyle()
     */
    protected void popCharacterStyle()
    {
       allCalls.add(new Call("popCharacterStyle", null));
       
      super.popCharacterStyle();
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#pushCharacterStyle()
     */
    protected void pushCharacterStyle()
    {
      allCalls.add(new Call("pushCharacterStyle", null));
      
      super.pushCharacterStyle();
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#preContent(char[])
     */
    protected void preContent(char[] data)
    {
      // Both the array as passed and a copy taken at call time are logged. The log therefore keeps
      // the contents as they were, even if the original array changes later; comparing the two
      // shows whether it did.
      char [] dataCopy = new char[data.length];
      System.arraycopy(data, 0, dataCopy, 0, data.length);
      
      allCalls.add(new Call("preContent", new Object[]{data, dataCopy}));
     
      super.preContent(data);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#textAreaContent(char[])
     */
    protected void textAreaContent(char[] data)
    {
      // Same original-plus-copy logging as preContent, here for text area content.
      char [] dataCopy = new char[data.length];
      System.arraycopy(data, 0, dataCopy, 0, data.length);
      
      allCalls.add(new Call("textAreaContent", new Object[]{data, dataCopy}));
      
      super.textAreaContent(data);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#handleComment(char[], int)
     */
    public void handleComment(char[] data, int pos)
    {
      // Comment text is kept both as passed and as a copy taken now; the parser position is boxed
      // so it fits in the Object array.
      char [] dataCopy = new char[data.length];
      System.arraycopy(data, 0, dataCopy, 0, data.length);
      
      allCalls.add(new Call("handleComment", new Object[]{data, dataCopy, new Integer(pos)}));
      
      super.handleComment(data, pos);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#handleText(char[], int)
     */
    public void handleText(char[] data, int pos)
    {
      // Text data is logged the same way as comments: the original array, a snapshot copy and the
      // boxed position.
      char [] dataCopy = new char[data.length];
      System.arraycopy(data, 0, dataCopy, 0, data.length);
      
      allCalls.add(new Call("handleText", new Object[]{data, dataCopy, new Integer(pos)}));
      
      super.handleText(data, pos);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#addContent(char[], int, int)
     */
    protected void addContent(char[] data, int offs, int length)
    {
      // The whole array is copied, not just the slice from offs for length chars, so the logged
      // offset and length still index correctly into the copy.
      char [] dataCopy = new char[data.length];
      System.arraycopy(data, 0, dataCopy, 0, data.length);
      
      allCalls.add(new Call("addContent", new Object[]{data, dataCopy, new Integer(offs), new Integer(length)}));
      
      super.addContent(data, offs, length);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#addContent(char[], int, int, boolean)
     */
    protected void addContent(char[] data, int offs, int length, boolean generateImpliedPIfNecessary)
    {
      char [] dataCopy = new char[data.length];
      System.arraycopy(data, 0, dataCopy, 0, data.length);
      
      // Logged under the same "addContent" name as the three-argument overload, so the two
      // overloads are told apart by params length: 4 here, 5 with the implied-paragraph flag.
      allCalls.add(new Call("addContent", new Object[]{data, dataCopy, new Integer(offs), new Integer(length), new Boolean(generateImpliedPIfNecessary)}));

      super.addContent(data, offs, length, generateImpliedPIfNecessary);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#handleEndOfLineString(java.lang.String)
     */
    public void handleEndOfLineString(String eol)
    {
      // Only the call is noted; the end-of-line string itself is not kept.
      allCalls.add(new Call("handleEndOfLineString", null ));
      
      super.handleEndOfLineString(eol);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#blockClose(javax.swing.text.html.HTML.Tag)
     */
    protected void blockClose(HTML.Tag t)
    {
      allCalls.add(new Call("blockClose", new Object[]{t}));
      
      super.blockClose(t);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#handleEndTag(javax.swing.text.html.HTML.Tag, int)
     */
    public void handleEndTag(HTML.Tag t, int pos)
    {
      allCalls.add(new Call("handleEndTag", new Object[]{t,new Integer(pos)}));
      
      super.handleEndTag(t, pos);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#addSpecialElement(javax.swing.text.html.HTML.Tag, javax.swing.text.MutableAttributeSet)
     */
    protected void addSpecialElement(HTML.Tag t, MutableAttributeSet a)
    {
      // The tag and attribute set are logged by reference, not copied, so any later change to the
      // attribute set also shows in the log.
      allCalls.add(new Call("addSpecialElement", new Object[]{t, a}));
      
      super.addSpecialElement(t, a);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#blockOpen(javax.swing.text.html.HTML.Tag, javax.swing.text.MutableAttributeSet)
     */
    protected void blockOpen(HTML.Tag t, MutableAttributeSet attr)
    {
      // Block openings keep their attributes by reference, like special elements.
      allCalls.add(new Call("blockOpen", new Object[]{t, attr}));
      
      super.blockOpen(t, attr);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#handleSimpleTag(javax.swing.text.html.HTML.Tag, javax.swing.text.MutableAttributeSet, int)
     */
    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
    {
      allCalls.add(new Call("handleSimpleTag", new Object[]{t, a, new Integer(pos)}));
      
      super.handleSimpleTag(t, a, pos);
    }

   /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#handleStartTag(javax.swing.text.html.HTML.Tag, javax.swing.text.MutableAttributeSet, int)
     */
    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
    {
      allCalls.add(new Call("handleStartTag", new Object[]{t, a, new Integer(pos)}));
      
      super.handleStartTag(t, a, pos);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#registerTag(javax.swing.text.html.HTML.Tag, javax.swing.text.html.HTMLDocument.HTMLReader.TagAction)
     */
    protected void registerTag(HTML.Tag t, TagAction a)
    {
      // Tag-action registrations are logged along with parse events.
      allCalls.add(new Call("registerTag", new Object[]{t, a}));
      
      super.registerTag(t, a);
    }

    /* (non-Javadoc)
     * @see javax.swing.text.html.HTMLDocument$HTMLReader#handleError(java.lang.String, int)
     */
    public void handleError(String errorMsg, int pos)
    {
      // Parser error messages and their positions are logged like other events, then passed on.
      allCalls.add(new Call("handleError", new Object[]{errorMsg, new Integer(pos)}));
      
      super.handleError(errorMsg, pos);
    }

  }
}
