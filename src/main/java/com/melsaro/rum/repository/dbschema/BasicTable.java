package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base class for the DB table objects.
 * Every table object holds the SQL queries of its table and sets the
 * prepared statement parameters for the different SQL actions.
 * <p><b>How to implement:</b><br/>
 * 		Set the table name and the query parts in the constructor and override
 * the statement parameter setters which the table supports.
 * </p>
 */

public abstract class BasicTable implements SelectStatement
{
    /**
     * NAME is the base table name. CURRENT_TABLE_NAME is NAME plus the current suffix, and every
     * built query uses it.
     */
    public String NAME = "";
    public String CURRENT_TABLE_NAME = "";//include sufix
    private String currentSufixName = "";
    /**
     * 
     * Set the name of the sufix which should be used with this tables.
     * <br/>Every table in the DB that contain site data will have this sufix at the end of the table name.
     * <br/>and so will all the sql querys which use this table
     * @param nameSufix
     */
    public void setCurrentTableSuffix(String nameSufix)
    {
        // The suffix is compared ignoring case, so a suffix that differs only in case keeps the
        // old table name and cached queries. A null suffix throws NullPointerException here.
        if (nameSufix.equalsIgnoreCase(this.currentSufixName))
            return;  // the same table - no need to change anything..
        // Both fields must be set before the rebuild so the cached queries use the new name, e.g.
        // NAME "events" with suffix "_3" gives "events_3".
        this.CURRENT_TABLE_NAME = NAME + nameSufix;
        this.currentSufixName = nameSufix;
        updateAllSqlQueries();
    }

    /**
     * These values are indexes into SQL_ACTIONS, so the two must keep the same order.
     */
    public static final int SQL_ACTION_INSERT = 0;
    public static final int SQL_ACTION_UPDATE = 1;
    public static final int SQL_ACTION_DELETE = 2;
    public static final int SQL_ACTION_SELECT = 3;
    public static final String[] SQL_ACTIONS = { "INSERT", "UPDATE", "DELETE",
            "SELECT" };

    /**
     * Subclasses set these parts. Each one is appended directly after the table name, so it must
     * begin with a space or a newline.
     */
    protected String SQL_INSERT = "";
    protected String SQL_UPDATE = "";
    protected String SQL_DELETE = "";
    protected String SQL_SELECT_WHAT = "";
    protected String SQL_SELECT_WHERE = "";
    protected String SQL_TRUNCATE = "TRUNCATE TABLE ";

    /**
     * These are the full queries on the unqualified table name. Null means not built yet. They are
     * built together on first use and rebuilt whenever the suffix changes.
     */
    protected String SQL_INSERT_F = null;
    protected String SQL_UPDATE_F = null;
    protected String SQL_DELETE_F = null;
    protected String SQL_SELECT_F = null;

    protected String SQL_TRUNCATE_F = null;

