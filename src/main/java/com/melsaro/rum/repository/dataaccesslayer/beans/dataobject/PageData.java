/*
 * Plain holder for one page row: timings, byte counts, HTTP details, server and naming fields are
 * public and are written directly with no checks, so unset numbers stay 0 and unset strings stay
 * null.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * Maps data from the Page table data file.
 */
public class PageData extends BaseData implements Serializable {
    public String GUID;
    public int componentSeq;
    public String pagePostData;
    public String pageUrl;
    public int pageID;
    public int networkTime;
    public int serverTime;
    public int clientTime;
    public int totalBytes;
    public int downloadTime;
    /**
     * Stored as an int; nothing limits it to 0 or 1, and the same holds for isSSOnError.
     */
    public int isStopped;
    public long timeStamp;
    public long externalTime;
    public int isSSOnError;
    public String serverName;
    public int httpResponseCode;
    public String httpMethod;
    public int numOfComponents;
    public int serverIP;
    public String applicationName;
    public String pageName;



}
