/*
 * Binds end-user data to the end_users table statements, taking an EndUserWrapper whose GUID
 * identifies the row and whose EndUser supplies the values. Insert and update write the same nine
 * fields, but insert puts the GUID first while update puts it last, in the WHERE clause.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.EndUserWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is an implementation of a DB basic table.
 * This table is related to TABLE_name_END_USERS
 * 
 * For a data description refer to {@linkplain com.melsaro.rum.engine.common.sharedobjects.EndUser}
 * 
 *
 */
public class EndUsersTable extends BasicTable {
	
    public EndUsersTable(){
        this.NAME = "end_users";

        this.CURRENT_TABLE_NAME = this.NAME;

        // Ten placeholders: GUID, user ID, three IPs, city, state, country, name and domain, in
        // the order setInsertStatementParameters binds them.
        SQL_INSERT = " values(?,?,?,?,?,?,?,?,?,?)";
        SQL_UPDATE = "\nSET endUserID = ?, clientIP = ?,\n" +
        							"fromIP = ?, toIP = ?,\n" +
        							 "city = ?, state = ?,\n" + 
        							 "country = ?, name = ?,\n" + 
        							 "domainName = ? \nWHERE " +
        							 "GUID = ?";
    }

    
    public void setUpdateStatementParameters(Object data, PreparedStatement ps)
    throws SQLException {
    	EndUserWrapper euw = (EndUserWrapper)data;
        EndUser eu = euw.endUser;
        
        ps.setInt(1, eu.getUserRuleID());
        // Missing IP objects are stored as 0 and a missing location as three empty strings, in
        // both update and insert.
        ps.setInt(2, null != eu.getUserIp() ? eu.getUserIp().getIP() : 0);
        ps.setInt(3, null != eu.getFromIp() ? eu.getFromIp().getIP() : 0);
        ps.setInt(4, null != eu.getToIp() ? eu.getToIp().getIP() : 0);
        if(null != eu.getUserLocation()){
            ps.setString(5, eu.getUserLocation().getCity());
            ps.setString(6, eu.getUserLocation().getState());
            ps.setString(7, eu.getUserLocation().getCountry());
        } else {
            ps.setString(5, "");
            ps.setString(6, "");
            ps.setString(7, "");
        }
        ps.setString(8, eu.getUserName());
        ps.setString(9, eu.getUserDomain());
        
        // The GUID fills the WHERE placeholder, so only the row with this key changes; an unknown
        // GUID updates nothing.
        ps.setString(10, euw.GUID);
    }
    
    public void setInsertStatementParameters(Object data,PreparedStatement ps)
    throws SQLException
    {
    	EndUserWrapper euw = (EndUserWrapper)data;
    	EndUser eu = euw.endUser;
    	
    	// Each field's position here is one higher than in the update because the GUID leads the
    	// value list; for example, the user IP is 2 in the update and 3 here.
    	ps.setString(1, euw.GUID);
    	
    	// set the user id
    	ps.setInt(2, eu.getUserRuleID());
    	
    	if(null != eu.getUserIp()){
    		ps.setInt(3, eu.getUserIp().getIP());
    	} else {
    		ps.setInt(3, 0);
    	}
    	
    	if(null != eu.getFromIp()){
    		ps.setInt(4, eu.getFromIp().getIP());
    	} else {
    		ps.setInt(4, 0);
    	}
    	
    	if(null != eu.getToIp()){
    		ps.setInt(5, eu.getToIp().getIP());
    	} else {
    		ps.setInt(5, 0);
    	}
    	
    	if(null != eu.getUserLocation()){
    		ps.setString(6, eu.getUserLocation().getCity());
    		ps.setString(7, eu.getUserLocation().getState());
    		ps.setString(8, eu.getUserLocation().getCountry());
    	} else {
    		ps.setString(6, "");
    		ps.setString(7, "");
    		ps.setString(8, "");
    	}
    	
    	ps.setString(9, eu.getUserName());
    	ps.setString(10, eu.getUserDomain());
    	
    }
    
}
