/*
 * Holds one recorded page as a JavaBean: private fields sit behind getter and setter pairs,
 * covering the session GUID and component sequence, URL, method, post data and client port,
 * timing, response code, size, page identity, timestamp, login user, and the raw HTTP request and
 * response bytes. No accessor validates or transforms its value; each setter just stores what it
 * is given, and each getter returns it. sessionId is kept apart from GUID, and neither is derived
 * from the other here.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;
import java.util.Date;

/**
 * Maps data from PlaybackPage table data file.
 */
public class RecordedPageData extends BaseData implements Serializable {

    private String GUID;
    private int componentSeq;
    private String sessionId;
    private String pageUrl;
    private String urlHttpMethod;
    private String postData;
    /**
     * clientPort has no range check; any int is accepted.
     */
    private int clientPort;
    private int pageDwellTime;
    /**
     * Any int is stored; nothing checks it against known HTTP status codes.
     */
    private int serverResponseCode;
    private int totalBytes;
    private int pageId;
    private String pageName;
    /**
     * Date is mutable and is kept by reference, so altering the returned Date alters this record.
     */
    private Date timestamp;
    private String loginUser;

    /**
     * The request and response arrays are stored and returned by reference and never copied, so a
     * caller that changes an array after setting or getting it changes this object's data too.
     */
    private byte[] httpRequest;
    private byte[] httpResponse;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public int getComponentSeq() {
        return componentSeq;
    }

    public void setComponentSeq(int componentSeq) {
        this.componentSeq = componentSeq;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getUrlHttpMethod() {
        return urlHttpMethod;
    }

    public void setUrlHttpMethod(String urlHttpMethod) {
        this.urlHttpMethod = urlHttpMethod;
    }

    public int getPageDwellTime() {
        return pageDwellTime;
    }

    public void setPageDwellTime(int pageDwellTime) {
        this.pageDwellTime = pageDwellTime;
    }

    public int getServerResponseCode() {
        return serverResponseCode;
    }

    public void setServerResponseCode(int serverResponseCode) {
        this.serverResponseCode = serverResponseCode;
    }

    public byte[] getHttpRequest() {
        return httpRequest;
    }

    public void setHttpRequest(byte[] httpRequest) {
        this.httpRequest = httpRequest;
    }

    public byte[] getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(byte[] httpResponse) {
        this.httpResponse = httpResponse;
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }
}
