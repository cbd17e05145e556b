/*
 * Describes the rum_hosts table of monitored hosts and the SQL run against it. Named queries look
 * hosts up by ID, IP or name, list all or only active hosts, join hosts to modules through
 * rum_host_modules, and change a host's IP or active flag. The constructor fills the inherited
 * table name and the insert, update and delete fragments, and the two setters bind parameters in
 * the order of those placeholders.
 */
package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RumHostsTable extends BasicTable {

	public static final String localName = "rum_hosts";
	RumHostModulesTable hostModuleTable = new RumHostModulesTable();
	/**
	 * The three tables are joined in the WHERE clause, so a host appears once per matching
	 * rum_host_modules row; the only parameter is the module ID.
	 */
	public static String SQL_SELECT_ALL_HOST_CONTAINING_MODULE="SELECT rum_modules.moduleID, rum_modules.moduleName, rum_modules.serviceControl, rum_modules.mandatory, rum_modules.sequence, rum_hosts.hostID, rum_hosts.hostIP, rum_hosts.hostName, rum_hosts.isActive\nFROM rum_modules,rum_hosts,rum_host_modules"
	+"\nWHERE rum_modules.moduleID=? AND rum_modules.moduleID=rum_host_modules.moduleID AND rum_hosts.hostID=rum_host_modules.hostID";
	/**
	 * Any isActive above zero counts as active: 1 and 2 pass, while 0 or a negative value is left
	 * out.
	 */
	public static String SQL_SELECT_ALL_ACTIVE_HOST_CONTAINING_MODULE="SELECT rum_hosts.hostID, rum_hosts.hostIP, rum_hosts.hostName, rum_hosts.isActive\nFROM rum_modules,rum_hosts,rum_host_modules"
	+"\nWHERE rum_modules.moduleID=? AND rum_hosts.isActive > 0 AND rum_modules.moduleID=rum_host_modules.moduleID AND rum_hosts.hostID=rum_host_modules.hostID";
	public static final String SQL_SELECT_HOST_IP_AND_NAME = "select hostIP, hostName from rum_hosts where hostID=?";
	
	public static final String SQL_SELECT_ALL_HOSTS = "select hostID, hostIP, hostName, isActive from rum_hosts";
	public static final String SQL_SELECT_ALL_ACTIVE_HOSTS = "select hostID, hostIP, hostName, isActive from rum_hosts where isActive > 0";
	public static final String SQL_SELECT_HOSTID = "SELECT hostID FROM rum_hosts WHERE hostIP=?";
	public static final String SQL_SELECT_HOSTID_BY_IP_AND_HOST_NAME = "SELECT hostID FROM rum_hosts WHERE hostIP=? AND hostName=?";
	public static final String SQL_UPDATE_IS_ACTIVE_RUM_HOST = "update rum_hosts set isActive=? where hostid=?";
	public static final String SQL_UPDATE_RUM_HOST_IP="update rum_hosts set hostIP=? where hostID=?";
	
	public RumHostsTable() {
		NAME = localName;
		CURRENT_TABLE_NAME = NAME;
		
		// Holds only the column list and values clause; the statement verb and table name are not
		// part of this fragment.
		SQL_INSERT = "(hostIP,hostName) values(?,?)";
		// Placeholders run hostIP, hostName, then hostID.
		SQL_UPDATE =   			"\nSET hostIP = ? , hostName = ? " +
								"\nWHERE hostID = ?";
		// Deletes by IP rather than by ID, so every row sharing that IP is removed.
		SQL_DELETE = " \n WHERE hostIP = ?";
		
	}

	public void setInsertParams(String hostIP,String hostName,
			PreparedStatement ps)
			throws SQLException {
        ps.setString(1, hostIP);		//hostIP
        ps.setString(2, hostName);		//hostName	
	}

	public void setDeleteStatementParameters(String hostIP,
			PreparedStatement ps)
			throws SQLException {

		ps.setString(1,hostIP);

	}

}
