package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.topaz.util.msam.BacMsamMonitor;

import java.util.Map;

/**
 *
 * Interface for the BacMsamMonitorsManager MBean.
 *
 * <p>Every MSAM service is to register itself with this manager, so
 * that it will be known to the manager and it will be able
 * to call the MSAM monitors.
 * 
 * 
 */
public interface BacMsamMonitorsManagerMBean
{

	/**
	 * Called when the monitor manager is starting
	 */
	public void start() throws Exception;


	/**
	 * Called when the monitor manager is stopping
	 */
	public void stop() throws Exception;


	/**
	 * Register a monitor with this manager.
	 *
	 * @param monitor
	 */
	public void registerMonitor(BacMsamMonitor monitor);


	/**
	 * Unregister a monitor from this manager
	 *
	 * @param monitor
	 */
	public void unregisterMonitor(BacMsamMonitor monitor);


	/**
	 * Get a list of all the available monitros
	 *
	 * @return comma-delimited list of the monitor
	 *
	 */
	public String showAvaliableMonitors();


	/**
	 * Will call one of the available monitors
	 *
	 * @param monitorName
	 * @return semicolon-delimited list of the output parameters returned from this monitor in the form
	 * <pr>
	 * Overall Status=status; name1=(description, status); ....
	 * </pr>
     *
     */
	public String callMonitor(String monitorName);
	
	/**
	 * Will call one of the available monitors
	 * 
	 * @param monitorName
	 * @return Map containing monitor output parameters
	 * 
	 * The return parameter is a Map as oppose to String - i.e. callMonitor
	 */
    public Map callMonitorMap(String monitorName);
	
	
	
    /**
     * This method returns the statistics of the registered monitor's 
     * i.e. collects statics from each application monitor
        
     * @param serviceCustomersArray is a list of customer filtering
     * 
     * @return Map containing the statistics of the local monitor's objects
     *	Key:String - Monitor's Resource Name.
     *	Value:Object - Statistics
     */
         
	public Map getStatisticsMap(String serviceCustomersArray);
	
	
}
