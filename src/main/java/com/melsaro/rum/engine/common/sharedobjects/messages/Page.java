/*
 * Holds the measurements for one captured page view as an externalizable message object, on top of
 * the URL and identity fields kept by PageBase. Timing, byte, response-code, component and
 * availability figures live in a string-keyed map and are read back by casting getters. Counters,
 * thresholds and URL parameterization sit in plain fields. The threshold checks and "color"
 * methods compare a stored time with its threshold, so both must be set before they are called.
 * The copy constructor, toString and the externalization pair each walk the same set of fields, so
 * a new field has to be added to all of them, in matching order for read and write.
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
 * <p>Title: Model Objects</p>
 * <p/>
 * <p>Description: Core of the model representation of a Page (BCP)</p>
 */
public class Page extends PageBase implements Ruleable, Externalizable {

    /**
     * Keys into the values map; each key has one getter/setter pair below, and the public get()
     * also accepts them for direct lookup.
     */
    public final static String
            SERVER_RESPONSE_CODE = "SERVER_RESPONSE_CODE",
            SERVER_TIME = "SERVER_TIME",
            DOWNLOAD_TIME = "DOWNLOAD_TIME",
            NETWORK_TIME = "NETWORK_TIME",
            CLIENT_TIME = "CLIENT_TIME",
            PAGE_BYTES_IN = "PAGE_BYTES_IN",
            PAGE_BYTES_OUT = "PAGE_BYTES_OUT",
            PAGE_BYTES = "PAGE_BYTES",
            PAGE_COMPONENTS = "PAGE_COMPONENTS",
            AVAILABILITY = "AVAILABILITY";

    /**
     * Field initializers (pageHits = 1, empty strings, a fresh values map) run after the super
     * call and before init(), so init writes into the new map. Availability is the only map entry
     * a new Page starts with, so the other map-backed getters fail until their setters have run.
     */
    public Page() {
        super("Page");
        init();
    }

    /**
     * Copies every field of this class. The map is copied into a new HashMap, so later puts on
     * either page don't show in the other, while the stored values themselves are shared. init()
     * is not called here, so availability is whatever the source page holds.
     */
    public Page(Page page) {
        super(page);
        eventAppErrorCount = page.eventAppErrorCount;
        eventHttpErrorCount = page.eventHttpErrorCount;
        eventInfoCount = page.eventInfoCount;
        eventPerformanceCount = page.eventPerformanceCount;
        pageAvailabilityThreshold = page.pageAvailabilityThreshold;
        pageDownloadThreshold = page.pageDownloadThreshold;
        pageDwellTime = page.pageDwellTime;
        pageHits = page.pageHits;
        pageLatency = page.pageLatency;
        pageServerThreshold = page.pageServerThreshold;
        pageStop = page.pageStop;
        sessionCompSeq = page.sessionCompSeq;
        urlHttpMethod = page.urlHttpMethod;
        urlPostData = page.urlPostData;
        hostParameterization = page.hostParameterization;
        uriParameterization = page.uriParameterization;
        urlQueryParameterization = page.urlQueryParameterization;
        sessionStartTime = page.sessionStartTime;
        ssOnError = page.ssOnError;
        clientPort = page.clientPort;
        values = new HashMap<String, Object>(page.values);
    }

    private void init() {
        setAvailability(true);
    }

    /**
     * Returns null for a key that was never set; the typed getters unbox this result, so they
     * throw NullPointerException when their key is absent.
     */
    public Object get(String key) {
        return values.get(key);
    }

    /*
    *
    * Page Level Event Handling
    */
    private int eventAppErrorCount;
    private int eventHttpErrorCount;
    private int eventInfoCount;
    private int eventPerformanceCount;
    /*
    * Page Threshold on Download
    */

    private int pageDownloadThreshold;
    /*
    * Page Threshold on Server
    */
    private int pageServerThreshold;
    /*
    * Page Threshold on Availability
    */
    private double pageAvailabilityThreshold;
    /*
    * Page dwell time
    */
    private int pageDwellTime;
    /*
    * The latency on page availability
    */
    private double pageLatency;
    /*
    * Page Hit Count
    */
    private int pageHits = 1;
    /*
    * Signals the ending of the page
    */
    private boolean pageStop;

    /*
    * Sequential ID of the page within its containing session
    */
    private int sessionCompSeq;

