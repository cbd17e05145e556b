/*
 * Holds the measurements and URL details of one web service call as an object that can be copied,
 * serialized and tested against thresholds. Timings, byte counts, the response code and
 * availability live in a map keyed by the string constants, and typed getters read them back by
 * cast and unboxing. Every other detail is a plain field. The threshold tests and the color values
 * compare those map entries with the download, server and availability thresholds. readExternal
 * and writeExternal must handle the fields in the same order, after the superclass's own data.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each timing, byte and availability value as an entry in the values map and not as a field,
 * so copying, serializing and printing handle them as one group.
 */
public class WebService extends RUMObjectBase implements Ruleable, Externalizable {

    /**
     * These constants are the keys of the values map. A getter and its setter must use the same
     * constant, or the getter finds no entry.
     */
    public static final String SERVER_RESPONSE_CODE = "SERVER_RESPONSE_CODE";
    public static final String SERVER_TIME = "SERVER_TIME";
    public static final String DOWNLOAD_TOTAL_TIME = "DOWNLOAD_TOTAL_TIME";
    public static final String NETWORK_TIME = "NETWORK_TIME";
    public static final String BYTES_IN = "BYTES_IN";
    public static final String BYTES_OUT = "BYTES_OUT";
    public static final String AVAILABILITY = "AVAILABILITY";
    /**
     * This key and RESPONSE_TIME contain a space, not an underscore, and are stored in the map
     * exactly as written.
     */
    public static final String REQUEST_TIME = "REQUEST TIME";
    public static final String RESPONSE_TIME = "RESPONSE TIME";
    /*url properties*/
    private String urlProtocol;
    private String urlHost;
    private String urlURI;
    private String urlQueryOriginal;
    /**
     * These string fields start empty rather than null. An unset part therefore adds nothing to
     * getUrlAfterParameterization and prints as blank in toString.
     */
    private String urlDisplay = "";
    /**
     * Starts at -1 and keeps that value until setPort is called.
     */
    private int port = -1;
    private int eventAppErrorCount;
    private int eventHttpErrorCount;
    private int eventInfoCount;
    private int eventPerformanceCount;
    private int downloadThreshold;
    private int serverThreshold;
    private double availabilityThreshold;
    private double latency;
    private boolean stopped;
    private int sessionCompSeq;
    private String hostParameterization = "";
    private String uriParameterization = "";
    private String urlQueryParameterization = "";
    private String urlPostData = "";
    private String urlHttpMethod = "";
    private long sessionStartTime;
    private boolean ssOnError;
    private int clientPort;
    /**
     * Raw map holding Integer values for the time, byte and response-code keys and a Boolean for
     * AVAILABILITY. A typed getter fails if its key was never set.
     */
    private Map values = new HashMap();
    /*operation related fields*/
    private int operationId;
    /**
     * Lazily built boxed copy of operationId. It is transient, so writeExternal does not write it
     * and it stays null after readExternal until first requested.
     */
    private transient Integer operationIdAsInteger = null;
    private String operationName;
    /*fault related fields*/
    private String wsFaultCode;
    private String wsFaultReason;
    private String wsProtocol;

    /**
     * Leaves the values map empty. No metric getter, not even getAvailability, may be called
     * before its setter, or unboxing the missing entry throws NullPointerException.
     */
    public WebService() {
        super("WebService");
    }

