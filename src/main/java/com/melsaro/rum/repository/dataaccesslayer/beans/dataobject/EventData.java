/*
 * Plain holder for one event row: callers read and write its public fields directly, and it adds
 * no behaviour beyond being serializable.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * Maps data from the Events table data file.
 */
public class EventData extends BaseData implements Serializable {
    public String GUID;
    public int pageSeqId;
    public int componentSeq;
    public long timeStamp;
    public int serverIP;
    public String extraData;
    public int pageID;
    public String application;
    public String name;
}
