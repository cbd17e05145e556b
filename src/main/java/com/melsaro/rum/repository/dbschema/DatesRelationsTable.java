/*
 * Maps table-name suffixes to dates in the dates_relations table, reusing BasicTable's query
 * assembly for its insert, update and truncate statements. Both parameter setters take a
 * two-element List holding the suffix and then the date. flushDatesRelationsMap rewrites the whole
 * table from a suffix-to-date map, and retrieveDatesRelationsMap reads the rows back into a map
 * keyed the same way.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * This class is an implementation of a DB basic table.
 * This table will hold the date per table name sufix
 *
 */
public class DatesRelationsTable extends BasicTable
{
    private static Category log = LogFactory.getEasyLog(DatesRelationsTable.class);

    /**
     * Takes one parameter, the date, and returns the suffix stored for it.
     */
    public static final String SQL_SELECT_DATE = "select table_sufix from dates_relations where date=?";
    public static final String SQL_SELECT_ALL = "select * from dates_relations";
    
    public DatesRelationsTable()
    {
        this.NAME = "dates_relations";

        // Set to the bare name so the inherited query builders work without setCurrentTableSuffix
        // being called.
        this.CURRENT_TABLE_NAME = this.NAME;

        // Appended after "INSERT INTO dates_relations"; the suffix is bound first, matching
        // retrieveDatesRelationsMap reading column 1 as the suffix.
        SQL_INSERT = " values(?,?)";
        SQL_UPDATE = "\nSET date = ? " +
                     "\nWHERE table_sufix = ?";
    }

    public void setInsertStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
    	String sufix = null;
        String date = null;
        
        try
        {
        	// A non-List argument or a list shorter than two elements is rethrown as SQLException,
        	// so callers handle a single exception type.
        	List params = (List)data;
        	sufix = (String)params.get(0);
        	date = (String)params.get(1);
        } catch (Exception e)
        {
            throw new SQLException("Failed to setInsertStatementParameters, " + e.toString());
        }

        ps.setString(1, sufix);
        ps.setString(2, date);
    }

    /**
     * Set the parameters for the update objects
     * @param data
     * @param ps
     * @throws SQLException
     */
    public void setUpdateStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
		String sufix = null;
		String date = null;

		try {
			List params = (List) data;
			sufix = (String) params.get(0);
			date = (String) params.get(1);
		} catch (Exception e) {
			throw new SQLException("Failed to setInsertStatementParameters, "
					+ e.toString());
		}

		// The update statement places the date before the WHERE suffix, so the list order is
		// swapped when binding.
		ps.setString(1, date);
		ps.setString(2, sufix);
    }

    /**
     * Replace the content of the dates relations table with the given map.
     * 
     * @param datesRelationMap map of table sufix to date
     * @param con
     * @param dbSchem the DB schema, or null/empty for the default one
     * @throws SQLException
     */
    public void flushDatesRelationsMap(Map datesRelationMap, Connection con, String dbSchem) throws SQLException
    {
		PreparedStatement psUpdate = null;
		PreparedStatement psInsert = null;
		Statement truncateOldData = null;

		try {
			int counter = 0;
			// truncate old data
			truncateOldData = con.createStatement();

			int truncatedRows = 0;
			
			// A non-empty schema selects the overloads that prefix the backtick-quoted schema;
			// otherwise the lazily built unqualified queries are used.
			if (null != dbSchem && dbSchem.length() != 0) {
				truncatedRows = truncateOldData.executeUpdate(this.getSqlTruncateQuery(dbSchem));
			} else {
				truncatedRows = truncateOldData.executeUpdate(this.getSqlTruncateQuery());
			}

			if (truncatedRows == 0) {
				log.error("Failed to truncate obsolete data from "
						+ this.CURRENT_TABLE_NAME);
			} else {
				log.info("Obsolete data deleted from " + this.CURRENT_TABLE_NAME
						+ " table");
			}

			truncateOldData.close();

			// insert data
			if (null != dbSchem && dbSchem.length() != 0) {
				psUpdate = con.prepareStatement(this.getSqlUpdateQuery(dbSchem));
				psInsert = con.prepareStatement(this.getSqlInsertQuery(dbSchem));
			} else {
				psUpdate = con.prepareStatement(this.getSqlUpdateQuery());
				psInsert = con.prepareStatement(this.getSqlInsertQuery());
			}
			
			// One list is reused for every entry and passed to both setters, which read index 0 as
			// the suffix and index 1 as the date.
			List updateParams = new ArrayList(2);
			for (Iterator it = datesRelationMap.keySet().iterator(); it
					.hasNext();) {
				// set update params
				psUpdate.clearParameters();
				updateParams.clear();

				String sufix = (String) it.next();
				updateParams.add(sufix);
				updateParams.add((String)datesRelationMap.get(sufix));
				this.setUpdateStatementParameters(updateParams, psUpdate);
				
				// The update is tried first, and when it matches no row the same pair is inserted,
				// so counter sums the rows written either way. For example, with map {a:d1, b:d2}
				// and neither suffix present, both go through insert and counter ends at 2.
				int updatedRows = psUpdate.executeUpdate();
				
				if (0 == updatedRows) {

					// set insert params
					psInsert.clearParameters();
					this.setInsertStatementParameters(updateParams, psInsert);
					counter += psInsert.executeUpdate();
				}else{
				    counter++;
				}
			}

			log.info("Finished to update date relation, " + counter
					+ " rows updated.");
		} finally {

			// Close failures are swallowed so that one failing close does not stop the others or
			// hide an exception from the try block.
			if (truncateOldData != null) {
				try {
					truncateOldData.close();
				} catch (SQLException e) {
				}
			}
			if (psUpdate != null) {
				try {
					psUpdate.close();
				} catch (SQLException e) {
				}
			}
			if (psInsert != null) {
				try {
					psInsert.close();
				} catch (SQLException e) {
				}
			}
		}
    }
    
    /**
     * Read the dates relations from the table into a map of table sufix to date
     */
    public HashMap retrieveDatesRelationsMap(Connection con) throws SQLException{
        
    	Statement statement = null;
    	ResultSet rs = null;
    	
    	String sufix= null;
    	String date= null;
    	HashMap tablesRelation = new HashMap();
    	
    	try{
        	statement = con.createStatement();
        	
    		rs = statement.executeQuery(DatesRelationsTable.SQL_SELECT_ALL);
    		
    		// Columns are taken by position from select *, and a repeated suffix keeps the last
    		// row read.
    		while(rs.next()){
    			sufix = rs.getString(1);
    			date = rs.getString(2);

    			tablesRelation.put(sufix, date);
    		}
    	}finally{
    		if(rs != null){
    			try{
    				rs.close();
    			}catch(SQLException e){}
    		}
    		
    		if(statement != null){
    			try{
    				statement.close();
    			}catch(SQLException e){}
    		}
    	}
    	
    	return tablesRelation;
    }
    
}