    /**
     * Copies every field from ws, including the cached operationIdAsInteger, which is safe to
     * share because Integer is immutable.
     */
    public WebService(WebService ws) {
        super(ws);
        this.urlProtocol = ws.urlProtocol;
        this.urlHost = ws.urlHost;
        this.urlURI = ws.urlURI;
        this.urlQueryOriginal = ws.urlQueryOriginal;
        this.urlDisplay = ws.urlDisplay;
        this.port = ws.port;
        this.eventAppErrorCount = ws.eventAppErrorCount;
        this.eventHttpErrorCount = ws.eventHttpErrorCount;
        this.eventInfoCount = ws.eventInfoCount;
        this.eventPerformanceCount = ws.eventPerformanceCount;
        this.availabilityThreshold = ws.availabilityThreshold;
        this.downloadThreshold = ws.downloadThreshold;
        this.latency = ws.latency;
        this.serverThreshold = ws.serverThreshold;
        this.stopped = ws.stopped;
        this.sessionCompSeq = ws.sessionCompSeq;
        this.urlHttpMethod = ws.urlHttpMethod;
        this.urlPostData = ws.urlPostData;
        this.hostParameterization = ws.hostParameterization;
        this.uriParameterization = ws.uriParameterization;
        this.urlQueryParameterization = ws.urlQueryParameterization;
        this.sessionStartTime = ws.sessionStartTime;
        this.ssOnError = ws.ssOnError;
        this.clientPort = ws.clientPort;
        // A new map is built so that later puts on the copy do not change the source's map. The
        // boxed values inside are shared, but they cannot change.
        this.values = new HashMap(ws.values);
        this.wsFaultReason = ws.wsFaultReason;
        this.wsFaultCode = ws.wsFaultCode;
        this.operationId = ws.operationId;
        this.operationName = ws.operationName;
        this.operationIdAsInteger = ws.operationIdAsInteger;
        this.wsProtocol = ws.wsProtocol;
        // Runs after the map copy, so the copy is always marked available even when ws was not.
        // For example, a source with availability false yields a copy whose getAvailability
        // returns true.
        setAvailability(true);
    }

    /**
     * Returns the raw map entry, or null when the key was never set.
     */
    public Object get(String key) {
        return values.get(key);
    }

    public final int getServerTime() {
        // Casts and unboxes, so a missing SERVER_TIME entry throws NullPointerException. The other
        // metric getters follow the same pattern.
        return ((Integer) get(SERVER_TIME)).intValue();
    }

    public final void setServerTime(int serverTime) {
        values.put(SERVER_TIME, new Integer(serverTime));
    }

    public int getNetworkTime() {
        return ((Integer) get(NETWORK_TIME)).intValue();
    }

    public void setNetworkTime(int networkTime) {
        values.put(NETWORK_TIME, new Integer(networkTime));
    }

    public final int getDownloadTime() {
        return ((Integer) get(DOWNLOAD_TOTAL_TIME)).intValue();
    }

    public void setDownloadTime(int totalTime) {
        values.put(DOWNLOAD_TOTAL_TIME, new Integer(totalTime));
    }

    public final boolean getAvailability() {
        return ((Boolean) get(AVAILABILITY)).booleanValue();
    }

    public void setAvailability(boolean availability) {
        values.put(AVAILABILITY, (availability ? Boolean.TRUE : Boolean.FALSE));
    }

    public int getServerResponseCode() {
        return ((Integer) get(SERVER_RESPONSE_CODE)).intValue();
    }

    public void setServerResponseCode(int serverResponseCode) {
        values.put(SERVER_RESPONSE_CODE, new Integer(serverResponseCode));
    }

    public int getBytesIn() {
        return ((Integer) get(BYTES_IN)).intValue();
    }

    public void setBytesIn(int pageBytesIn) {
        values.put(BYTES_IN, new Integer(pageBytesIn));
    }

    public int getBytesOut() {
        return ((Integer) get(BYTES_OUT)).intValue();
    }

    public void setBytesOut(int pageBytesOut) {
        values.put(BYTES_OUT, new Integer(pageBytesOut));
    }

    public int getEventAppErrorCount() {
        return eventAppErrorCount;
    }

    /**
     * The event counters start at zero. Only eventPerformanceCount also has a setter, so the other
     * three can only grow by one per call.
     */
    public void addEventAppErrorCount() {
        eventAppErrorCount++;
    }

    public int getEventHttpErrorCount() {
        return eventHttpErrorCount;
    }

    public void addEventHttpErrorCount() {
        eventHttpErrorCount++;
    }

    public int getEventInfoCount() {
        return eventInfoCount;
    }

