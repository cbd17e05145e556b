/*
 * Holds fixed SQL for the configuration table and binds parameters for it, with rows keyed by
 * component ID, component host and configuration name. Callers prepare one of the SQL constants
 * and then call the matching static setter, whose bind order follows that statement's
 * placeholders.
 */
package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A utility class for setting preperadstatemens parameters. 
 *
 */
public class ConfigurationTable {
    public static final String NAME = "configuration";
    public static final String CLM_CONFIGURATION = "configuration";
    public static final String SQL_SELECT = "SELECT configuration FROM "+ NAME +" WHERE componentID=? and componentHost=? and configurationName=?";
    public static final String SQL_UPDATE = "UPDATE "+ NAME+" SET configuration = ? WHERE componentID=? and componentHost=? and configurationName=?";
    /**
     * The fifth column is always written as SQL NULL; only the first four placeholders are bound.
     */
    public static final String SQL_INSERT = "INSERT INTO "+ NAME+ " VALUES(?,?,?,?,null)";
    public static final String SQL_TRUNCATE = "TRUNCATE TABLE " + NAME;
    
    /**
     * The three-argument overloads here and below delegate with an empty configuration name, so
     * they address the row stored under "" for that component.
     */
    public static final void setInsertParameters(int cmpID,String cmpHost,String configuration, PreparedStatement ps) throws SQLException{
    	setInsertParameters(cmpID, cmpHost, "", configuration, ps);
    }
    
    public static final void setUpdateParameters(int cmpID,String cmpHost,String configuration, PreparedStatement ps) throws SQLException{
    	setUpdateParameters(cmpID, cmpHost, "", configuration, ps);
    }
    
    public static final void setSelectParameters(int cmpID,String cmpHost, PreparedStatement ps) throws SQLException{
    	setSelectParameters(cmpID, cmpHost, "", ps);
    }
    
    public static final void setUpdateParameters(int cmpID,String cmpHost,String confName,String configuration, PreparedStatement ps) throws SQLException{
    	ps.setString(1,configuration);
        ps.setInt(2,cmpID);
        ps.setString(3,cmpHost);
        ps.setString(4,confName);
    }
    
    public static final void setSelectParameters(int cmpID,String cmpHost,String confName, PreparedStatement ps) throws SQLException{
    	ps.setInt(1,cmpID);
        ps.setString(2,cmpHost);
        ps.setString(3,confName);
    }
    
    /**
     * Binds component ID, host, configuration text and then name, in the positional order of the
     * four INSERT placeholders.
     */
    public static final void setInsertParameters(int cmpID,String cmpHost,String confName,String configuration, PreparedStatement ps) throws SQLException{
    	ps.setInt(1,cmpID);
        ps.setString(2,cmpHost);
        ps.setString(3,configuration);
        ps.setString(4,confName);
    }
}
