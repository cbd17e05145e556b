/*
 * Key/value access to the rum_system table, where each row is named by keyName and holds a text
 * value, including the database version under DB_VERSION.
 */
package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * SystemTable.java
 */
public class SystemTable extends BasicTable {

	public static final String CLM_VALUE = "value";
	public static final String KEY_DB_VERSION = "DB_VERSION"; 
	public static final String SQL_SLCT_VERSION=" WHERE keyName='DB_VERSION'";
	
	/**
	 * Builds the version lookup against a named database: for dbName "rum" it returns SELECT value
	 * FROM rum.rum_system WHERE keyName='DB_VERSION'.
	 */
	public final String getSqlSelectDBVersion(String dbName) {
		StringBuffer strQuery = new StringBuffer(100);
		strQuery.append("SELECT ").append(CLM_VALUE).append(" FROM ")
				.append(dbName).append(".").append(NAME).append(SQL_SLCT_VERSION);
		return strQuery.toString();
	}

	public SystemTable() {
		NAME = "rum_system";
		CURRENT_TABLE_NAME = NAME;
		SQL_INSERT = " values(?,?)";
		SQL_UPDATE = "\nSET value = ? \nWHERE keyName = ?";
	}

	public void setUpdateStatementParameters(Object data, PreparedStatement ps)
			throws SQLException {

		// data is a List with the key at index 0 and the value at index 1; the update binds them
		// value first, to match SET before WHERE.
		List list = (List) data;
		String key = (String) list.get(0);
		String val = (String) list.get(1);
		ps.setString(1, val);			// rum_system.value
		ps.setString(2, key);			// rum_system.keyName
	}

	public void setInsertStatementParameters(Object data, PreparedStatement ps)
			throws SQLException {
		
		List list = (List) data;
		String key = (String) list.get(0);
		String val = (String) list.get(1);
		ps.setString(1, key);			// rum_system.keyName
		ps.setString(2, val);			// rum_system.value
	}

}
