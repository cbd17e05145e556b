/*
 * Runs as the JMX-facing manager for monitors: it keeps registrations in a container that start()
 * creates and hands each request to that container. Registration and every call need start() to
 * have run first, because _container is null until then. callMonitor turns one monitor's result
 * map into text of the form "Overall Status=...; key=(description, status)", while callMonitorMap
 * returns the map itself and puts in an error entry if the call throws. getStatisticsMap parses a
 * customer-filter string into a map from service name to a Set of numeric id strings, then asks
 * the container for statistics.
 */
package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 *
 * The MsamMonitorsManager is deployed in the Jboss app-server as an MBean.
 * 
 * All the customized MSAM services (should) implement the BacMsamMonitor 
 * interface and register themselves via the registerMonitor method.
 * 
 * This way the manager knows all the MSAM services that implement this interface.
 * 
 * It manages all these services. 
 *  
 * 
 */


public class BacMsamMonitorsManager implements BacMsamMonitorsManagerMBean
{
    private static final Category _category = LogFactory.getInstance().getLog(BacMsamMonitorsManager.class);
    /**
     * Set only by start(); stop() leaves it in place.
     */
    private BacMsamMonitorsContainer _container;


	public BacMsamMonitorsManager()
	{
	}


	/**
	 * Called when the MSAM Monitor manager is starting.
	 */
	public void start() throws Exception
	{
		_category.info("BacMsamMonitorsManager.start() called");
		
		// Each start builds a fresh container, so any registrations made before a restart are
		// dropped.
		_container = new BacMsamMonitorsContainer();
	}


	/**
	 * Called when the monitor manager is stopping.
	 */
	public void stop() throws Exception
	{
		_category.info("BacMsamMonitorsManager.stop() called");
	}



	/**
	 * getName may be a remote call; a RemoteException from it or from the container is logged and
	 * swallowed, so the caller never sees the failure. The container keys monitors by name, so a
	 * second monitor with the same name replaces the first.
	 */
	public void registerMonitor(BacMsamMonitor monitor)
	{
		try 
		{
			_category.info("Registering monitor " + monitor.getName());
			_container.registerMonitor(monitor);
		} 
		catch(RemoteException e) 
		{
		    String error = "Got '" + e.getClass().getName() + "' exception. Reason: " + e.getMessage();
		    _category.error(error, e);
		    
		}
	}

	
	/**
	 * Removal goes by the reported name, so any monitor object that reports this name removes the
	 * entry.
	 */
	public void unregisterMonitor(BacMsamMonitor monitor)
	{
		try 
		{
			_category.info("Unregistering monitor " + monitor.getName());
			_container.unregisterMonitor(monitor);
		} 
		catch(RemoteException e) 
		{
		    String error = "Got '" + e.getClass().getName() + "' exception. Reason: " + e.getMessage();
		    _category.error(error, e);
		}
	}


	/**
	 * @see BacMsamMonitorsManagerMBean
	 *
	 * @return comma-delimited names of the available monitors
	 */
	public String showAvaliableMonitors()
	{
		_category.debug("BacMsamMonitorsManager.showAvaliableMonitor() was called");

		// Names come from the container's HashMap keys, so their order in the returned string is
		// not fixed.
		List monitors = _container.getAvailableMonitors();

		return convertMonitorsToString(monitors);
	}
	

	/**
	 * @see BacMsamMonitorsManagerMBean
     *
     * @param monitorName
	 */
	
	public String callMonitor(String monitorName)
	{
		_category.debug("BacMsamMonitorsManager: Monitor " + monitorName + " was called");

		try
		{
			// The container always adds an "Overall Status" entry; for an unknown name, that ERROR
			// entry is the only one.
			Map monitorResults = _container.callMonitor(monitorName);
			return convertMonitorResultsToString(monitorResults);
		}
		catch (Exception e)
		{
		    String error = "Got '" + e.getClass().getName() + "' exception. Reason: " + e.getMessage();		    
		    _category.error(error, e);

		    // The failure text is returned as the result string instead of being thrown.
		    return error;
		}
	}
	

