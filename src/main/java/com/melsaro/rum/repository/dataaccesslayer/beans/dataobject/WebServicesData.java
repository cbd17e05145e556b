/*
 * Plain holder for one web service call row: identity, operation, client and server details,
 * timings, byte counts, response code, fault details and client address are all public fields with
 * no behaviour, so unset numbers read 0 and unset strings null.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * Maps data from the WebServices table data file.
 */
public class WebServicesData extends BaseData implements Serializable {
    public String GUID;
    public int componentSeq;
    public String pageUrl;
    public int applicationID;
    public String name;
    public String operation;
    public int operationID;
    public String operatingSystem;
    public String browserType;
    public int serverIP;
    public String serverName;
    public String httpMethod;
    public int serverTime;
    public int downloadTime;
    public int networkTime;
    public int requestTime;
    public int responseTime;
    public int requestBytes;
    public int responseBytes;
    public int isStopped;
    public long timeStamp;
    public long sessionStartTime;
    public int httpResponseCode;
    public String loginName;

    /**
     * Fault fields are plain strings; none is parsed.
     */
    public String faultCode;
    public String faultReason;
    public String protocolVersion;
    public int clientIP;
    public int clientPort;
}
