/*
 * Holds the state of one session for recovery as a JavaBean. It covers identity and server fields,
 * page and byte counters, download-time totals split by page availability, client and protocol
 * details, event counters, end-user rule, IP, range and location, user identity strings, latency
 * figures, probe IP and last page time. Every accessor just stores or returns its field with no
 * check, conversion or derived value, so the caller keeps the fields consistent. Unset numbers
 * read as 0 and unset strings as null.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

/**
 * Maps session recovery data from SessionRecover table data file.
 */
public class SessionRecoverData extends BaseData {


    /**
     * GUID and sessionId are held side by side; nothing here derives one from the other or checks
     * the format of either.
     */
    private String GUID;
    private String sessionId;
    /**
     * startTime, dwellTime and lastPageTime are longs whose units this class neither fixes nor
     * compares.
     */
    private long startTime;
    /**
     * serverIP and serverName are set separately, so they can disagree; nothing links them.
     */
    private int serverIP;
    private String serverName;
    private int application;

    /**
     * pageHits, pageFailure and expectedPageHits are independent ints; no rule here keeps failures
     * at or below hits, or hits at or below the expected count.
     */
    private int pageHits;
    private int pageFailure;
    private int expectedPageHits;
    /**
     * totalBytes is a long, so session totals past the int range fit.
     */
    private long totalBytes;
    /**
     * Download time is kept as two separate long totals, one for available and one for unavailable
     * pages; no combined total is stored or computed here, so a reader who needs it must add the
     * two.
     */
    private long totalDownloadTimeForAvailablePages;
    private long totalDownloadTimeForUnavailablePages;

    /**
     * Client details are free strings with no normalisation.
     */
    private String operatingSystem;
       private String browserType;
    private String sessionReferrer;

    /**
     * httpVersion and protocol are separate strings; neither is parsed or checked.
     */
    private String httpVersion;
    private String protocol;
    private long dwellTime;

    /**
     * The four event counters are plain ints that this class never increments or bounds.
     */
    private int eventAppErrorCount;
    private int eventHttpErrorCount;
    private int eventInfoCount;
    private int eventPerformanceCount;

    /**
     * endUserRuleID is stored as given; this class does not look it up or tie it to the IP fields.
     */
    private int endUserRuleID;
    private int endUserIP;
    /**
     * endUserFromIP and endUserToIP carry no ordering check, and endUserIP is not tested against
     * them.
     */
    private int endUserFromIP;
    private int endUserToIP;
    /**
     * City, state and country are independent strings, and there is no combined location field,
     * unlike the session row bean.
     */
    private String endUserCity;
    private String endUserState;
    private String endUserCountry;

    /**
     * userName and userLegacyName are both kept; neither is derived from the other, nor from
     * userDomain or userHost.
     */
    private String userName;
       private String userLegacyName;
       private String userDomain;
    private String userHost;
    private String userSubnetName; 

    /**
     * totalLatency is a long sum and latencyThreshold is an int; nothing here compares the two or
     * flags a breach.
     */
    private long totalLatency;
    private int latencyThreshold;

    /**
     * probeIP is an int kept apart from serverIP and endUserIP.
     */
    private int probeIP;

    private long lastPageTime;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getServerIP() {
        return serverIP;
    }

    public void setServerIP(int serverIP) {
        this.serverIP = serverIP;
    }

    public String getServerName() {
           return serverName;
       }

       public void setServerName(String serverName) {
           this.serverName = serverName;
       }

       public int getApplication() {
        return application;
    }

    public void setApplication(int application) {
        this.application = application;
    }

    public int getPageHits() {
           return pageHits;
       }

       public void setPageHits(int pageHits) {
           this.pageHits = pageHits;
       }

       public int getPageFailure() {
        return pageFailure;
    }

    public void setPageFailure(int pageFailure) {
        this.pageFailure = pageFailure;
    }

    public int getExpectedPageHits() {
        return expectedPageHits;
    }

