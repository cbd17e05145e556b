package com.melsaro.rum.engine.common.jmx.configuration;

/**
 * Supposed to be implemented by Managed Attributes In order to be notified according to JMX configuration change.
 *
 * 		Notification comes in form of flat String.
 * */
public interface ConfigurationChangeListener {

	/**
	 * Notifies the module of a new configuration
	 * @param configuration - flat String
	 */
	public void onConfiguationChange(String configuration);
	
	
	/**
	 * @return the ID of the module this listener belongs to
	 */
	public Integer getModuleID();
	
	/**
	 * @return the name of the module this listener belongs to
	 */
	public String getModuleName();
}
