/*
 * Holds the URL parts, referrer, server, HTTP status, user IP and hit count for one requested
 * component, and carries them as an externalizable message. The full URL is not stored; getUrl
 * rebuilds it from its parts through URLUtil each time it is asked for. Serialization writes the
 * superclass state, then the strings, ints and helper-managed objects in a fixed order that
 * readExternal mirrors.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;
import com.melsaro.rum.engine.common.utils.parsing.URLUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class MissingComponent extends RUMObjectMessage implements Serializable, Externalizable {

    /**
     * The URL is kept in parts, and getUrl reassembles them on each call.
     */
    private String urlProtocol;
    private String urlHost;
    private String urlURI;
    private String urlQueryOriginal;
    private String referrer;
    /**
     * Stays -1 until setPort is called; getUrl passes whatever value it holds to URLUtil.buildURL
     * unchanged.
     */
    private int port = -1;
    /**
     * incHits adds one and setHits overwrites the count.
     */
    private int hits;
    private Server server;
    private int httpStatus;
    private IP userIP;

    public MissingComponent() {
        super("MissingComponent");
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public void setUrlProtocol(String urlProtocol) {
        this.urlProtocol = urlProtocol;
    }

    public String getUrlHost() {
        return urlHost;
    }

    public void setUrlHost(String urlHost) {
        this.urlHost = urlHost;
    }

    public String getUrlURI() {
        return urlURI;
    }

    public void setUrlURI(String urlURI) {
        this.urlURI = urlURI;
    }

    public String getUrlQueryOriginal() {
        return urlQueryOriginal;
    }

    public void setUrlQueryOriginal(String urlQueryOriginal) {
        this.urlQueryOriginal = urlQueryOriginal;
    }

    /**
     * Rebuilds the URL on every call, so a change to any part shows up immediately.
     */
    public String getUrl() {
        return URLUtil.buildURL(this.urlProtocol, this.urlHost, this.port, this.urlURI, this.urlQueryOriginal);
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void incHits() {
        this.hits++;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public IP getUserIP() {
        return userIP;
    }

    public void setUserIP(IP userIP) {
        this.userIP = userIP;
    }

    /**
     * Prints the rebuilt URL instead of its separate parts; userIP is left out.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("MissingComponent{");
        buf.append("\nsuper::").append(super.toString());
        buf.append("\nurl=").append(this.getUrl());
        buf.append("\nreferrer=").append(this.referrer);
        buf.append("\nhits=").append(this.hits);
        buf.append("\nserver=").append(this.server);
        buf.append("\nhttpStatus=").append(this.httpStatus);
        buf.append("\n}");
        return buf.toString();
    }

    /**
     * Reads in writeExternal's order: the five strings and two ints through plain stream calls,
     * and the server and user IP through the helper using their type tags.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        urlProtocol = (String)in.readObject();
        urlHost = (String)in.readObject();
        urlURI = (String)in.readObject();
        urlQueryOriginal = (String)in.readObject();
        referrer = (String)in.readObject();
        port = in.readInt();
        hits = in.readInt();
        server = (Server)ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.SERVER);
        httpStatus = in.readInt();
        userIP = (IP)ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
    }

    /**
     * Field order here must stay in step with readExternal, or every later value is read into the
     * wrong field.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(urlProtocol);
        out.writeObject(urlHost);
        out.writeObject(urlURI);
        out.writeObject(urlQueryOriginal);
        out.writeObject(referrer);
        out.writeInt(port);
        out.writeInt(hits);
        ExternalizerHelper.writeExternalRUMObject(server, out);
        out.writeInt(httpStatus);
        ExternalizerHelper.writeExternalRUMObject(userIP, out);
    }
}
