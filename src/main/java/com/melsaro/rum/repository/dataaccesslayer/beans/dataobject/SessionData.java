/*
 * Holds one session row as a JavaBean: identity (GUID, start and end time, application), end-user
 * details (name, domain, host, subnet, IP and an IP range, location strings), client details
 * (operating system, browser, referrer), aggregates (bytes, duration, page hits, four event
 * counters), server IP and last page time. Each setter only stores its argument, and each getter
 * returns it. No value is derived from another, so keeping related fields consistent is the
 * caller's job. Unset numeric fields read as 0 and unset strings as null.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * Maps session data from Session table data file.
 */
public class SessionData extends BaseData implements Serializable {
    /**
     * Stored as given; no format check is made on the GUID, and it is not tied to application or
     * startTime in this class.
     */
    private String GUID;
    /**
     * startTime, endTime and lastPageTime are longs whose units are not fixed here; the class
     * never compares them, so an end before a start is accepted.
     */
    private long startTime;
    private int application;
    private String userName;
    private int endUserIP;
    private String operatingSystem;
    private String browserType;
    private String sessionReferrer;
    /**
     * totalBytes is a long here, unlike the int byte counts in the page beans, so it can hold
     * session totals beyond the int range.
     */
    private long totalBytes;
    private long endTime;
    /**
     * sessionDuration is stored independently and is not computed from startTime and endTime, so a
     * caller that updates either end must also set it to keep them in step.
     */
    private long sessionDuration;
    private String userDomain;
    private String userHost;
    /**
     * The four event counters and pageHits are plain ints; nothing increments them here, and
     * nothing stops negative values.
     */
    private int eventAppErrorCount;
    private int eventHttpErrorCount;
    private int eventInfoCount;
    private int eventPerformanceCount;
    private int pageHits;
    private String userSubnetName;

    /**
     * endUserFromIP and endUserToIP are separate ints with no ordering check, so from may exceed
     * to, and endUserIP is not tested against the range.
     */
    private int endUserFromIP;
    private int endUserToIP;
    /**
     * Location strings are independent; endUserLocation is not built from country, state and city
     * here.
     */
    private String endUserLocation;
    private String endUserCountry;
    private String endUserState;
    private String endUserCity;
    /**
     * serverIP is an int like endUserIP; its accessors sit at the top of the class, out of field
     * order.
     */
    private int serverIP;
    private long lastPageTime;

    public int getServerIP() {
        return serverIP;
    }

    public void setServerIP(int serverIP) {
        this.serverIP = serverIP;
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

    public String getEndUserLocation() {
        return endUserLocation;
    }

    public void setEndUserLocation(String endUserLocation) {
        this.endUserLocation = endUserLocation;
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

    public String getUserSubnetName() {
        return userSubnetName;
    }

    public void setUserSubnetName(String userSubnetName) {
        this.userSubnetName = userSubnetName;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getApplication() {
        return application;
    }

    public void setApplication(int application) {
        this.application = application;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getEndUserIP() {
        return endUserIP;
    }

    public void setEndUserIP(int endUserIP) {
        this.endUserIP = endUserIP;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getSessionReferrer() {
        return sessionReferrer;
    }

    public void setSessionReferrer(String sessionReferrer) {
        this.sessionReferrer = sessionReferrer;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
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

    public int getPageHits() {
        return pageHits;
    }

    public void setPageHits(int pageHits) {
        this.pageHits = pageHits;
    }

    public String getUserHost() {
        return userHost;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    public long getSessionDuration() {
        return sessionDuration;
    }

    public void setSessionDuration(long sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public long getLastPageTime() {
        return lastPageTime;
    }

    public void setLastPageTime(long lastPageTime) {
        this.lastPageTime = lastPageTime;
    }
}
