package com.melsaro.rum.engine.common.jmx.configuration;

/**
 * Supposed to be implemented by Managed Attributes to provide module defined configuration output 
 * and some other module JMX defined methods
 * 
 */
public interface ModuleConfiguration {
	
	/**
	 * 
	 * @return 
	 * 		return the module name
	 */
	public String getModuleName();
	
	/**
	 * 
	 * @return
	 * 		return module configuration in readable form
	 */
	public String viewMAConfiguration();
}
