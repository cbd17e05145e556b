/*
 * Holds a page snapshot as raw bytes keyed by GUID and component sequence; the fields are public
 * and are also reachable through plain accessors.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/*
This class holds a snapshot of the page object.
 */
public class SnapShotData extends BaseData implements Serializable{

    public String GUID;
    public int componentSeq;

    /**
     * The byte array is stored and returned by reference, so edits by any holder change the
     * snapshot.
     */
    public byte[] snapShotData;

    public SnapShotData() {
    }

    public String getGUID() {
           return GUID;
       }

       public void setGUID(String GUID) {
           this.GUID = GUID;
       }

       public int getComponentSeq() {
           return componentSeq;
       }

       public void setComponentSeq(int componentSeq) {
         this.componentSeq = componentSeq;
       }

    public byte[] getSnapShotData() {
        return snapShotData;
    }

    public void setSnapShotData(byte[] snapShotData) {
        this.snapShotData = snapShotData;
    }



}
