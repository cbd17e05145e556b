/*
 * Records which hosts the installation runs on and which modules each host carries, in MySQL.
 * installOnHost first clears any rows for the IP through uninstallFromHost, then inserts the host
 * row and a batch of host-module rows chosen by whether the host is primary. Each public method
 * opens its own MySQLConnectionWrapper from the shared DBConnectionProperties and closes it in
 * finally. RUMException from the helpers becomes an update or retrieval exception, and
 * SQLException becomes DBConnectionException.
 */
package com.melsaro.rum.repository.managdb.dao.mysql;

import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.engine.common.jmx.management.RUMModuleAttributes;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ModulesTabelsHelper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RumHostModulesBatch;
import com.melsaro.rum.repository.dbschema.SQLAction;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.HostDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionWrapper;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBRetrievalException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBUpdateException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Category;

public class MySQLHostDAO implements HostDAO {
	
	private static Category log = LogFactory.getEasyLog(MySQLHostDAO.class);
	private DBConnectionProperties connectionProperties;
	private ModulesTabelsHelper modulesTabelsHelper = new ModulesTabelsHelper();
	/**
	 * One batch object serves every call made on this DAO instance.
	 */
	private RumHostModulesBatch rumHostModulesBatch = new RumHostModulesBatch();

	public MySQLHostDAO(DBConnectionProperties connectionProperties){
		this.connectionProperties = connectionProperties;
	}

	public void installOnHost(String hostIP, String hostName,boolean isPrimery) throws DBConnectionException,DBUpdateException {
		// Removing earlier rows for this IP first makes a repeated install replace the old entry
		// rather than add a second one.
		try {
			uninstallFromHost(hostIP, hostName);
		}
		catch (Exception e) {
			// Any failure while clearing is only logged, so the insert below is still attempted.
			log.info("Failed to remove existing IP"+e);
		}
		MySQLConnectionWrapper con = null;
		try {
			con = new MySQLConnectionWrapper(connectionProperties);
			// The generated host ID links every module row inserted next to this host row.
			int hostID = modulesTabelsHelper.insertToRumHost(hostIP, hostName,con.getConnection());

			runSQLOnModulesList(SQLAction.INSERT,hostID,isPrimery,con);

		} catch (SQLException e) {
			throw new DBConnectionException("Failed to create DB connection",e);
		} catch (RUMException e) {
			throw new DBUpdateException("Failed to insert host IP and host name to DB",e);
		}finally{
			// con stays null if the wrapper constructor throws, which closeConnection tolerates.
			closeConnection(con);
		}

	}

	public void uninstallFromHost(String hostIP, String hostName) throws DBConnectionException,DBUpdateException {

		MySQLConnectionWrapper con = null;

		try {
			con = new MySQLConnectionWrapper(connectionProperties);
			// Module rows for the IP are deleted before the host row itself; hostName is used only
			// in the error message.
			modulesTabelsHelper.deleteFromRumHostModules(hostIP,con);
			modulesTabelsHelper.deleteFromRumHost(hostIP,con.getConnection());

		} catch (SQLException e) {
			throw new DBConnectionException("No databse connection. Connection properties ["+ connectionProperties.toString()+"]",e);
		} catch (RUMException e) {
			throw new DBUpdateException("Failed Removing host ["+hostName+"] with IP"+" ["+hostIP+"from host modules / host tables",e);
		}finally{
			closeConnection(con);
		}

	}

	public boolean isPrimaryHost(String hostIP,String hostName) throws DBConnectionException,DBRetrievalException {

		// The false default is never returned on failure, because both failure paths throw.
		boolean hostIsPrimary = false;
		MySQLConnectionWrapper con = new MySQLConnectionWrapper(connectionProperties);

		try {
			hostIsPrimary = modulesTabelsHelper.isPrimaryHost(con.getConnection(), hostIP, hostName);

		} catch (RUMException e) {
			throw new DBRetrievalException("Failed to retrieve installation type for host ["+hostName+"] with IP ["+hostIP+"]",e);
		} catch (SQLException e) {
			throw new DBConnectionException("No databse connection. Connection properties ["+ connectionProperties.toString()+"]",e);
		}finally{
			closeConnection(con);
		}

		return hostIsPrimary;
	}

	public int getSecondaryMachinesCount() throws DBConnectionException,DBRetrievalException {
		// The -1 initial value is never returned, since the helper's result replaces it and every
		// failure throws.
		int secondaryMachinesCount = -1;
		
		MySQLConnectionWrapper con = new MySQLConnectionWrapper(connectionProperties);
		try {
			secondaryMachinesCount = modulesTabelsHelper.getSecondaryMachinesCount(con.getConnection());
		} catch (RUMException e) {
			throw new DBRetrievalException("Failed to retrive secondary machines count",e);
		} catch (SQLException e) {
			throw new DBConnectionException("No databse connection. Connection properties ["+ connectionProperties.toString()+"]",e);
		}finally{
			closeConnection(con);
		}
	
		return secondaryMachinesCount;
	}


	/**
	 * Chooses modules by role: a primary host gets every module whose isOnPrimary is true, a
	 * secondary host every module whose isOnSecondary is true. For example, a module marked only
	 * for primary is added when primery is true and skipped otherwise. Each chosen module is
	 * paired with its own RUMHost carrying the same hostID.
	 */
	private void runSQLOnModulesList(SQLAction sqlAction, int hostID,boolean primery, DataSource dataSource) throws DBUpdateException {

		List hostModules = new ArrayList();

		for(int i=0;i<JMXModulesIDs.MODULE_NAMES.length;i++){

			RUMModuleAttributes moduleIdent = JMXModulesIDs.MODULE_NAMES[i];
			if(!primery && moduleIdent.isOnSecondary()){

				RUMHost rumHost = new RUMHost(hostID);
				hostModules.add(new RUMHostModule(rumHost,moduleIdent));			
			}else if(primery && moduleIdent.isOnPrimary()){
				RUMHost rumHost = new RUMHost(hostID);
				hostModules.add(new RUMHostModule(rumHost,moduleIdent));	
			}
			
		}

		// If no module matches the host's role, the batch is not run and nothing is written.
		if(hostModules.size() > 0){
			try {
				// The batch helper takes a DataSourceWrapper, so the passed source is cast;
				// installOnHost passes the MySQLConnectionWrapper it opened.
				rumHostModulesBatch.doActionOnItems(sqlAction, hostModules, (DataSourceWrapper) dataSource);
			} catch (RUMException e) {
				throw new DBUpdateException("Failed to insert host ID and modules ID list",e);
			}
		}



	}

	/**
	 * Does nothing when no wrapper was created.
	 */
	private void closeConnection(MySQLConnectionWrapper connection) {
		if(connection != null){
			connection.closeConnetion();
		}

	}
}