	/**
	 * @see BacMsamMonitorsManagerMBean
     *
     * @param monitorName name of the monitor to call
     *
     *
	 */
    public Map callMonitorMap(String monitorName)
    {
	    Map monitorResults = null;
	    
		_category.debug("BacMsamMonitorsManager: Monitor " + monitorName + " was called");
	
		try
		{
			monitorResults = _container.callMonitor(monitorName);
			return monitorResults;
		}
		catch (Exception e)
		{
		    String error = "Got '" + e.getClass().getName() + "' exception. Reason: " + e.getMessage();
		    _category.error(error, e);
			// The error result has the same shape as the container's unknown-monitor result: a map
			// holding only the overall status entry.
			monitorResults = new HashMap(1);
			monitorResults.put(BacMsamMonitorsContainer.OVERALL_STATUS, new MsamDescribedStatus("Failed to run the "+ monitorName + " monitor", MsamStatus.ERROR));
			return monitorResults;
		}
    }

	
    /**
     * This method returns the statistics of the monitor's objects 
     * 
     * @param serviceCustomersArray is a list of customer filtering
     * 
     * @return Map containing the statistics of the monitor's objects
     */

	public Map getStatisticsMap(String serviceCustomersArray)
	{
	    if(_category.isDebugEnabled())
	    {
	    	_category.debug("Start call to msam.util.getStatisticsMap with serviceCustomersArray = " + serviceCustomersArray);	
	    }
	    
	    // An empty filter string returns an empty map without parsing or calling any monitor.
	    if (StringUtils.isEmpty(serviceCustomersArray))
	    {
	        return new HashMap(); 
	    }
	    
	    if(_category.isInfoEnabled())
	    {
	    	_category.info("msam.util.getStatisticsMap(custStrArray) METHOD START");
	    }
	    
		Map statisticsMap = null;
		
		try
		{
		    Map serviceCustomers = convertString2Map(serviceCustomersArray); //custStrArray
		    
			statisticsMap = _container.getStatisticsMap(serviceCustomers);
		}
		catch (RuntimeException rte)
		{
			String errMsg = "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";
		    _category.error(errMsg, rte);
		    // statisticsMap is assigned only after the container call succeeds, so on any
		    // exception this returns null, not a map.
		    return statisticsMap;
		}
		catch (Throwable t)
		{
		    String errMsg = "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";
		    _category.error(errMsg, t);
		    return statisticsMap;
		}
		
		_category.info("msam.util.getStatisticsMap(custStrArray) METHOD END");
	    
	    return statisticsMap;
	}

	
	/**
	 * Joins names with commas. The length check stops a leading comma from being written, and an
	 * empty list gives "".
	 */
	private String convertMonitorsToString(List monitors)
	{
		StringBuffer sb = new StringBuffer(200);
		Iterator iter = monitors.iterator();

		while (iter.hasNext())
		{
			String monitorName = (String)iter.next();
			
			if (sb.length() > 0)
				sb.append(",");

			sb.append(monitorName);
		}

		return sb.toString();
	}



	private String convertMonitorResultsToString(Map monitorResults)
	{
		StringBuffer sb = new StringBuffer(200);

		// remove() changes the map the caller passed in, so the overall entry is printed first and
		// does not appear again in the loop. This depends on the entry being present, which the
		// container's callMonitor always ensures.
		MsamDescribedStatus overallStatus = (MsamDescribedStatus)monitorResults.remove(BacMsamMonitorsContainer.OVERALL_STATUS);
		sb.append(BacMsamMonitorsContainer.OVERALL_STATUS).append('=').append(overallStatus.getStatus().toString());

		// Both iterators walk views of the same unmodified map in step, so each key is paired with
		// its own value.
		Iterator keysIter = monitorResults.keySet().iterator();
		Iterator valuesIter = monitorResults.values().iterator();

		while (keysIter.hasNext())
		{
			String key = (String)keysIter.next();
			MsamDescribedStatus value = (MsamDescribedStatus)valuesIter.next();
			
			// sb always holds the overall status text by this point, so every entry is prefixed
			// with "; ".
			if (sb.length() > 0)
				sb.append("; ");

			sb.append(key).append("=(");

			// A null description is left out, giving "key=(status)" instead of "key=(description,
			// status)".
			if (value.getDescription() != null)
				sb.append(value.getDescription()).append(", ");

			sb.append(value.getStatus().toString()).append(')');
		}
		
		return sb.toString();
	}
	
	
	/**
     * This method converts a customer filtering from string to a Map
     *
     * @param serviceCustomersString
     *		
     * @return Customer filtering as Map:
     * Key - service name
     * Value - Set of customerIds
     * @exception java.lang.Exception
     *
     */
    
