/*
 * Declares read-only queries over recorded sessions, pages, events and snapshots. Most methods
 * identify a session by its GUID together with its start time, and every failure is reported as a
 * DataAccessLayerException.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.EventData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.RecordedPageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionGUIDWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.SessionLogQuery;

public interface QueriesDataAccessLayer {

	public SessionData[] getSessionsLog(SessionLogQuery query, long startTime, long endTime) throws
			DataAccessLayerException;

	/**
	 * Takes the same inputs as getSessionsLog plus closedDeltaTime.
	 */
	public SessionData[] getSessionsLogWithClosedDeltaTime(SessionLogQuery query, long startTime, long endTime, long closedDeltaTime) throws DataAccessLayerException;

	public PageData[] getClickStreamPages(String sessionGuid, long sessionStartTime) throws DataAccessLayerException;

	public EventData[] getClickStreamEvents(String sessionGuid, long sessionStartTime) throws DataAccessLayerException;

	/**
	 * The argument order here is GUID, component sequence, start time; getNextPageURL and
	 * getPageURL put the start time before the sequence.
	 */
	public SnapShotData getSnapShotPage(String sessionGuid, int componentSeq, long sessionStartTime) throws DataAccessLayerException;

    /**
     * Takes the GUID only, with no start time.
     */
    public SessionData getSessionDetails(String sessionGuid) throws DataAccessLayerException;

    public String getNextPageURL(String sessionGuid, long sessionStartTime, int componentSeq) throws DataAccessLayerException;

    public String getPageURL(String sessionGuid, long sessionStartTime, int componentSeq) throws DataAccessLayerException;

	public RecordedPageData[] getClickStreamPagesWithSnapshot(String sessionGuid, long sessionStartTime) throws DataAccessLayerException;

	/**
	 * Returns the Boolean wrapper type rather than a primitive boolean.
	 */
	public java.lang.Boolean hasSessionFullSnapshot(String sessionGuid, long sessionStartTime) throws DataAccessLayerException;

	/**
	 * Takes only a time range, not a session.
	 */
	public SessionGUIDWrapper[] getAllSessionsWhichHasSnapshot(long startTime, long endTime) throws DataAccessLayerException;

}
