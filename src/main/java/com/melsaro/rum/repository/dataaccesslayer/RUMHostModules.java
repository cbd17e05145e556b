/*
 * Declares queries and updates over hosts and the modules each host contains, keyed by integer
 * host and module IDs.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

public interface RUMHostModules {


     // Module query operations
     public RUMHostModule[] getModuleHosts(int moduleId) throws DataAccessLayerException;
     /**
      * Returns hosts, where getModuleHosts returns module entries for the same module ID.
      */
     public RUMHost[] getActiveHostsContainingModule(int moduleId) throws DataAccessLayerException;

     // Host Query operations
     public RUMHostModule[] getModules(int hostId) throws DataAccessLayerException;
     public RUMHost[] getAllHosts() throws DataAccessLayerException;

     public RUMHost[] getAllActiveHosts() throws DataAccessLayerException;

     // Host Update operations
     public void updateHostActive(int hostId, int active) throws DataAccessLayerException;
     /**
      * The only method here that declares RUMException instead of DataAccessLayerException.
      */
     public void updateHostIp(int hostId, String ip) throws RUMException;
	
	// Host add operations
	public int addHost(String host, String ip) throws DataAccessLayerException;

}