    /*
    * Parameterization for HOST part of the URL
    */
    private String hostParameterization = "";
    /*
    * Parameterization for URI part of the URL
    */
    private String uriParameterization = "";
    /*
    * Parameterization for URI Query part of the URL
    */
    private String urlQueryParameterization = "";

    /*
    *  POST data for a given page
    */
    private String urlPostData = "";

    /*
    *  HTTP Method used for a given request
    */
    private String urlHttpMethod = "";
    private long sessionStartTime;

    private boolean ssOnError; //records if session errored out

    /**
     * Raw map holding the keyed measurements. The setters store boxed Integer and Boolean values,
     * and readExternal replaces the whole map with whatever ExternalizerHelper reads.
     */
    private Map values = new HashMap();

    public final int getPageServerTime() {
        return (Integer) get(SERVER_TIME);
    }

    public final void setPageServerTime(int serverTime) {
        values.put(SERVER_TIME, new Integer(serverTime));
    }

    public int getPageNetworkTime() {
        return (Integer) get(NETWORK_TIME);
    }

    public void setPageNetworkTime(int networkTime) {
        values.put(NETWORK_TIME, new Integer(networkTime));
    }

    public final int getPageDownloadTime() {
        return (Integer) get(DOWNLOAD_TIME);
    }

    public void setPageDownloadTime(int downloadTime) {
        values.put(DOWNLOAD_TIME, new Integer(downloadTime));
    }

    public int getPageClientTime() {
        return (Integer) get(CLIENT_TIME);
    }

    public void setPageClientTime(int clientTime) {
        values.put(CLIENT_TIME, new Integer(clientTime));
    }

    /**
     * Works on a fresh page without a prior setter call, because the default constructor seeds
     * this entry with true through init().
     */
    public final boolean getAvailability() {
        return (Boolean) get(AVAILABILITY);
    }

    /**
     * Stores the shared Boolean constants rather than allocating new Boolean objects.
     */
    public void setAvailability(boolean availability) {
        values.put(AVAILABILITY, availability ? Boolean.TRUE : Boolean.FALSE);
    }

    public int getServerResponseCode() {
        return (Integer) get(SERVER_RESPONSE_CODE);
    }

    public void setServerResponseCode(int serverResponseCode) {
        values.put(SERVER_RESPONSE_CODE, new Integer(serverResponseCode));
    }

    public int getPageBytesIn() {
        return (Integer) get(PAGE_BYTES_IN);
    }

    public void setPageBytesIn(int pageBytesIn) {
        values.put(PAGE_BYTES_IN, new Integer(pageBytesIn));
    }

    public int getPageBytesOut() {
        return (Integer) get(PAGE_BYTES_OUT);
    }

    public void setPageBytesOut(int pageBytesOut) {
        values.put(PAGE_BYTES_OUT, new Integer(pageBytesOut));
    }

    public int getPageBytes() {
        return (Integer) get(PAGE_BYTES);
    }

    public void setPageBytes(int pageBytes) {
        values.put(PAGE_BYTES, new Integer(pageBytes));
    }

    /**
     * Get AppError counter.
     *
     * @return - error counter
     */
    public int getEventAppErrorCount() {
        return eventAppErrorCount;
    }

    /**
     * Add 1 to AppError counter
     */
    public void addEventAppErrorCount() {
        this.eventAppErrorCount++;
    }

    /**
     * Get Http Status Error counter
     *
     * @return - error counter
     */
    public int getEventHttpErrorCount() {
        return eventHttpErrorCount;
    }

    public void addEventHttpErrorCount() {
        this.eventHttpErrorCount++;
    }

    public int getEventInfoCount() {
        return eventInfoCount;
    }

    /**
     * Add 1 to Info event counter
     */
    public void addEventInfoCount() {
        this.eventInfoCount++;
    }

    public final int getPageDownloadThreshold() {
        return pageDownloadThreshold;
    }

    public final void setPageDownloadThreshold(int pageDownloadThreshold) {
        this.pageDownloadThreshold = pageDownloadThreshold;
    }

    public final int getPageServerThreshold() {
        return pageServerThreshold;
    }

    public void setPageServerThreshold(int pageServerThreshold) {
        this.pageServerThreshold = pageServerThreshold;
    }