	public Map convertString2Map(String serviceCustomersString) throws Exception
    {
	    // Example "A$1,2#B$3": the first '$' is at 1, so the name is substring(0,1)="A". '#' is at
	    // 5, so the customers are "1,2". The next '$' is at 7, so the name is substring(6,7)="B".
	    // There is no further '#', so the customers run to the end: "3". Result {A:{"1","2"},
	    // B:{"3"}}. A string with no '$' gives an empty map.
	    Map serviceCustomers = new HashMap();

        	    
	    int serviceIndex = serviceCustomersString.indexOf("$");
	    int endServiceIndex = -1;
	    String serviceName;
	    String customersString;
	    Set customers;
	    
	    while (serviceIndex > -1)
	    {
	        serviceName = serviceCustomersString.substring(endServiceIndex + 1, serviceIndex);
	        serviceName = serviceName.trim();
	        
	        // The search for '#' starts after this '$'; if none is found, this service's customers
	        // run to the end of the string.
	        endServiceIndex = serviceCustomersString.indexOf("#", serviceIndex);
	        
	        if (endServiceIndex == -1)
	        {
	            endServiceIndex = serviceCustomersString.length();
	        }
	            
	        customersString = serviceCustomersString.substring(serviceIndex + 1, endServiceIndex).trim();
	        customers = handleCustomersString(customersString);
	        
	        // Services left with no valid ids are skipped. If a service name repeats, the later
	        // entry replaces the earlier one.
	        if (customers != null && !customers.isEmpty())
	        {
		        serviceCustomers.put(serviceName, customers);	            
	        }
	        
	        serviceIndex = serviceCustomersString.indexOf("$", serviceIndex + 1);
	    }
	    
	   
	    
	    return serviceCustomers;
    }


    /**
     * Splits on commas and trims each piece. Pieces that are empty or not numeric, as in "1,,x",
     * are dropped, and duplicate ids collapse in the Set. Ids are kept as strings and turned into
     * ints later by the container.
     */
    private Set handleCustomersString(String customersString) throws Exception
    { 
        Set customerIDS = new HashSet();
        int commaIndex = customersString.indexOf(",");
        String customerId = null;
        int lastCommaIndex = -1;
        
        while (commaIndex > -1)
        {
            customerId = customersString.substring(lastCommaIndex + 1, commaIndex);
            customerId = customerId.trim();
            
            addNumericCustomerId(customerIDS, customerId);
            
            lastCommaIndex = commaIndex;
            commaIndex = customersString.indexOf(",",commaIndex + 1);
        }
        
        // Takes the piece after the last comma, or the whole string when there is no comma.
        customerId = customersString.substring(lastCommaIndex + 1, customersString.length());
        customerId = customerId.trim();
        
        addNumericCustomerId(customerIDS, customerId);
        
        return customerIDS; 
    }

    private void addNumericCustomerId(Set customerIDS, String customerId)
    {
        try
        {
            // The parse only checks the value; the trimmed string is what gets stored. Values
            // outside int range, such as "9999999999", fail here and are dropped.
            Integer.parseInt(customerId);
            customerIDS.add(customerId);
        }
        catch(Exception e)
        {
            if(_category.isDebugEnabled())
                _category.debug("customer id = " + customerId + " is not a number", e);
        }
    }
}
