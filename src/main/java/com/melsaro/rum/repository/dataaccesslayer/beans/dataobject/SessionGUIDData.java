/*
 * Pairs a session GUID with its start time in a small serializable bean; both accessors just store
 * and return, with GUID starting as null and startTime as 0.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

/**
 * Holds GUID and startTime of a session
 */
public class SessionGUIDData extends BaseData {
    private String GUID;
    private long startTime;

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
}
