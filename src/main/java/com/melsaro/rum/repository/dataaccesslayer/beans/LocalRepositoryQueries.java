/*
 * Local EJB view of the read-only queries over recorded sessions. Most lookups key a session by
 * its GUID together with its start time, and single pages also by their sequence number. Range
 * queries take a start and end time, and the session-log queries also take a SessionLogQuery
 * filter.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.EventData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.RecordedPageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionGUIDWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.URLData;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.SessionLogQuery;

import javax.ejb.EJBLocalObject;

/**
 * Query interface.
 * 
 */
public interface LocalRepositoryQueries extends EJBLocalObject {

	
	/**
	 * Same key as getClickStreamPages, but the result type is RecordedPageData, which the name
	 * ties to snapshots.
	 */
	public RecordedPageData[] getClickStreamPagesWithSnapshot( String sessionGUID, long sessionStartTime )
		throws DataAccessLayerException ;
	
	public PageData[] getClickStreamPages( String sessionGUID, long sessionStartTime )
		throws DataAccessLayerException ;
	
	public EventData[] getClickStreamEvents( String sessionGUID, long sessionStartTime )
		throws DataAccessLayerException ;

	public SessionData[] getSessionsLog( SessionLogQuery query, long startTime, long endTime )
		throws DataAccessLayerException ;
	
	/**
	 * Finds one page by session GUID, page sequence number and session start time, in that
	 * parameter order.
	 */
	public SnapShotData getSnapShotPage( String sessionGUID, int pageSeqNo, long sessionStartTime )
		throws DataAccessLayerException ;

	/**
	 * The only per-session lookup here that takes no session start time.
	 */
	public SessionData getSessionDetails( String sessionGUID )
		throws DataAccessLayerException ;
	
	/**
	 * getNextPageURL and getPageURL take the same key and differ only in name.
	 */
	public URLData getNextPageURL( String sessionGUID, long sessionStartTime, int pageSeqNo )
		throws DataAccessLayerException ;
	
	
	public URLData getPageURL( String sessionGUID, long sessionStartTime, int pageSeqNo )
		throws DataAccessLayerException;
	
	
	/**
	 * The answer comes as a Boolean object rather than a primitive boolean.
	 */
	public Boolean hasSessionFullSnapshot( String sessionGUID, long sessionStartTime )
		throws DataAccessLayerException ;
	
	/**
	 * The time range is the only input.
	 */
	public SessionGUIDWrapper[] getAllSessionsWhichHasSnapshot(long startTime, long endTime)
			throws DataAccessLayerException;

	
	/**
	 * Same arguments as getSessionsLog plus closingSessionDeltaTime.
	 */
	public SessionData[] getSessionsLogWithClosedDeltaTime(
			SessionLogQuery query, long startTime, 
			long endTime, long closingSessionDeltaTime)
			throws DataAccessLayerException;

}
