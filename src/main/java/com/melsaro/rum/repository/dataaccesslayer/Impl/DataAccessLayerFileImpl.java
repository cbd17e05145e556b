/*
 * Accepts runtime data writes without storing anything: each insert only logs at debug level how
 * many items it received, and a null list counts as zero. Truncation only logs, and open-session
 * recovery returns an empty array, so callers get a valid result and no persisted state.
 */
package com.melsaro.rum.repository.dataaccesslayer.Impl;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionRecoverData;

import java.util.List;

import org.apache.log4j.Category;

public class DataAccessLayerFileImpl implements DataAccessLayer {

    /**
     * Unlike the configuration file layer, the calls here are not guarded by isDebugEnabled, so
     * the message strings are built even when debug is off.
     */
    private static final Category log = LogFactory.getEasyLog(DataAccessLayerFileImpl.class);

    /**
     * Example: a null insert list and an update list of 3 log "Insert=0 Update=3".
     */
    public void insertSessions(List insertSessions, List updateSessions) throws DataAccessLayerException {
        int insertSessionsSize = (insertSessions == null)?0:insertSessions.size();
        int updateSessionsSize = (updateSessions == null) ? 0 : updateSessions.size();
        log.debug("insertSessions: Insert=" + insertSessionsSize + " Update=" + updateSessionsSize);
    }

    public void insertPages(List pages) throws DataAccessLayerException {
        log.debug("insertPages: Insert=" + ((pages == null) ? 0 : pages.size()));
    }

    public void insertWebServices(List webservices) throws DataAccessLayerException {
        log.debug("insertWebServices: Insert=" + ((webservices == null) ? 0 : webservices.size()));
    }

    public void insertEvents(List events) throws  DataAccessLayerException{
         log.debug("insertEvents: " + ((events == null) ? 0 : events.size()));
   }

    public void insertSnapshots(List snapshots) throws  DataAccessLayerException{
           log.debug("insertSnapshots: " + ((snapshots == null) ? 0 : snapshots.size()));
     }

	public void insertResponseSnapShot(List snapShotPages) throws DataAccessLayerException {
		log.debug("insertResponseSnapShot: " + ((snapShotPages == null) ? 0 : snapShotPages.size()));
	}

	public void insertRequestSnapShot(List snapShotPages) throws DataAccessLayerException {
		log.debug("insertRequestSnapShot: " + ((snapShotPages == null) ? 0 : snapShotPages.size()));
	}

	/**
	 * Nothing is deleted because nothing is kept.
	 */
	public void truncateEntireRuntimeData() throws DataAccessLayerException {
         log.debug("truncate Entire Runtime Data");
    }

    /**
     * The file repository keeps no open sessions, so this always returns an empty array
     * @return an empty array
     */
    public SessionRecoverData[] retrieveAllOpenSessions(String localSessionManagerIP) throws DataAccessLayerException {

        // The IP is only logged; it does not affect the result.
        log.debug("Retrieve all open sessions for Session Mgr IP = " + localSessionManagerIP);
        return new SessionRecoverData[0];
    }

}