    public void addEventInfoCount() {
        eventInfoCount++;
    }

    public final int getDownloadThreshold() {
        return downloadThreshold;
    }

    public final void setDownloadThreshold(int pageDownloadThreshold) {
        this.downloadThreshold = pageDownloadThreshold;
    }

    public final int getServerThreshold() {
        return serverThreshold;
    }

    public void setServerThreshold(int pageServerThreshold) {
        this.serverThreshold = pageServerThreshold;
    }

    public final double getAvailabilityThreshold() {
        return availabilityThreshold;
    }

    public void setAvailabilityThreshold(double pageAvailabilityThreshold) {
        this.availabilityThreshold = pageAvailabilityThreshold;
    }

    public double getLatency() {
        return latency;
    }

    public void setLatency(double latency) {
        this.latency = latency;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Stores the value through the superclass timestamp, so getTimestamp and serialization see it
     * there.
     */
    public void setPageTimestamp(long pageTimestamp) {
        super.setTimestamp(pageTimestamp);
    }

    public int getSessionCompSeq() {
        return sessionCompSeq;
    }

    public void setSessionCompSeq(int sessionCompSeq) {
        this.sessionCompSeq = sessionCompSeq;
    }

    public String getUrlQueryParameterization() {
        return this.urlQueryParameterization;
    }

    public void setUrlQueryParameterization(String urlQueryParameterization) {
        this.urlQueryParameterization = urlQueryParameterization;
    }

    public String getHostParameterization() {
        return this.hostParameterization;
    }

    public void setHostParameterization(String hostParameterization) {
        this.hostParameterization = hostParameterization;
    }

    public String getUriParameterization() {
        return uriParameterization;
    }

    public void setUriParameterization(String uriParameterization) {
        this.uriParameterization = uriParameterization;
    }

    public String getUrlPostData() {
        return this.urlPostData;
    }

    public void setUrlPostData(String urlPostData) {
        this.urlPostData = urlPostData;
    }

    public String getUrlHttpMethod() {
        return this.urlHttpMethod;
    }

    public void setUrlHttpMethod(String urlHttpMethod) {
        this.urlHttpMethod = urlHttpMethod;
    }

    public int getEventPerformanceCount() {
        return eventPerformanceCount;
    }

    public void setEventPerformanceCount(int eventPerformanceCount) {
        this.eventPerformanceCount = eventPerformanceCount;
    }

    public void addEventPerformanceCount() {
        eventPerformanceCount++;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public boolean isSsOnError() {
        return ssOnError;
    }

    public void setSsOnError(boolean ssOnError) {
        this.ssOnError = ssOnError;
    }

    /**
     * True when either the download time or the server time is strictly above its threshold. For
     * example, download 1200 against a threshold of 1000 gives true even if the server time is
     * under its own threshold.
     */
    public boolean isPagePerformanceProblem() {
        return ((getDownloadTime() > downloadThreshold)
                || (getServerTime() > serverThreshold));
    }

    public boolean isOverServerThreshold() {
        return (getServerTime() > serverThreshold);
    }

    /**
     * Uses <= so that a value equal to the threshold counts as below, never over. Each over/below
     * pair therefore always returns opposite results.
     */
    public boolean isBelowServerThreshold() {
        return (getServerTime() <= serverThreshold);
    }

    public boolean isOverDownloadThreshold() {
        return (getDownloadTime() > downloadThreshold);
    }

    public boolean isBelowDownloadThreshold() {
        return (getDownloadTime() <= downloadThreshold);
    }

    /**
     * Signed distance from the download threshold. Download 1500 with a threshold of 1000 gives
     * 500.0, and a negative result means the time is under the threshold.
     */
    public final double getPageColor() {
        return (getDownloadTime() - downloadThreshold);
    }

    /**
     * Maps availability to 100 or 0 and subtracts the threshold. With a threshold of 95, available
     * gives 5.0 and unavailable gives -95.0.
     */
    public final double getAvailabilityColor() {
        return ((getAvailability() ? (double) 100 : (double) 0) - availabilityThreshold);
    }

    public final double getServerColor() {
        return (getServerTime() - serverThreshold);
    }

    public String getUrlAfterParameterization() {
        StringBuffer s = new StringBuffer();
        s.append(getUrlProtocol()).append("://")
                .append(getHostParameterization())
                .append(getUriParameterization())
                .append(getUrlQueryParameterization());

        return s.toString();
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public int getResponseTime() {
        return ((Integer) get(RESPONSE_TIME)).intValue();
    }

    public void setResponseTime(int responseTime) {
        values.put(RESPONSE_TIME, new Integer(responseTime));
    }

    public int getRequestTime() {
        return ((Integer) get(REQUEST_TIME)).intValue();
    }

    public void setRequestTime(int requestTime) {
        values.put(REQUEST_TIME, new Integer(requestTime));
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
        // Clears the cached boxed value so the next getOperationIdAsInteger call rebuilds it from
        // the new id instead of returning the old one.
        this.operationIdAsInteger = null;
    }

    /**
     * Creates the boxed id once and then returns the same instance until setOperationId clears it.
     */
    public Integer getOperationIdAsInteger() {
        if (operationIdAsInteger == null) {
            operationIdAsInteger = new Integer(operationId);
        }
        return operationIdAsInteger;
    }

    public void setOperationIdAsInteger(Integer operationIdAsInteger) {
        this.operationIdAsInteger = operationIdAsInteger;
        // Sets both fields together so they stay in step. A null argument throws
        // NullPointerException here, after the cache has already been assigned.
        this.operationId = operationIdAsInteger.intValue();
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }


    public String getWsFaultReason() {
        return wsFaultReason;
    }

    public void setWsFaultReason(String wsFaultReason) {
        this.wsFaultReason = wsFaultReason;
    }

    public String getWsFaultCode() {
        return wsFaultCode;
    }

    public void setWsFaultCode(String wsFaultCode) {
        this.wsFaultCode = wsFaultCode;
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

    public String getUrlDisplay() {
        return urlDisplay;
    }

    public void setUrlDisplay(String urlDisplay) {
        this.urlDisplay = urlDisplay;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getWsProtocol() {
        return wsProtocol;
    }

    public void setWsProtocol(String wsProtocol) {
        this.wsProtocol = wsProtocol;
    }

    /**
     * Reads in exactly the order writeExternal writes, with the same primitive types. Any field
     * added or moved must change both methods together, or every later read takes the wrong bytes.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Strings go through readObject and writeObject, so null values survive the round trip.
        this.urlProtocol = (String) in.readObject();
        this.urlHost = (String) in.readObject();
        this.urlURI = (String) in.readObject();
        this.urlQueryOriginal = (String) in.readObject();
        this.urlDisplay = (String) in.readObject();
        this.port = in.readInt();
        this.eventAppErrorCount = in.readInt();
        this.eventHttpErrorCount = in.readInt();
        this.eventInfoCount = in.readInt();
        this.eventPerformanceCount = in.readInt();
        this.downloadThreshold = in.readInt();
        this.serverThreshold = in.readInt();
        this.availabilityThreshold = in.readDouble();
        this.latency = in.readDouble();
        this.stopped = in.readBoolean();
        this.sessionCompSeq = in.readInt();
        this.hostParameterization = (String) in.readObject();
        this.uriParameterization = (String) in.readObject();
        this.urlQueryParameterization = (String) in.readObject();
        this.urlPostData = (String) in.readObject();
        this.urlHttpMethod = (String) in.readObject();
        this.sessionStartTime = in.readLong();
        this.ssOnError = in.readBoolean();
        this.clientPort = in.readInt();
        // Replaces the whole map with the one read from the stream, so entries set before this
        // call are discarded.
        this.values = ExternalizerHelper.readExternalPropsMap(in);
        this.operationId = in.readInt();
        this.operationName = (String) in.readObject();
        this.wsFaultCode = (String) in.readObject();
        this.wsFaultReason = (String) in.readObject();
        this.wsProtocol = (String) in.readObject();
    }

    /**
     * The superclass data is written first because readExternal reads it first. The operation and
     * fault fields come last, after the values map.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(this.urlProtocol);
        out.writeObject(this.urlHost);
        out.writeObject(this.urlURI);
        out.writeObject(this.urlQueryOriginal);
        out.writeObject(this.urlDisplay);
        out.writeInt(this.port);
        out.writeInt(this.eventAppErrorCount);
        out.writeInt(this.eventHttpErrorCount);
        out.writeInt(this.eventInfoCount);
        out.writeInt(this.eventPerformanceCount);
        out.writeInt(this.downloadThreshold);
        out.writeInt(this.serverThreshold);
        out.writeDouble(this.availabilityThreshold);
        out.writeDouble(this.latency);
        out.writeBoolean(this.stopped);
        out.writeInt(this.sessionCompSeq);
        out.writeObject(this.hostParameterization);
        out.writeObject(this.uriParameterization);
        out.writeObject(this.urlQueryParameterization);
        out.writeObject(this.urlPostData);
        out.writeObject(this.urlHttpMethod);
        out.writeLong(this.sessionStartTime);
        out.writeBoolean(this.ssOnError);
        out.writeInt(this.clientPort);
        // The map is written through the helper rather than as a single object. The matching
        // readExternalPropsMap call must stay at the same position in readExternal.
        ExternalizerHelper.writeExternalPropsMap(this.values, out);
        out.writeInt(operationId);
        out.writeObject(operationName);
        out.writeObject(wsFaultCode);
        out.writeObject(wsFaultReason);
        out.writeObject(wsProtocol);
    }

    /**
     * Prints every field on its own line, including the values map and the superclass's string.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("WebService{");
        buf.append(super.toString()).append(" ::: ");
        buf.append("\nurlProtocol=").append(urlProtocol);
        buf.append("\nurlHost=").append(urlHost);
        buf.append("\nurlURI=").append(urlURI);
        buf.append("\nurlQueryOriginal=").append(urlQueryOriginal);
        buf.append("\nurlDisplay=").append(urlDisplay);
        buf.append("\nport=").append(port);
        buf.append("\neventAppErrorCount=").append(eventAppErrorCount);
        buf.append("\neventHttpErrorCount=").append(eventHttpErrorCount);
        buf.append("\neventInfoCount=").append(eventInfoCount);
        buf.append("\neventPerformanceCount=").append(eventPerformanceCount);
        buf.append("\ndownloadThreshold=").append(downloadThreshold);
        buf.append("\nserverThreshold=").append(serverThreshold);
        buf.append("\navailabilityThreshold=").append(availabilityThreshold);
        buf.append("\nlatency=").append(latency);
        buf.append("\nstopped=").append(stopped);
        buf.append("\nsessionCompSeq=").append(sessionCompSeq);
        buf.append("\nhostParameterization=").append(hostParameterization);
        buf.append("\nuriParameterization=").append(uriParameterization);
        buf.append("\nurlQueryParameterization=").append(urlQueryParameterization);
        buf.append("\nurlPostData=").append(urlPostData);
        buf.append("\nurlHttpMethod=").append(urlHttpMethod);
        buf.append("\nsessionStartTime=").append(sessionStartTime);
        buf.append("\nssOnError=").append(ssOnError);
        buf.append("\nclientPort=").append(clientPort);
        buf.append("\nvalues=").append(values);
        buf.append("\noperationId=").append(operationId);
        // Shows the cached boxed id, which prints as null until getOperationIdAsInteger has been
        // called.
        buf.append("\noperationIdAsInteger=").append(operationIdAsInteger);
        buf.append("\noperationName=").append(operationName);
        buf.append("\nwsFaultCode=").append(wsFaultCode);
        buf.append("\nwsFaultReason=").append(wsFaultReason);
        buf.append("\nwsProtocol=").append(wsProtocol);
        buf.append('}');
        return buf.toString();
    }
}
