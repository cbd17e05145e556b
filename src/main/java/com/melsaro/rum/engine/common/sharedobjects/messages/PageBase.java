/*
 * Base for page messages, holding a page's identity and URL pieces: an id, protocol, host, port,
 * URI, original query, a display URL and a name. getUrl builds the full URL from those pieces
 * through URLUtil, and the id is also offered as a lazily cached Integer. The copy constructor and
 * the externalization pair cover the same persistent fields. Subclasses call both halves of the
 * externalization first, so their own fields follow these in the stream.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.utils.parsing.URLUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * <p>Title: Model Objects</p>
 */
public abstract class PageBase extends RUMObjectBase implements Serializable, Externalizable {

    protected PageBase(String messageType) {
        super(messageType);
    }

    /**
     * Copies the persistent fields but not the cached Integer id, which getPageIdAsInteger
     * rebuilds from pageId on first use.
     */
    protected PageBase(PageBase page) {
        super(page);
        urlURI = page.urlURI;
        urlQueryOriginal = page.urlQueryOriginal;
        urlProtocol = page.urlProtocol;
        urlHost = page.urlHost;
        pageId = page.pageId;
        port = page.port;
        bcpName = page.bcpName;
        urlDisplay = page.urlDisplay;
    }

    public String getUrl() {
        return URLUtil.buildURL(urlProtocol, urlHost, port, urlURI, urlQueryOriginal);
    }

    /**
     * -1 is the default, and isBCP counts only ids of 0 or more as set, so a page is not a BCP
     * until an id is assigned.
     */
    private int pageId = -1;

    /**
     * Transient cache of pageId as an Integer, not written by writeExternal. setPageId clears it
     * so that the next getPageIdAsInteger call rebuilds it from the new id.
     */
    private transient Integer pageIdAsInteger = null;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
        pageIdAsInteger = null;
    }

    public Integer getPageIdAsInteger() {

        if (pageIdAsInteger == null) {
            pageIdAsInteger = new Integer(pageId);
        }
        return pageIdAsInteger;
    }

    /**
     * Keeps both forms in step by taking the int from the given Integer; a null argument throws
     * NullPointerException at intValue.
     */
    public void setPageIdAsInteger(Integer pageIdAsInteger) {
        this.pageIdAsInteger = pageIdAsInteger;
        this.pageId = pageIdAsInteger.intValue();
    }

    private String urlProtocol;

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public void setUrlProtocol(String urlProtocol) {
        this.urlProtocol = urlProtocol;
    }

    private String urlHost;

    public String getUrlHost() {
        return urlHost;
    }

    public void setUrlHost(String urlHost) {
        this.urlHost = urlHost;
    }

    private String urlURI;

    public String getUrlURI() {
        return urlURI;
    }

    public void setUrlURI(String urlURI) {
        this.urlURI = urlURI;
    }

    private String urlQueryOriginal;

    public String getUrlQueryOriginal() {
        return urlQueryOriginal;
    }

    public void setUrlQueryOriginal(String urlQueryOriginal) {
        this.urlQueryOriginal = urlQueryOriginal;
    }

    /*
    * BCP Name
    */
    private String bcpName = "";

    public String getBcpName() {
        return bcpName;
    }

    public void setBcpName(String bcpName) {
        this.bcpName = bcpName;
    }

    /*
    * Original Url Display name:
    * the url without the troublesome parameters,
    * similar to bcpName but without parameterization
    */
    private String urlDisplay = "";

    public String getUrlDisplay() {
        return urlDisplay;
    }

    public void setUrlDisplay(String urlDisplay) {
        this.urlDisplay = urlDisplay;
    }

    /**
     * Starts at -1 until a setter runs, and getUrl passes it to URLUtil.buildURL unchanged.
     */
    private int port = -1;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isBCP() {
        return pageId >= 0;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PageBase{");
        buf.append("\nsuper::").append(super.toString());
        buf.append("\npageId=").append(pageId);
        buf.append("\nurlProtocol=").append(urlProtocol);
        buf.append("\nurlHost=").append(urlHost);
        buf.append("\nurlURI=").append(urlURI);
        buf.append("\nurlQueryOriginal=").append(urlQueryOriginal);
        buf.append("\nbcpName=").append(bcpName);
        buf.append("\nurlDisplay=").append(urlDisplay);
        buf.append("\n}");
        return buf.toString();
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        pageId = in.readInt();
        urlProtocol = (String) in.readObject();
        urlHost = (String) in.readObject();
        urlURI = (String) in.readObject();
        urlQueryOriginal = (String) in.readObject();
        bcpName = (String) in.readObject();
        urlDisplay = (String) in.readObject();
        port = in.readInt();
    }

    /**
     * Field order must match readExternal exactly. pageId and port are written as ints, and the
     * string fields go through writeObject, so nulls round-trip as null.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(pageId);
        out.writeObject(urlProtocol);
        out.writeObject(urlHost);
        out.writeObject(urlURI);
        out.writeObject(urlQueryOriginal);
        out.writeObject(bcpName);
        out.writeObject(urlDisplay);
        out.writeInt(port);
    }
}
