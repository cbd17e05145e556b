package com.melsaro.topaz.util.msam;

import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 *
 * Interface for services implementing MSAM monitors.
 *
 */
public interface BacMsamMonitor extends Remote, Serializable
{
	/**
	 * The container keys monitors by this name, so a second monitor with the same name replaces
	 * the first.
	 */
	public String getName() throws RemoteException;


	public List getDetailNames() throws RemoteException;

	/**
	 * @param map
	 * @return
	 * @throws RemoteException
	 */
	public MsamStatus calcOverallStatus(Map map) throws RemoteException;


	/**
	 * The returned map must be mutable, because the container adds an Overall Status entry to it.
	 */
	public Map callMonitor() throws RemoteException;
	
	/**
	 * @param custArray
	 * @return Statistics
	 * @throws RemoteException
	 */
	public Statistics getStatistics(int[] custArray) throws RemoteException;
	
	public String getNameResourceKey() throws RemoteException;
	
    public String getHACServiceName() throws RemoteException;
}
