/*
 * Gives the data access layer a local facade over the RepositoryQueries session bean for reading
 * recorded session logs, click-stream pages and events, snapshots and page URLs. The constructor
 * resolves the bean once through getObject. Each query method then forwards its arguments
 * unchanged to that single remote reference. A RemoteException from the bean is rethrown as
 * DataAccessLayerException, so callers deal with one checked type. The two URL methods also turn
 * the returned URLData into a full URL string.
 */
package com.melsaro.rum.repository.dataaccesslayer.Impl;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.QueriesDataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.beans.RepositoryQueries;
import com.melsaro.rum.repository.dataaccesslayer.beans.RepositoryQueriesHome;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.EventData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.RecordedPageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionGUIDWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.URLData;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.SessionLogQuery;

import java.rmi.RemoteException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class QueriesDataAccessLayerImpl implements QueriesDataAccessLayer
{
	private static final String JNDI_NAME = "RepositoryQueriesEJB";
	
	/**
	 * Set once in the constructor and used by every query; if the lookup fails the constructor
	 * throws, so no instance exists without it.
	 */
	RepositoryQueries repositoryQueries;

	/**
	 * The JNDI lookup and bean creation happen eagerly here, so construction itself fails with
	 * DataAccessLayerException when the naming service or the bean cannot be reached.
	 */
	public QueriesDataAccessLayerImpl() throws DataAccessLayerException
	{	
		repositoryQueries = (RepositoryQueries)getObject(JNDI_NAME);
	}
	
	public SessionData[] getSessionsLog(SessionLogQuery query, long reportStartTime, long reportEndTime) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.getSessionsLog(query, reportStartTime, reportEndTime);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}

	
	/**
	 * Same as getSessionsLog with an extra closedSessionsDelta handed to the bean; how the delta
	 * decides which sessions count as closed is up to the bean.
	 */
	public SessionData[] getSessionsLogWithClosedDeltaTime(SessionLogQuery query, long reportStartTime, long reportEndTime,long closedSessionsDelta) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.getSessionsLogWithClosedDeltaTime(query,reportStartTime, reportEndTime, closedSessionsDelta);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}

	public PageData[] getClickStreamPages(String BBGuid, long sessionsStartTime) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.getClickStreamPages(BBGuid, sessionsStartTime);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public RecordedPageData[] getClickStreamPagesWithSnapshot(String BBGuid, long sessionsStartTime) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.getClickStreamPagesWithSnapshot(BBGuid, sessionsStartTime);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	/**
	 * Returns the bean's Boolean as is, so a null from the bean reaches the caller rather than
	 * being turned into false.
	 */
	public Boolean hasSessionFullSnapshot(String BBGuid, long sessionsStartTime) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.hasSessionFullSnapshot(BBGuid, sessionsStartTime);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public SessionGUIDWrapper[] getAllSessionsWhichHasSnapshot(long reportStartTime, long reportEndTime) throws DataAccessLayerException{
		try {
			return repositoryQueries.getAllSessionsWhichHasSnapshot(reportStartTime, reportEndTime);
		} catch (RemoteException e) {
			throw new DataAccessLayerException(e);
		}
	}
	
	public EventData[] getClickStreamEvents(String BBGuid, long sessionsStartTime) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.getClickStreamEvents(BBGuid, sessionsStartTime);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public SnapShotData getSnapShotPage(String BBGuid, int componentSeq, long sessionStartTime) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.getSnapShotPage(BBGuid, componentSeq, sessionStartTime);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public SessionData getSessionDetails(String BBGuid) throws DataAccessLayerException
	{
		try
		{
			return repositoryQueries.getSessionDetails(BBGuid);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
	}

	/**
	 * Keeps only the URL text: a URLData from the bean is flattened with getAsFullURL, and when
	 * the bean returns null (no next page) the method returns null rather than throwing.
	 */
	public String getNextPageURL(String BBGUID,long sessionStartTime,int compSeq) throws DataAccessLayerException
	{
		URLData ud=null;
		try
		{
			ud=repositoryQueries.getNextPageURL(BBGUID, sessionStartTime, compSeq);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
		
		if(ud!=null)
			return ud.getAsFullURL();
		else
			return null;
	}
	
	/**
	 * Same conversion as getNextPageURL, but for the page at compSeq itself.
	 */
	public String getPageURL(String BBGUID,long sessionStartTime,int compSeq) throws DataAccessLayerException
	{
		URLData ud=null;
		try
		{
			ud= repositoryQueries.getPageURL(BBGUID, sessionStartTime, compSeq);
		}
		catch(RemoteException e)
		{
			throw new DataAccessLayerException(e);
		}
		
		if(ud!=null)
			return ud.getAsFullURL();
		else
			return null;
	}
	
	/**
	 * Standard EJB remote lookup: find the home under jndiName, narrow it with
	 * PortableRemoteObject as RMI-IIOP requires before casting, then call create() to get the
	 * component. Any failure along the way, whether naming, narrowing, cast or creation, is
	 * wrapped in DataAccessLayerException.
	 */
	private static Object getObject(String jndiName) throws DataAccessLayerException
	{
		Object obj=null;
		try
		{
			Context ctx = new InitialContext();
			RepositoryQueriesHome home=null;
			obj = ctx.lookup(jndiName);
			home =(RepositoryQueriesHome) PortableRemoteObject.narrow(obj,RepositoryQueriesHome.class);
			obj = home.create();
			
			return obj;
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}
}