    /**
     * Any int is accepted, including a value smaller than pageHits.
     */
    public void setExpectedPageHits(int expectedPageHits) {
        this.expectedPageHits = expectedPageHits;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalDownloadTimeForAvailablePages() {
        return totalDownloadTimeForAvailablePages;
    }

    public void setTotalDownloadTimeForAvailablePages(long totalDownloadTimeForAvailablePages) {
        this.totalDownloadTimeForAvailablePages = totalDownloadTimeForAvailablePages;
    }

    public long getTotalDownloadTimeForUnavailablePages() {
        return totalDownloadTimeForUnavailablePages;
    }

    public void setTotalDownloadTimeForUnavailablePages(long totalDownloadTimeForUnavailablePages) {
        this.totalDownloadTimeForUnavailablePages = totalDownloadTimeForUnavailablePages;
    }

    public String getOperatingSystem() {
           return operatingSystem;
       }

       public void setOperatingSystem(String operatingSystem) {
           this.operatingSystem = operatingSystem;
       }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getSessionReferrer() {
        return sessionReferrer;
    }

    public void setSessionReferrer(String sessionReferrer) {
        this.sessionReferrer = sessionReferrer;
    }

    public String getHttpVersion() {
        return httpVersion;
    }

    public void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public long getDwellTime() {
        return dwellTime;
    }

    public void setDwellTime(long dwellTime) {
        this.dwellTime = dwellTime;
    }

    public int getEventAppErrorCount() {
        return eventAppErrorCount;
    }

    public void setEventAppErrorCount(int eventAppErrorCount) {
        this.eventAppErrorCount = eventAppErrorCount;
    }

    public int getEventHttpErrorCount() {
        return eventHttpErrorCount;
    }

    public void setEventHttpErrorCount(int eventHttpErrorCount) {
        this.eventHttpErrorCount = eventHttpErrorCount;
    }

    public int getEventInfoCount() {
        return eventInfoCount;
    }

    public void setEventInfoCount(int eventInfoCount) {
        this.eventInfoCount = eventInfoCount;
    }

    public int getEventPerformanceCount() {
        return eventPerformanceCount;
    }

    public void setEventPerformanceCount(int eventPerformanceCount) {
        this.eventPerformanceCount = eventPerformanceCount;
    }

    public int getEndUserRuleID() {
        return endUserRuleID;
    }

    public void setEndUserRuleID(int endUserRuleID) {
        this.endUserRuleID = endUserRuleID;
    }

    public int getEndUserIP() {
        return endUserIP;
    }

    public void setEndUserIP(int endUserIP) {
        this.endUserIP = endUserIP;
    }

    public int getEndUserFromIP() {
        return endUserFromIP;
    }

    public void setEndUserFromIP(int endUserFromIP) {
        this.endUserFromIP = endUserFromIP;
    }

    public int getEndUserToIP() {
        return endUserToIP;
    }

    public void setEndUserToIP(int endUserToIP) {
        this.endUserToIP = endUserToIP;
    }

    public String getEndUserCity() {
        return endUserCity;
    }

    public void setEndUserCity(String endUserCity) {
        this.endUserCity = endUserCity;
    }

    public String getEndUserState() {
        return endUserState;
    }

    public void setEndUserState(String endUserState) {
        this.endUserState = endUserState;
    }

    public String getEndUserCountry() {
        return endUserCountry;
    }

    public void setEndUserCountry(String endUserCountry) {
        this.endUserCountry = endUserCountry;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

       public String getUserLegacyName() {
        return userLegacyName;
    }

    public void setUserLegacyName(String userLegacyName) {
        this.userLegacyName = userLegacyName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getUserHost() {
           return userHost;
       }

       public void setUserHost(String userHost) {
           this.userHost = userHost;
       }

       public String getUserSubnetName() {
           return userSubnetName;
       }

       public void setUserSubnetName(String userSubnetName) {
           this.userSubnetName = userSubnetName;
       }

    public long getTotalLatency() {
        return totalLatency;
    }

    /**
     * Replaces the total rather than adding to it, so callers that accumulate must pass the new
     * sum.
     */
    public void setTotalLatency(long totalLatency) {
        this.totalLatency = totalLatency;
    }

    public int getLatencyThreshold() {
        return latencyThreshold;
    }

    public void setLatencyThreshold(int latencyThreshold) {
        this.latencyThreshold = latencyThreshold;
    }

    public int getProbeIP() {
        return probeIP;
    }

    public void setProbeIP(int probeIP) {
        this.probeIP = probeIP;
    }

    public long getLastPageTime() {
        return lastPageTime;
    }

    /**
     * Stores the value even if it is earlier than startTime; no ordering is enforced.
     */
    public void setLastPageTime(long lastPageTime) {
        this.lastPageTime = lastPageTime;
    }
}
