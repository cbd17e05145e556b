/*
 * Local EJB view for reading hosts and the modules placed on them: by module id, by host id, or
 * all hosts at once, optionally only active ones. It declares read methods only, and none throws
 * RemoteException.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

import javax.ejb.EJBLocalObject;

/**
 * Manage and names hosts.
 *
 */
public interface LocalRUMHostModules extends EJBLocalObject {


	public RUMHostModule[] getModuleHosts( int moduleId )
			throws RUMException ;

	/**
	 * Returns whole hosts, unlike getModuleHosts, which returns host-module entries.
	 */
	public RUMHost[] getActiveHostsContainingModule( int moduleId )
			throws RUMException ;

	public RUMHostModule[] getModules( int hostId )
			throws RUMException ;

	public RUMHost[] getAllHosts()
			throws RUMException ;
	
	public RUMHost[] getAllActiveHosts()
		throws RUMException ;

}