    public final double getPageAvailabilityThreshold() {
        return pageAvailabilityThreshold;
    }

    public void setPageAvailabilityThreshold(double pageAvailabilityThreshold) {
        this.pageAvailabilityThreshold = pageAvailabilityThreshold;
    }

    public int getPageDwellTime() {
        return pageDwellTime;
    }

    public void setPageDwellTime(int pageDwellTime) {
        this.pageDwellTime = pageDwellTime;
    }

    public double getPageLatency() {
        return pageLatency;
    }

    public void setPageLatency(double pageLatency) {
        this.pageLatency = pageLatency;
    }

    public boolean isPageStop() {
        return pageStop;
    }

    public void setPageStop(boolean pageStop) {
        this.pageStop = pageStop;
    }

    /**
     * The page timestamp is the inherited timestamp; these two methods only give it a
     * page-specific name.
     */
    public long getPageTimestamp() {
        return super.getTimestamp();
    }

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
        return urlQueryParameterization;
    }

    public void setUrlQueryParameterization(String urlQueryParameterization) {
        this.urlQueryParameterization = urlQueryParameterization;
    }

    public String getHostParameterization() {
        return hostParameterization;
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
        return urlPostData;
    }

    public void setUrlPostData(String urlPostData) {
        this.urlPostData = urlPostData;
    }

    public String getUrlHttpMethod() {
        return urlHttpMethod;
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

    /**
     * Only the performance counter has both a setter and an increment. The other three event
     * counters change only through their add methods, the copy constructor and readExternal.
     */
    public void addEventPerformanceCount() {
        this.eventPerformanceCount++;
    }

    /**
     * pageHits starts at 1 and has no setter, so only the copy constructor and readExternal change
     * it.
     */
    public int getPageHits() {
        return pageHits;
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
     * The || short-circuits: when download time is over its threshold, server time is never read,
     * so a missing SERVER_TIME entry throws only when the download check is false. A time equal to
     * its threshold is not a problem; for example, download 1000 against threshold 1000 gives
     * false.
     */
    public boolean isPagePerformanceProblem() {
        return getPageDownloadTime() > pageDownloadThreshold ||
                getPageServerTime() > pageServerThreshold;

    }

    /**
     * Each over/below pair splits on the same boundary, with a time equal to the threshold counted
     * as below, so exactly one method of each pair returns true.
     */
    public boolean isOverServerThreshold() {
        return getPageServerTime() > pageServerThreshold;
    }

    public boolean isBelowServerThreshold() {
        return getPageServerTime() <= pageServerThreshold;
    }

    public boolean isOverpageDownloadThreshold() {
        return getPageDownloadTime() > pageDownloadThreshold;
    }

    public boolean isBelowpageDownloadThreshold() {
        return getPageDownloadTime() <= pageDownloadThreshold;
    }

    /**
     * Signed distance from the download threshold, where positive means slower than allowed. For
     * example, download 1200 with threshold 1000 gives 200.0, and 800 gives -200.0. The
     * subtraction is done in int before widening to double.
     */
    public final double getPageColor() {
        return getPageDownloadTime() - getPageDownloadThreshold();
    }

    /**
     * Turns availability into 100 or 0 and subtracts the threshold. With threshold 95, an
     * available page gives 5.0 and an unavailable page gives -95.0.
     */
    public final double getAvailabilityColor() {
        return (getAvailability() ? 100.0 : 0) - getPageAvailabilityThreshold();
    }

    /**
     * Same sign rule as getPageColor, but for server time; for example, server 300 against
     * threshold 500 gives -200.0.
     */
    public final double getServerColor() {
        return getPageServerTime() - getPageServerThreshold();
    }

    public int getPageComponents() {
        return (Integer) get(PAGE_COMPONENTS);
    }

    public void setPageComponents(int pageComponents) {
        values.put(PAGE_COMPONENTS, new Integer(pageComponents));
    }

    /**
     * Joins the protocol, "://" and the three parameterized parts without adding any separator or
     * port, so any "/" or "?" must already be in the stored strings. The parameterized parts start
     * as "", so unset parts add nothing, while a null protocol is appended as the text "null" by
     * StringBuffer.
     */
    public String getUrlAfterParameterization() {
        StringBuffer s = new StringBuffer();
        s.append(getUrlProtocol()).append("://").append(getHostParameterization()).append(getUriParameterization())
                .append(getUrlQueryParameterization());
        return s.toString();
    }

    /**
     * Declared here but handled like the other fields: copied by the copy constructor, printed by
     * toString and externalized right after ssOnError.
     */
    private int clientPort;

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    /**
     * Nests the PageBase text first, then prints this class's fields, with the map shown through
     * its own toString.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Page{");
        buf.append("\nsuper::").append(super.toString());
        buf.append("\neventAppErrorCount=").append(eventAppErrorCount);
        buf.append("\neventHttpErrorCount=").append(eventHttpErrorCount);
        buf.append("\neventInfoCount=").append(eventInfoCount);
        buf.append("\neventPerformanceCount=").append(eventPerformanceCount);
        buf.append("\npageDownloadThreshold=").append(pageDownloadThreshold);
        buf.append("\npageServerThreshold=").append(pageServerThreshold);
        buf.append("\npageAvailabilityThreshold=").append(pageAvailabilityThreshold);
        buf.append("\npageDwellTime=").append(pageDwellTime);
        buf.append("\npageLatency=").append(pageLatency);
        buf.append("\npageHits=").append(pageHits);
        buf.append("\npageStop=").append(pageStop);
        buf.append("\nsessionCompSeq=").append(sessionCompSeq);
        buf.append("\nhostParameterization=").append(hostParameterization);
        buf.append("\nuriParameterization=").append(uriParameterization);
        buf.append("\nurlQueryParameterization=").append(urlQueryParameterization);
        buf.append("\nurlPostData=").append(urlPostData);
        buf.append("\nurlHttpMethod=").append(urlHttpMethod);
        buf.append("\nsessionStartTime=").append(sessionStartTime);
        buf.append("\nssOnError=").append(ssOnError);
        buf.append("\nvalues=").append(values);
        buf.append("\nclientPort=").append(clientPort);
        buf.append("\n}");
        return buf.toString();
    }

    /**
     * Must read in exactly the order writeExternal writes, after the superclass part; a change on
     * one side alone makes every later field read the wrong bytes. Deserialization first runs the
     * public no-arg constructor, so init's availability entry exists only until values is replaced
     * by the map read last.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        eventAppErrorCount = in.readInt();
        eventHttpErrorCount = in.readInt();
        eventInfoCount = in.readInt();
        eventPerformanceCount = in.readInt();
        pageDownloadThreshold = in.readInt();
        pageServerThreshold = in.readInt();
        pageAvailabilityThreshold = in.readDouble();
        pageDwellTime = in.readInt();
        pageLatency = in.readDouble();
        pageHits = in.readInt();
        pageStop = in.readBoolean();
        sessionCompSeq = in.readInt();
        hostParameterization = (String) in.readObject();
        uriParameterization = (String) in.readObject();
        urlQueryParameterization = (String) in.readObject();
        urlPostData = (String) in.readObject();
        urlHttpMethod = (String) in.readObject();
        sessionStartTime = in.readLong();
        ssOnError = in.readBoolean();
        clientPort = in.readInt();
        values = ExternalizerHelper.readExternalPropsMap(in);
    }

    /**
     * Writes the superclass fields first, then this class's fields in the order readExternal
     * expects, ending with the map through ExternalizerHelper. Strings go through writeObject, so
     * null parameterization strings round-trip as null.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(eventAppErrorCount);
        out.writeInt(eventHttpErrorCount);
        out.writeInt(eventInfoCount);
        out.writeInt(eventPerformanceCount);
        out.writeInt(pageDownloadThreshold);
        out.writeInt(pageServerThreshold);
        out.writeDouble(pageAvailabilityThreshold);
        out.writeInt(pageDwellTime);
        out.writeDouble(pageLatency);
        out.writeInt(pageHits);
        out.writeBoolean(pageStop);
        out.writeInt(sessionCompSeq);
        out.writeObject(hostParameterization);
        out.writeObject(uriParameterization);
        out.writeObject(urlQueryParameterization);
        out.writeObject(urlPostData);
        out.writeObject(urlHttpMethod);
        out.writeLong(sessionStartTime);
        out.writeBoolean(ssOnError);
        out.writeInt(clientPort);
        ExternalizerHelper.writeExternalPropsMap(values, out);
    }
}
