/*
 * Holds an end user together with a GUID and a timestamp; the timestamp is package-private, so
 * only same-package code such as EndUserBatch reads it.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;

public class EndUserWrapper
{
    public EndUser endUser;
    public String GUID;
    long timeStamp;

    public EndUserWrapper(EndUser endUser, String GUID, long timeStamp)
    {
        this.endUser = endUser;
        this.GUID = GUID;
        this.timeStamp = timeStamp;
    }
}
