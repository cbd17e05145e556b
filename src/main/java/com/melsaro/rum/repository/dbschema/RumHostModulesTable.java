package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Represents the table containing associations from RUM Host IDs to modules, with a status for each host/module pair.
 */
public class RumHostModulesTable extends BasicTable
{
    private String      localName         = "rum_host_modules";
    public final static String STATIC_LOCAL_NAME = "rum_host_modules";
    
    public RumHostModulesTable()
    {
        NAME                  = localName;
        CURRENT_TABLE_NAME    = NAME;
        
        SQL_INSERT            = " values(?,?,?)";
        // Matches on hostID only, so moduleID is rewritten on every row of that host.
        SQL_UPDATE            = "\nSET moduleID = ? \nWHERE hostID = ?";
        // Removes all module associations of one host.
        SQL_DELETE            = " \n WHERE hostID = ?";
    } // ctor
    
    /**
     * Joins the three tables, giving one row per module attached to the bound host ID.
     */
    public String SQL_SELECT_ALL_MODULES_ON_HOST = "SELECT rum_modules.moduleID, rum_modules.moduleName, rum_modules.serviceControl, rum_modules.mandatory, rum_modules.sequence, rum_hosts.hostID, rum_hosts.hostIP, rum_hosts.hostName, rum_hosts.isActive\nFROM rum_modules,rum_hosts,rum_host_modules\nWHERE rum_host_modules.hostID=? AND rum_modules.moduleID=rum_host_modules.moduleID AND rum_hosts.hostID=rum_host_modules.hostID";
    public String SQL_SELECT_HOST_OF_MODULE    = "select hostID from " + localName + " where moduleID=?";

	public final static String SQL_SELECT_HOSTID_MODULEID = "SELECT hostID, moduleID FROM rum_host_modules";
	/**
	 * Only moduleID is a placeholder. The host ID has to be appended as text after the trailing
	 * "hostID=".
	 */
	public final static String SQL_SELECT_HOSTID_MODULEID_COND = "SELECT hostID, moduleID FROM rum_host_modules WHERE moduleID=? AND hostID=";
	/**
	 * The second and third placeholders are host IP and host name. They resolve the host ID, and
	 * the subquery must return at most one row or the query fails.
	 */
	public final static String SQL_SELECT_HOSTID_MODULEID_IS_PRIMARY_HOST = "SELECT hostID, moduleID FROM rum_host_modules WHERE moduleID=? AND hostID=(SELECT hostID FROM rum_hosts WHERE hostIP=? AND hostName=?)";
    /**
     * Counts hosts that have no row with moduleID 0. A host with module 0 plus other modules is
     * excluded entirely.
     */
    public final static String SQL_SELECT_SECONDARY_MACHINE_COUNT = "SELECT count(DISTINCT hostID) FROM rum_host_modules where hostID not in (SELECT hostID FROM rum_host_modules WHERE moduleID=0)";
    
    /**
     * Sets data for an insert statement
     * @param data - RUMHostModule to insert
     * @param ps - PreparedStatement for setting data
     */
    @Override
    protected void setInsertStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        // SQL_INSERT lists no columns, so the order follows the table: host ID, module ID, status.
        RUMHostModule hostModule = (RUMHostModule)data;
        ps.setInt(1,hostModule.getRUMHostID());
        ps.setInt(2,hostModule.getRUMModuleID());
        ps.setInt(3,hostModule.getStatus());
    }

    /**
     * Sets data for a delete statement
     * @param data - Integer host ID
     * @param ps - PreparedStatement for setting data
     */
    @Override
    public void setDeleteStatementParameters(Object data, PreparedStatement ps ) throws SQLException
    {
    	// data must be an Integer. A null throws NullPointerException when unboxed for setInt.
    	Integer hostID = (Integer)data;
        ps.setInt(1, hostID);
    } // setDeleteStatementParameters
} // RumHostModulesTable
