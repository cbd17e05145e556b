/*
 * Remote EJB view for managing hosts and their modules. Every method also throws RemoteException.
 * Besides the read methods of the local view, it adds writes: addHost, updateHostIp and
 * updateHostActive.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Manage and names hosts.
 * 
 */
public interface RUMHostModules extends EJBObject {

	public RUMHostModule[] getModuleHosts(int moduleId) throws RUMException,
		RemoteException;

	public RUMHost[] getActiveHostsContainingModule(int moduleId)
		throws RUMException, RemoteException;

	public RUMHostModule[] getModules(int hostId) throws RUMException,
		RemoteException;

	public RUMHost[] getAllHosts() throws RUMException, RemoteException;

	/**
	 * Changes the IP of a host chosen by its id.
	 */
	public void updateHostIp(int hostId, String hostIP) throws RUMException,
		RemoteException;

	public RUMHost[] getAllActiveHosts() throws RUMException, RemoteException;

	/**
	 * The active flag is passed as an int, not a boolean.
	 */
	public void updateHostActive(int hostId, int active) throws RUMException,
		RemoteException;

	/**
	 * Returns an int.
	 */
	public int addHost(String hostName, String hostIP) throws RUMException,
		RemoteException;
}
