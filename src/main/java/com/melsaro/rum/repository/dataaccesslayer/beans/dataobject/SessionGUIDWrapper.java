/*
 * Wraps a SessionGUIDData together with an application ID and can rewrite the held GUID into an
 * application one. The setters fill the inner object and applicationID. getApplicationGUIDData
 * then runs GUIDUtils.isValidBBGUID on the GUID and, if it passes, replaces the GUID with
 * GUIDUtils.bbGuidToApplicationGuid(guid, applicationID), so applicationID must be set before that
 * call.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import com.melsaro.rum.engine.common.utils.GUIDUtils;

public class SessionGUIDWrapper extends BaseData {
    private SessionGUIDData seesionGuid = new SessionGUIDData();
    private int applicationID; /* The application the session belongs to. */

    public void setGUID(String GUID) {
        seesionGuid.setGUID(GUID);
    }

    public long getStartTime() {
        return seesionGuid.getStartTime();
    }

    public void setStartTime(long startTime) {
        seesionGuid.setStartTime(startTime);
    }

    public int getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public SessionGUIDData getApplicationGUIDData() {
        // The rewrite changes the stored GUID itself and the inner instance is returned, not a
        // copy, so toString and later callers see the rewritten value.
        if (GUIDUtils.isValidBBGUID(seesionGuid.getGUID())) {
            String appGUID = GUIDUtils.bbGuidToApplicationGuid(seesionGuid.getGUID(), applicationID);
            this.seesionGuid.setGUID(appGUID);
        }

        return seesionGuid;
    }


    @Override
    public String toString() {
        return new StringBuffer().append("SessionGUIDWrapper{")
                .append("seesionGuid=").append(seesionGuid.getGUID())
                .append(", startTime=").append(seesionGuid.getStartTime())
                .append(", applicationID=").append(applicationID)
                .append("}")
                .toString();
    }
}
