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

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the repository queries. Every method may throw RemoteException because the
 * interface extends EJBObject. It may also throw DataAccessLayerException, which wraps database
 * errors. The clickstream, snapshot and URL calls name a session by its GUID together with its
 * start time. getSessionDetails uses the GUID alone.
 */
public interface RepositoryQueries extends EJBObject
{
	
	/**
	 * Method name    : getClickStreamPagesWithSnapshot
	 * Description    : retrieve all pages which according to given 
	 * 					session hold a snapshot
	 * Return type    : RecordedPageData[] 
	 * @return RecordedPageData[]
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public RecordedPageData[] getClickStreamPagesWithSnapshot(String BBGuid, long sessionsStartTime) throws RemoteException,DataAccessLayerException ;
	
	/**
	 * Method name    : getClickStreamPages
	 * Description    : retrieve all pages according to the 
	 *					given session 
	 * Return type    : PageData[]
	 * @return PageData[]
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public PageData[] getClickStreamPages(String BBGuid, long sessionsStartTime) throws RemoteException,DataAccessLayerException ;
	
	/**
	 * Method name    : getClickStreamEvents
	 * Description    : retrieve all events for the given 
	 *					sessionID
	 * Return type    : EventData[] 
	 * @return EventData[]
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public EventData[] getClickStreamEvents(String BBGuid, long sessionsStartTime) throws RemoteException,DataAccessLayerException ;
	
	
	/**
	 * Method name    : getSnapShotPage
	 * Description    : fetches the snapshot of the given page 
	 * 					and session
	 * Return type    : SnapShotData
	 * @return SnapShotData
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public SnapShotData getSnapShotPage(String BBGuid, int componentSeq, long sessionStartTime) throws RemoteException,DataAccessLayerException ;

	
	
	/**
	 * Method name    : getSessionsLog
	 * Description    : fetch the last Sessions according
	 * 					to the given query
	 * Return type    : SessionData[]
	 * @return SessionData[]
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public SessionData[] getSessionsLog(SessionLogQuery query,long reportStartTime, long reportEndTime) throws RemoteException,DataAccessLayerException;

	
	/**
	 * Method name    : getSessionDetails
	 * Description    : retrieve all data about the the given session
	 * Return type    : SessionData
	 * @return SessionData
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public SessionData getSessionDetails(String BBGuid) throws RemoteException,DataAccessLayerException;

	
	/**
	 * Method name    : getNextPageURL
	 * Description    : returns an URLData objecy which describes the
	 * 					url of the page following the clicked one
	 * Return type    : URLData
	 * @return URLData
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public URLData getNextPageURL(String BBGUID, long sessionStartTime, int compSeq) throws RemoteException,DataAccessLayerException;
	
	/**
	 * Method name    : getPageURL
	 * Description    : returns an URLData objecy which describes the
	 * 					url of the requested page
	 * Return type    : URLData
	 * @return URLData
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public URLData getPageURL(String BBGUID, long sessionStartTime, int compSeq) throws RemoteException,DataAccessLayerException;
	
	
	/**
	 * Method name    : hasSessionFullSnapshot
	 * Description    : retrieve if the given session has a snapshot
	 * Return type    : Boolean - indicate if the session has snapshot
	 * @return Boolean
	 * @throws RemoteException
	 * @throws DataAccessLayerException
	 */
	public Boolean hasSessionFullSnapshot(String BBGuid, long sessionsStartTime) throws RemoteException,DataAccessLayerException;
	
	/**
	 * RepositoryQueriesBean returns null for this call when the helper rejects the date range
	 * (BadDatesRangeException). Callers must handle null as well as an array.
	 */
	public SessionGUIDWrapper[] getAllSessionsWhichHasSnapshot(long reportStartTime, long reportEndTime) throws RemoteException,DataAccessLayerException;

	
	/**
	 * The same session-log query as getSessionsLog, but the caller supplies closedSessionsDelta.
	 * getSessionsLog passes -1 in that place, so calling this method with -1 gives the same
	 * result.
	 */
	public SessionData[] getSessionsLogWithClosedDeltaTime(SessionLogQuery query,long reportStartTime, long reportEndTime, long closedSessionsDelta) throws DataAccessLayerException,RemoteException;
}
