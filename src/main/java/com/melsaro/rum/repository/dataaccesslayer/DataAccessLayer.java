/*
 * Writes batches of runtime records (sessions, pages, web services, events and snapshots), clears
 * all runtime data, and reads back open sessions for one session manager IP.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionRecoverData;

import java.util.List;

public interface DataAccessLayer 
{
	/**
	 * Takes sessions to insert and sessions to update as two separate lists.
	 */
	void insertSessions(List insertSessions, List updateSessions) throws DataAccessLayerException;
	
	void insertPages(List pageList) throws DataAccessLayerException;
	
	void insertWebServices(List webServiceList) throws DataAccessLayerException;
	
	void insertEvents(List eventList) throws DataAccessLayerException;

	void insertSnapshots(List snapshotList) throws DataAccessLayerException;

	void insertResponseSnapShot(List responseSnapShotList)throws DataAccessLayerException;

	void insertRequestSnapShot(List requestSnapShotList) throws DataAccessLayerException;

	void truncateEntireRuntimeData() throws DataAccessLayerException;
	
	SessionRecoverData[] retrieveAllOpenSessions(String localSessionManagerIP)throws DataAccessLayerException;
}
