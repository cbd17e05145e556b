package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * Maps data from the OpenSessionEvent table data file.
 */
public class OpenSessionEvent extends BaseData implements Serializable {
    /**
     * Links a session GUID to one event ID; both fields are read and written directly.
     */
    public String GUID;
    public int eventID;
}
