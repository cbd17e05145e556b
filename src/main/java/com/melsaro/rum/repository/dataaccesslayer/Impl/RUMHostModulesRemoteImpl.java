/*
 * Wraps the RUMHostModules session bean so callers can list hosts, the modules on a host and the
 * hosts carrying a module, change a host's active flag or address, and add a host. The constructor
 * resolves the bean once via getObject, and each method delegates to it with its arguments
 * untouched. Unlike the query facade, each method catches any Exception, not only RemoteException,
 * and rethrows it as DataAccessLayerException.
 */
package com.melsaro.rum.repository.dataaccesslayer.Impl;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.RUMHostModules;
import com.melsaro.rum.repository.dataaccesslayer.beans.RUMHostModulesHome;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class RUMHostModulesRemoteImpl implements RUMHostModules
{
	private static final String JNDI_NAME = "RUMHostModulesEJB";
	
	/**
	 * Fully qualified because the simple name RUMHostModules already refers to the imported
	 * interface this class implements; this field holds the bean's remote interface of the same
	 * simple name.
	 */
	com.melsaro.rum.repository.dataaccesslayer.beans.RUMHostModules rumHostModules;

	public RUMHostModulesRemoteImpl() throws DataAccessLayerException
	{	
		rumHostModules = (com.melsaro.rum.repository.dataaccesslayer.beans.RUMHostModules)getObject(JNDI_NAME);
	}
	
	public RUMHostModule[] getModuleHosts(int moduleID) throws DataAccessLayerException
	{
		try
		{
			return rumHostModules.getModuleHosts(moduleID);
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public RUMHost[] getActiveHostsContainingModule(int moduleID) throws DataAccessLayerException
	{
		try
		{
			return rumHostModules.getActiveHostsContainingModule(moduleID);
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public RUMHostModule[] getModules(int hostID) throws DataAccessLayerException
	{
		try
		{
			return rumHostModules.getModules(hostID);
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public RUMHost[] getAllHosts() throws DataAccessLayerException
	{
		try
		{
			return rumHostModules.getAllHosts();
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	public RUMHost[] getAllActiveHosts() throws DataAccessLayerException
	{
		try
		{
			return rumHostModules.getAllActiveHosts();
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}
	
	/**
	 * The new active state is passed on as an int exactly as given; no range check is done here.
	 */
	public void updateHostActive(int hostID,int activeValueToUpdate) throws DataAccessLayerException
	{
		try
		{
			rumHostModules.updateHostActive(hostID, activeValueToUpdate);
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}

	public void updateHostIp(int hostId, String hostIp) throws RUMException
	{
		try
		{
			rumHostModules.updateHostIp(hostId, hostIp);
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
                                    
	}

	/**
	 * Returns whatever int the bean produces for the newly added host.
	 */
	public int addHost(String hostName, String hostIP) throws DataAccessLayerException
	{
		try
		{
			return rumHostModules.addHost(hostName, hostIP);
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
                                    
	}

	/**
	 * Same lookup, narrow and create sequence as in the query facade, but through
	 * RUMHostModulesHome; any failure becomes DataAccessLayerException.
	 */
	private static Object getObject(String jndiName) throws DataAccessLayerException
	{
		Object obj=null;
		try
		{
			Context ctx = new InitialContext();
			RUMHostModulesHome home=null;
			obj = ctx.lookup(jndiName);
			home =(RUMHostModulesHome) PortableRemoteObject.narrow(obj,RUMHostModulesHome.class);
			obj = home.create();
			
			return obj;
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
	}

}
