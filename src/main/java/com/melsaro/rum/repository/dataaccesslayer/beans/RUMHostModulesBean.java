package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ModulesTabelsHelper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Every public method follows one pattern: make sure the data source exists, borrow one
 * connection, delegate to ModulesTabelsHelper, and give the connection back in finally. A
 * SQLException is logged with its stack trace, then rethrown as RUMException carrying only
 * e.toString().
 */
public class RUMHostModulesBean extends RepositoryBasicBean
{
	/**
	 * The log4j category used by this class.
	 */
	private static Category log = LogFactory.getEasyLog(RUMHostModulesBean.class);
	/**
	 * One helper per bean instance, shared by every call on that instance.
	 */
	private ModulesTabelsHelper modulesTabelsHelper = new ModulesTabelsHelper();
	static final String DSConsumerName = "RumHostModulesBean";

	
	/**
	 * The base class can ask for this name, and it is the same for every instance.
	 */
	protected String getDSConsumerName()
	{
		return DSConsumerName;
	}
	
	/**
	 * Method name    : getModuleHosts
	 * Description    : retrieve the host details according to given module 
	 * Return type    : RUMHostModule[] 
	 * Argument       : int moduleID
	 * @param moduleID - the moudle id to search 
	 * @return RUMHostModule[] - the details of the host requested
	 */
	public RUMHostModule[] getModuleHosts(int moduleID) throws RUMException
	{
		// The data source is looked up on first use and reused afterwards. If the lookup fails,
		// RUMException is thrown before any connection is requested.
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
				}
		}

		// Starting at null lets finally tell whether getConnection succeeded.
		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			// Returning inside try still runs finally, so the connection is closed right after the
			// helper returns. The returned array must not depend on the connection staying open.
			return modulesTabelsHelper.getModuleHosts(moduleID, con);
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while trying to retrieve host module", e);
			throw new RUMException("Failed to retrieve host module, " + e.toString());
		}
		finally
		{
			// If getConnection threw, con is still null and there is nothing to close.
			if (con != null)
				dataSource.closeConnection(con);
		}
	}
	
	
	
	/**
	 * Method name    : getActiveHostsContainingModule
	 * Description    : get all active hosts contaning given module ID 
	 * Return type    : RUMHost[]
	 * Argument       : int moduleID
	 * @throws RUMException
	 * @param moduleID - the module id to search for 
	 */
	public RUMHost[] getActiveHostsContainingModule(int moduleID) throws RUMException
	{
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
				}
		}

		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			return modulesTabelsHelper.getActiveHostsContainingModule(moduleID, con);
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while trying to retrieve host module", e);
			throw new RUMException("Failed to retrieve host module, " + e.toString());
		}
		finally
		{
			if (con != null)
				dataSource.closeConnection(con);
		}
	}
	

	/**
	 * Method name    : getAllHosts
	 * Description    : get all hosts from DB 
	 * Return type    : RUMHost[] 
	 * Argument       : none
	 * @return RUMHost[] - all hosts 
	 * @ejb.interface-method
	 */
	public RUMHost[] getAllHosts() throws RUMException
	{
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup failed, lookup string:java:/MySqlDS");
				}
		}

		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			// Passes no filter, unlike getAllActiveHosts, which asks the helper for active hosts
			// only.
			return modulesTabelsHelper.getAllHosts(con);
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while trying to retrieve RUM hosts", e);
			throw new RUMException("Failed to retrieve RUM hosts, " + e.toString());
		}
		finally
		{
			if (con != null)
				dataSource.closeConnection(con);
		}
	}



	/**
	 * Method name    : getAllActiveHosts
	 * Description    : get all active hosts
	 * Return type    : RUMHost[] 
	 * Argument       : none
	 * @return RUMHost[] - list of all active hosts defined on the system
	 * @ejb.interface-method
	 */
	public RUMHost[] getAllActiveHosts() throws RUMException
	{
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup failed, lookup string:java:/MySqlDS");
				}
		}

		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			return modulesTabelsHelper.getAllActiveHosts(con);
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while trying to retrieve active hosts", e);
			throw new RUMException("Failed to retrieve active hosts, " + e.toString());
		}
		finally
		{
			if (con != null)
				dataSource.closeConnection(con);
		}
	}




	/**
	 * Method name    : getModules
	 * Description    : return all modules containing on given host 
	 * Return type    : RUMHostModule[] - the modules on the given host 
	 * Argument       : int hostID - the host id to search for 
	 * @return RUMHostModule[]
	 * @ejb.interface-method
	 */
	public RUMHostModule[] getModules(int hostID) throws RUMException
	{
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
				}
		}

		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			// The host id is passed through without any check here.
			return modulesTabelsHelper.getAllModulesOnHost(hostID, con);
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while trying to retrieve modules on host", e);
			throw new RUMException("Failed to retrieve modules on host, " + e.toString());
		}
		finally
		{
			if (con != null)
				dataSource.closeConnection(con);
		}
	}
	

	/**
	 * Method name    : addHost
	 * Description    : insert new host to DB 
	 * Return type    : int
	 * Argument       : String hostName - host name 
	 * Argument       : String hostIP - host IP 
	 * @return int - the new host id
	 * @ejb.interface-method
	 */
	public int addHost(String hostName, String hostIP) throws RUMException
	{
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
				}
		}

		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			// The helper takes the IP before the name, the reverse of this method's parameters.
			// Keep the order when editing. The returned int is the helper's result, documented as
			// the new host id.
			return modulesTabelsHelper.insertToRumHost(hostIP, hostName, con);
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while adding new host", e);
			throw new RUMException("Failed to add new host, " + e.toString());
		}
		finally
		{
			if (con != null)
				dataSource.closeConnection(con);
		}
	}
	

	/**
	 * Method name    : updateHostActive
	 * Description    : update the given host to active/inactive 
	 * Return type    : no return value
	 * Argument       : int hostID - the host id to update 
	 * Argument       : int activeValueToUpdate - the value to set for the active flag on host 
	 * @ejb.interface-method
	 */
	public void updateHostActive(int hostID, int activeValueToUpdate) throws RUMException
	{
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
				}
		}

		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			// activeValueToUpdate goes to the helper as given, with no range check here.
			modulesTabelsHelper.updateHostActive(hostID, activeValueToUpdate, con);
		}
		catch (SQLException e)
		{
			// The host id is put in both the log and the exception text, so the failing row can be
			// found.
			log.error("SQL Exception error while trying to update host:" + hostID, e);
			throw new RUMException("Failed to update host for host ID:" + hostID + ", " + e.toString());
		}
		finally
		{
			if (con != null)
				dataSource.closeConnection(con);
		}
	}

	/**
	 * Method name    : updateHostIp
	 * Description    : update the given host with the new IP address 
	 * Return type    : no return 
	 * Argument       : int hostId - the host id to update 
	 * Argument       : String hostIp - the new IP 
	 * @ejb.interface-method
	 */
	public void updateHostIp(int hostId, String hostIp) throws RUMException
	{
		if (null == dataSource)
		{
			if( ! initDataSource() )
				{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
				}
		}

		Connection con = null;

		try
		{
			con = dataSource.getConnection();
			// hostIp is passed as given; format checks, if any, happen in the helper.
			modulesTabelsHelper.updateHostIp(hostId, hostIp, con);
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while trying to update host IP for host with id :" + hostId + " to IP: " + hostIp, e);
			throw new RUMException("Failed to update host IP for host ID:" + hostId + " to " + hostIp + e.toString());
		}
		finally
		{
			if (con != null)
				dataSource.closeConnection(con);
		}
	}

}