    /**
     * These defaults throw, so a table that supports an action must override its setter.
     */
    protected void setInsertStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        throw new SQLException("Function setInsertStatementParameters not implimented in " + this.NAME);
    }

    protected void setUpdateStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        throw new SQLException("Function setUpdateStatementParameters not implimented in " + this.NAME);
    }

    protected void setDeleteStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        throw new SQLException("Function setDeleteStatementParameters not implimented in " + this.NAME);
    }

    /**
     * Set the PreparedStatement call parameters for Select, if Select available.
     * @param data
     *            The object to get the select data from
     * @param ps
     * @throws SQLException
     */
    public void setSelectStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        throw new SQLException("Function setSelectStatementParameters not implimented in " + this.NAME);
    }

    /**
     * Get a data object from table row.
     * 
     * @param rs
     * @return The data object of the current row
     * @throws SQLException
     */
    public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException
    {
        throw new SQLException("Function getBaseDataObjFromResultSet not implimented in " + this.NAME);
    }
    
    /**
     * Get the sql Query
     * 
     * @param sqlAction
     *            What type of operation
     * @return Return the sql query
     */
    public String getSQLQuery(SQLAction sqlAction){
    	// Actions are compared by identity. Any other action, including null, returns null.
    	if(SQLAction.INSERT == sqlAction){
    		return getSqlInsertQuery();
    	}
    	else if(SQLAction.UPDATE == sqlAction){
    		return getSqlUpdateQuery();
    	}
    	else if(SQLAction.DELETE == sqlAction){
    		return getSqlDeleteQuery();
    	}
    	else if(SQLAction.SELECT == sqlAction){
    		return getSqlSelectQuery();
    	}
    	return null;
    }
    
    /**
     * Set the DB parameters.
     * 
     * @param sqlAction
     * @param data
     *            The object which holds the needed data
     * @param ps
     *            The prepared statement which will hold the call
     * @throws SQLException
     */
    public void setStatementParameters(SQLAction sqlAction, Object data, PreparedStatement ps) throws SQLException
    {
        // Any other action, including null, binds nothing and returns without error.
        if (SQLAction.INSERT == sqlAction)
        {
            setInsertStatementParameters(data, ps);

        } else if (SQLAction.UPDATE == sqlAction)
        {
            setUpdateStatementParameters(data, ps);
        } else if (SQLAction.DELETE == sqlAction)
        {
            setDeleteStatementParameters(data, ps);
        } else if (SQLAction.SELECT == sqlAction)
        {
            setSelectStatementParameters(data, ps);
        }
        return;
    }
    
    public String getSqlTruncateQuery(){
        // If any cached query is missing, all five are rebuilt, not only this one.
        if(null == SQL_TRUNCATE_F){
            updateAllSqlQueries();
        }
        return SQL_TRUNCATE_F;
    }
    
    public String getSqlDeleteQuery(){
        if(null == SQL_DELETE_F){
            updateAllSqlQueries();
        }
        return SQL_DELETE_F;
    }

    public String getSqlUpdateQuery(){
        if(null == SQL_UPDATE_F){
            updateAllSqlQueries();
        }
        return SQL_UPDATE_F;
    }

    public String getSqlInsertQuery(){
        if(null == SQL_INSERT_F){
            updateAllSqlQueries();
        }
        return SQL_INSERT_F;
    }

    public String getSqlSelectQuery(){
        if(null == SQL_SELECT_F){
            updateAllSqlQueries();
        }
        return SQL_SELECT_F;
    }

    /**
     * The schema-qualified variants are built fresh on every call and never cached. They use the
     * table name current at call time.
     */
    public String getSqlTruncateQuery(String dbSchema){
        
        dbSchema = wrapSchemaName(dbSchema);
        
        StringBuffer buf = new StringBuffer(100);
        buf.append(SQL_TRUNCATE).append(" ").append(dbSchema).append(".").append(this.CURRENT_TABLE_NAME);
        return buf.toString();
    }
    
    public String getSqlDeleteQuery(String dbSchema){
        
        dbSchema = wrapSchemaName(dbSchema);
        
        StringBuffer buf = new StringBuffer(500);
        buf.append("DELETE FROM ").append(" ").append(dbSchema).append(".").append(this.CURRENT_TABLE_NAME).append(this.SQL_DELETE);
        return buf.toString();
    }

    public String getSqlUpdateQuery(String dbSchema){

        dbSchema = wrapSchemaName(dbSchema);

        StringBuffer buf = new StringBuffer(500);
        buf.append("UPDATE ").append(" ").append(dbSchema).append(".").append(this.CURRENT_TABLE_NAME).append(this.SQL_UPDATE);
        return buf.toString();
    }

    public String getSqlInsertQuery(String dbSchema){

        dbSchema = wrapSchemaName(dbSchema);

        StringBuffer buf = new StringBuffer(100);
        buf.append("INSERT INTO ").append(" ").append(dbSchema).append(".").append(this.CURRENT_TABLE_NAME).append(this.SQL_INSERT);
        return buf.toString();
    }
    
    public String getSqlSelectQuery(String dbSchema){
        
        dbSchema = wrapSchemaName(dbSchema);
        
        StringBuffer buf = new StringBuffer(100);
        buf.append(this.SQL_SELECT_WHAT).append(" FROM ").append(" ").append(dbSchema).append(".").append(this.CURRENT_TABLE_NAME).append(this.SQL_SELECT_WHERE);
        return buf.toString();
    }
    
    /**
     * Wraps the schema in MySQL-style backticks unless it already starts with one, e.g. "site1"
     * becomes "`site1`". Only the first character is checked, and null is returned unchanged.
     */
    private String wrapSchemaName(String schemaName){

        if(null != schemaName && !schemaName.startsWith("`")){
            StringBuffer wrappedSchemaName = new StringBuffer(schemaName.length() + 2);
            wrappedSchemaName.append("`").append(schemaName).append("`");
            return wrappedSchemaName.toString();
        }
        return schemaName;
    }

    public String getTableName()
    {
        return CURRENT_TABLE_NAME;
    }
    
    /**
     * Builds all five cached queries from the current table name. One buffer is reused and is
     * emptied with setLength(0) before each query.
     */
    private void updateAllSqlQueries(){
        
        StringBuffer buf = new StringBuffer(500);
        buf.append("TRUNCATE TABLE ").append(this.CURRENT_TABLE_NAME);
        SQL_TRUNCATE_F=buf.toString();

        buf.setLength(0);
        buf.append("DELETE FROM ").append(this.CURRENT_TABLE_NAME).append(this.SQL_DELETE);
        SQL_DELETE_F=buf.toString();

        buf.setLength(0);
        buf.append("UPDATE ").append(this.CURRENT_TABLE_NAME).append(this.SQL_UPDATE);
        SQL_UPDATE_F=buf.toString();

        buf.setLength(0);
        // Example: "dates_relations" with the part " values(?,?)" gives "INSERT INTO
        // dates_relations values(?,?)".
        buf.append("INSERT INTO ").append(this.CURRENT_TABLE_NAME).append(this.SQL_INSERT);
        SQL_INSERT_F=buf.toString();

        buf.setLength(0);
        // SQL_SELECT_WHAT carries the SELECT keyword and the column list itself. Only FROM and the
        // table name are added here.
        buf.append(this.SQL_SELECT_WHAT).append(" FROM ").append(this.CURRENT_TABLE_NAME).append(this.SQL_SELECT_WHERE);
        SQL_SELECT_F=buf.toString();
    }
}
