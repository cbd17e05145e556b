package com.melsaro.rum.repository.dbschema;

/**
 * The class purpose is to hold public and static strings which are related to general DB Action.
 * Such as create DB, database default features, and so on..
 * <br>In other words, this class will use to hold a more of a default creation of the DB:
 * <br>table names and DB name.
 *
 */
public class Catalog {

    /**
     * The schema name is appended as given, with no backtick quoting, unlike the table queries.
     */
    static final String SQL_CRT_DB = "CREATE DATABASE ";
    static final String SQL_DROP_DB = "DROP DATABASE ";
    
    /**
     * Get the sql statement to create a new DB schema
     * 
     * @param schemaName
     *            The new DB schema name
     * @return The sql statement
     */
    public static final String getSqlCreateDB(String schemaName) {
    	// Example: "site1" gives "CREATE DATABASE site1".
    	StringBuffer sqlCreateDB = new StringBuffer();
    	sqlCreateDB.append(SQL_CRT_DB).append(schemaName);
        return sqlCreateDB.toString();
    }

    /**
     * Get the sql statement to drop a DB schema
     * @param schemaName The DB schema name to drop
     * @return The sql statement
     */
    public static final String getSqlDropDB(String schemaName) {
    	
    	StringBuffer sqlDropDB = new StringBuffer();
    	sqlDropDB.append(SQL_DROP_DB).append(schemaName);
        return sqlDropDB.toString();
    }
    
    public static final int      MAX_TABLES_INDEX                 = 102;

}
