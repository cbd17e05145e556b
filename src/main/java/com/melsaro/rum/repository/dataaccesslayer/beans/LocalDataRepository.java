/*
 * Local EJB view of the data repository. It covers the batch writes of sessions, pages, events and
 * snapshots and the open-session truncate, but not insertWebServices or retrieveAllOpenSessions.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * Data Repository Local interface. 
 *
 */
public interface LocalDataRepository extends EJBLocalObject {

	/**
	 * Either list may be null; inserts run before updates.
	 */
	public void insertSessions( List insertSessions, List updateSessions
		)
		throws RUMException ;


	public void insertPages( List pages )
		throws RUMException ;

	public void insertEvents( List events )
		throws RUMException ;

	public void insertResponseSnapShot(List snapShotPages) throws RUMException;

	public void insertRequestSnapShot(List httpRequests) throws RUMException;
	
	public void truncateEntireRuntimeData() throws RUMException;

}
