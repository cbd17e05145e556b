/*
 * Implements the RepositoryQueries operations by handing each call to one of two helpers:
 * session-log queries go to SessionLogHelper and click-stream, snapshot and URL queries go to
 * ClickStreamHelper. Every public method catches SQLException and rethrows it wrapped in
 * DataAccessLayerException, so callers see one failure type. No connection is obtained or closed
 * here; the helpers are called without one. The two helpers are the only state, created once per
 * bean instance and reused by every call.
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
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.BadDatesRangeException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ClickStreamHelper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.SessionLogHelper;

import java.sql.SQLException;

public class RepositoryQueriesBean extends RepositoryBasicBean 
{
	/**
	 * Value returned by the getDSConsumerName override below; RUMHostModulesBean returns a
	 * different value.
	 */
	static final String DSConsumerName = "RepositoryQueriesBean";
	protected String getDSConsumerName()
	{
		return DSConsumerName;
	}

	/**
	 * Field initialisers, so both helpers exist before any business method runs.
	 */
	private ClickStreamHelper clickStreamHelper = new ClickStreamHelper();
	private SessionLogHelper sessionLogHelper = new SessionLogHelper();
	
	public SessionData[] getSessionsLog(SessionLogQuery query, long reportStartTime, long reportEndTime)throws DataAccessLayerException
	{
		try
		{
			// Passes -1L as the closed-sessions delta; getSessionsLogWithClosedDeltaTime uses the
			// same helper call with the caller's delta, so the two differ only in that argument.
			return sessionLogHelper.getSessionsLog(query, reportStartTime, reportEndTime, -1L);
		}
		catch(SQLException e)
		{
			// The SQLException is kept as the cause, so its detail stays available to the caller.
			throw new DataAccessLayerException (e);
		}
	}
	
	public SessionData[] getSessionsLogWithClosedDeltaTime(SessionLogQuery query,long reportStartTime, long reportEndTime, long closedSessionsDelta)throws DataAccessLayerException
	{
		try
		{
			// closedSessionsDelta goes to the helper unchanged; no range check is made here.
			return sessionLogHelper.getSessionsLog(query, reportStartTime, reportEndTime, closedSessionsDelta);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	
	public PageData[] getClickStreamPages(String BBGuid, long sessionsStartTime) throws DataAccessLayerException
	{
		try
		{
			return clickStreamHelper.getClickStreamPages(BBGuid, sessionsStartTime);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}

	public RecordedPageData[] getClickStreamPagesWithSnapshot(String BBGuid, long sessionsStartTime) throws DataAccessLayerException
	{
		try
		{
			return clickStreamHelper.getClickStreamPagesWithSnapshot(BBGuid, sessionsStartTime);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	public EventData[] getClickStreamEvents(String BBGuid, long sessionsStartTime)throws DataAccessLayerException
	{
		try
		{
			return clickStreamHelper.getClickStreamEvents(BBGuid, sessionsStartTime);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	
	public SnapShotData getSnapShotPage(String BBGuid, int componentSeq, long sessionStartTime) throws DataAccessLayerException
	{
		try
		{
			// The helper method has a different name but takes the same arguments in the same
			// order: guid, component sequence, then session start time.
			return clickStreamHelper.getSnapShotOnPage(BBGuid, componentSeq, sessionStartTime);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	
	
	public SessionData getSessionDetails(String BBGuid)throws DataAccessLayerException
	{
		try
		{
			return clickStreamHelper.getSessionDetails(BBGuid);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	
	public URLData getNextPageURL(String BBGUID, long sessionStartTime, int compSeq) throws DataAccessLayerException
	{
		try
		{
			// Same arguments as getPageURL; only the helper method differs, selecting the page
			// after compSeq rather than compSeq itself.
			return clickStreamHelper.getNextPageURL(BBGUID, sessionStartTime, compSeq);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	
	public URLData getPageURL(String BBGUID, long sessionStartTime, int compSeq) throws DataAccessLayerException
	{
		try
		{
			return clickStreamHelper.getPageURL(BBGUID, sessionStartTime, compSeq);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	
	public Boolean hasSessionFullSnapshot(String BBGuid, long sessionsStartTime) throws DataAccessLayerException
	{
		try
		{
			// The helper's Boolean object is returned as is, with no conversion to a primitive.
			return clickStreamHelper.hasSessionFullSnapshot(BBGuid, sessionsStartTime);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
	}
	
	public SessionGUIDWrapper[] getAllSessionsWhichHasSnapshot(long reportStartTime, long reportEndTime) throws DataAccessLayerException
	{
		try
		{
			return clickStreamHelper.getAllSessionsWhichHasSnapshot(reportStartTime, reportEndTime);
		}
		catch(SQLException e)
		{
			throw new DataAccessLayerException (e);
		}
		catch(BadDatesRangeException e)
		{
			// Callers must check for null: a date range the helper rejects yields null, while a
			// database failure still throws DataAccessLayerException.
			return null;
		}
	}
}
