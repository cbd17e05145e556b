/*
 * Declares host-level operations on the repository: recording or removing an install on a host
 * given by IP and name, testing whether a host is primary, and counting secondary machines;
 * RUMInstallationAPI obtains one through DAOFactory.
 */
package com.melsaro.rum.repository.managdb.dao;

import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBRetrievalException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBUpdateException;

public interface HostDAO {
	
	public void installOnHost(String hostIP, String hostName, boolean isPrimery) throws DBConnectionException, DBUpdateException;
	
	public void uninstallFromHost(String hostIP, String hostName) throws DBConnectionException, DBUpdateException;
	
	public boolean isPrimaryHost (String hostIP, String hostName) throws DBConnectionException, DBRetrievalException;
	
	public int getSecondaryMachinesCount() throws DBConnectionException, DBRetrievalException;
}
