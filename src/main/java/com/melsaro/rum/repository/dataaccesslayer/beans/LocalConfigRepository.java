package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * Data repository for RUM configuration.
 * 
 */
public interface LocalConfigRepository extends EJBLocalObject {

	/**
	 * Save all host IPs given in a map
	 */
	public abstract void setHostIP(Map hostIP) throws RUMException;

	/**
	 * Get all host IPs
	 */
	public abstract Map getHostIP() throws RUMException;

	/**
	 * Store a configuration value
	 */
	public abstract void setComponentConfiguration(int componentID,
		String componentHost, String configuration) throws RUMException;

	/**
	 * Get a configuration value
	 */
	public abstract String getComponentConfiguration(int componentID,
		String componentHost) throws RUMException;
	
	/**
	 * Store a configuration value under a key
	 */
	public abstract void setComponentConfiguration( int componentId, String componentHost, String confName, String configuration )
			throws RUMException;
	
	/**
	 * Get a configuration value under a key
	 */
	public abstract String getComponentConfiguration(int componentID, String componentHost, String confName)
			throws RUMException;

	/**
	 * Delete all configuration
	 */
	public abstract void cleanAllConfiguration() throws RUMException;
}
