package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;
import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.RuntimeErrorException;

import org.apache.log4j.Category;

/**
 *
 * The BacMsamMonitorsContainer will keep a map of all the services that implement BacMsamMonitor.
 */

class BacMsamMonitorsContainer
{
	/**
	 * Keyed by monitor name. Iteration order, and so the order of names and calls, is unspecified.
	 */
	private Map _monitorsMap = new HashMap();

	final static String OVERALL_STATUS = "Overall Status";
	
	private final static Category log_ = LogFactory.getInstance().getLog(BacMsamMonitorsContainer.class);

	public BacMsamMonitorsContainer()
	{

	}

	/**
	 * Register a monitor
	 *
	 * @param monitor
	 */
	public void registerMonitor(BacMsamMonitor monitor) throws RemoteException
	{
		_monitorsMap.put(monitor.getName(), monitor);
	}

	/**
	 * Unregister a monitor
	 *
	 * @param monitor
	 */
	public void unregisterMonitor(BacMsamMonitor monitor) throws RemoteException
	{
		// Removes by name, so this drops whichever monitor currently holds that name, not
		// necessarily this instance.
		_monitorsMap.remove(monitor.getName());
	}

	/**
	 * Call a specific monitor.
	 *
	 * @param name
	 * @return Map of the monitor results, with overall status included
	 */
	public Map callMonitor(String name) throws RemoteException
	{
		Map statusMap = null;

		BacMsamMonitor monitor = getMonitor(name);
		
		// An unknown name yields a map holding only an ERROR overall status, instead of an
		// exception.
		if (monitor == null)
		{
			statusMap = new HashMap(1);
			statusMap.put(OVERALL_STATUS, new MsamDescribedStatus("Monitor " + name + " not found", MsamStatus.ERROR));
		}
		else
		{
			// The monitor's map is changed in place. The overall entry is added only after
			// calcOverallStatus has run, so that method never sees it.
			statusMap = monitor.callMonitor();
			MsamStatus overallStatus = monitor.calcOverallStatus(statusMap);
			statusMap.put(OVERALL_STATUS, new MsamDescribedStatus("Overall status = ", overallStatus));
		}

		return statusMap;
	}

	/**
	 * gets the names of all the registered monitors
	 */
	public List getAvailableMonitors()
	{
		List monitorNames =  new ArrayList(_monitorsMap.size());
		Iterator iter = _monitorsMap.keySet().iterator();

		while (iter.hasNext())
		{
			String name = (String)iter.next();
			monitorNames.add(name);
		}

		return monitorNames;
	}



	/**
	 * gets a monitor by name
	 */
	private BacMsamMonitor getMonitor(String name)
	{
		return (BacMsamMonitor)_monitorsMap.get(name);
	}

	
	/**
	 * Get the customers that the monitor needs to invoke its method on 
	 */
	private int[] getMonitorCustomers(String monitorName, Map serviceCustomersMap)
	{
		// A monitor with no entry gets null, and getStatisticsMap then skips it.
		Set serviceCustomers = (Set) serviceCustomersMap.get(monitorName);
		if (serviceCustomers == null)
		{
			log_.debug("no customers for monitor " + monitorName);
			return null;
		}
		int[] custArray = new int[serviceCustomers.size()];
		int i = 0;
		for (Iterator iterator = serviceCustomers.iterator(); iterator.hasNext();)
		{
			// Each entry must be a numeric string, or this throws NumberFormatException. The
			// manager's parser keeps only ids that parse as int.
			custArray[i] = new Integer((String) iterator.next()).intValue();
			i++;
		}
		
		return custArray; 	
	}
	

	/**
	 * Call the getStatistics method for each monitor mbeans.
	 * The resultMap will be a map that has the monitorResourceKey as its key and it's value will be
	 * its Statistics object.
	 * The monitorResourceKey will identify the monitor.
	 * 
	 * 
	 * @param serviceCustomersMap maps a monitor name to the Set of customer ids whose statistics will be retrieved
	 */
	
	public Map getStatisticsMap(Map serviceCustomersMap)
	{
		
		Map statisticsMap = new HashMap();
		List monitorsNames = getAvailableMonitors();
		
		String monitorName;
		int[] custArray;
		
		for (Iterator iter = monitorsNames.iterator(); iter.hasNext();)
		{
			monitorName = (String) iter.next();
			custArray = getMonitorCustomers(monitorName,serviceCustomersMap);
			
			if (custArray == null)
			{
				continue;
			}
		
			BacMsamMonitor monitor = getMonitor(monitorName);
			try
			{
				log_.info("call one monitor msam.util.monitor.getStatistics(" + custArray + ") monitor=" + monitorName + " METHOD START");
				long startTime=System.currentTimeMillis();
				Statistics statistics = monitor.getStatistics(custArray);
				String resourceKey = monitor.getNameResourceKey();
				log_.debug("monitorName:" + monitorName + " nameResourceKey:" +
							  resourceKey);
				long endTime= System.currentTimeMillis();
				log_.info("call one monitor msam.util.monitor.getStatistics(" + custArray + ") monitor=" + monitorName + " METHOD END");

				// Results are keyed by resource key, not by monitor name. Two monitors with the
				// same key overwrite each other.
				statisticsMap.put(resourceKey, statistics);
				
				long execDurationTimeMilis=endTime-startTime;
			
				// The timing covers both getStatistics and getNameResourceKey. A slow result is
				// still kept; it is only logged.
				if(execDurationTimeMilis>3000) //TOO LONG TIME
				{
					log_.warn("monitor.getStatisticsMap() for monitor:"+ monitorName + " takes too long!,time  duration in milis:"+ execDurationTimeMilis);
				}
				
		    }
			catch(RuntimeErrorException rte)
			{
				log_.error("Monitor:"+ monitorName +
								" Must implement Map getStatistics(int[] custArray) method!");
			}
			catch(Throwable t)
		    {
				log_.error("Monitor:"+ monitorName +
								" Must implement Map getStatistics(int[] custArray) method!");
		    }
					
		}
		
		return statisticsMap;
	}

}
