/*
 * Holds the SQL and binders for the persistence key/value table, where each key_name row stores a
 * single data value.
 */
package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PersistenceTable
{
    public static final String NAME          = "persistence";
    public static final String CLM_DATA      = "data";
    public static final String DEFAULT_HOST_IP_ENTRY = "HOST_IP";
    public static final String SQL_SELECT    = "SELECT " + CLM_DATA + " "
										+ " FROM  " + NAME
										+ " WHERE key_name=? ";
    /**
     * Reads the fixed HOST_IP entry without a bound parameter; it is the same as SQL_SELECT with
     * key_name set to DEFAULT_HOST_IP_ENTRY.
     */
    public static final String SQL_SELECT_HOSTIP   = "SELECT " + CLM_DATA + " "
										+ " FROM  " + NAME
										+ " WHERE key_name=\""+DEFAULT_HOST_IP_ENTRY+"\"";    
  
    public static final String SQL_UPDATE =   "UPDATE " + NAME + " SET data = ? "
    									+ " WHERE key_name=? ";
    
    public static final String SQL_INSERT =   "INSERT INTO " +  NAME + " " + "VALUES(?,?)";
    
    public static final void setInsertParameters(String key, Object data, PreparedStatement ps) throws SQLException
    {
        ps.setString(1,key);
        // setObject lets the driver pick the SQL type from the runtime class of data.
        ps.setObject(2,data);
    } // setInsertParameters
    
    
    public static final void setUpdateParameters(String key, Object data,  PreparedStatement ps) throws SQLException
    {
        // The order is value then key because SQL_UPDATE puts "SET data = ?" before "WHERE
        // key_name=?"; this is the reverse of the insert binder.
        ps.setObject(1,data);
        ps.setString(2,key);
    } // setUpdateParameters
} // PersistenceTable
