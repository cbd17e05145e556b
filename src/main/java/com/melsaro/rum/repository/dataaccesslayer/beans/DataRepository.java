/*
 * Remote interface for writing runtime monitoring data in batches: sessions, pages, web services,
 * events, and request and response snapshots, each passed as a List. It can also truncate all
 * runtime data and return the open sessions recorded for a session manager address.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionRecoverData;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
* This interface defines the DataRepository methods available to the clients.
*
* @ejb:interface
*/
public interface DataRepository extends EJBObject
{
	/**
	 * New sessions and sessions to update arrive as two separate lists in one call.
	 */
	public void insertSessions(List insertSessions, List updateSessions)  throws RUMException, RemoteException;
	public void insertPages(List pages)  throws RUMException, RemoteException;
	public void insertWebServices(List webServices)  throws RUMException, RemoteException;
	public void insertEvents(List events)  throws RUMException, RemoteException;
	public void insertResponseSnapShot(List snapShots)  throws RUMException, RemoteException;
	public void insertRequestSnapShot(List snapShots)  throws RUMException, RemoteException;
	public void truncateEntireRuntimeData() throws RUMException, RemoteException;
	public SessionRecoverData[] retrieveAllOpenSessions(String sessionMgrIP) throws RUMException, RemoteException;
}
