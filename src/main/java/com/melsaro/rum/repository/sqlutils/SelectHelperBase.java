package com.melsaro.rum.repository.sqlutils;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.dbschema.SelectStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Runs SelectStatement queries over connections from one DataSourceWrapper, and resolves
 * date-split tables through a DatesCache created with the same consumer name.
 */
public class SelectHelperBase {
    
    private static Category log = LogFactory.getEasyLog(SelectHelperBase.class);
    public DataSourceWrapper dataSource;
    DatesCache datesRelationCache;
    /**
     * These are set and read only when debug logging is enabled, to time the query together with
     * reading its results.
     */
    long startTime;
    long totalTime;
    
    
    public SelectHelperBase(String dataSourceConsumerName) {
        dataSource = new DataSourceWrapper(dataSourceConsumerName);
        datesRelationCache = new DatesCache(dataSourceConsumerName); 
    }
    
 
    /**
     * select from table that match to timestamp.
     * get the relevant table suffix first and than get the date from the db table 
     * 
     * @param timeStamp time of the data that the selection will be on 
     * @param selectDataParameters selected data parameters see in each select statement class 
     *
     * @return List of GTBASE objects from the relevant table.
     */
    public List selectFromTableByDate(long timeStamp,Object selectDataParameters, SelectStatement selectStatementImp )throws SQLException
    {  
        
        // A null suffix means no table covers this timestamp, so callers get null rather than an
        // empty list.
        String tableNameSufix = datesRelationCache.getTableNameSufixByDate(timeStamp, dataSource);
        if (tableNameSufix == null){
            if (log.isInfoEnabled())
                log.info("Query time is out of repository scope, data from date " + timeStamp + " do not exist in the repository.");
            return null;
        }
        // The suffix is stored on the statement object, so it must be set before selectFromTable
        // builds the query text from it.
        selectStatementImp.setCurrentTableSuffix(tableNameSufix);
        return selectFromTable(selectStatementImp, selectDataParameters );
      
    }

    /**
     * select from a table according to the specific statement making the basic select statement and sending it a parameters object.
     * @param selectDataParameters  objects 
     * see in each select statement class of for example
     * @return list of GTBASE objects from the table
     * @throws SQLException if the query fails
     */
    public List selectFromTable(SelectStatement  selectStatementImp,Object selectDataParameters) throws SQLException {
        
        Connection  con = null;
        PreparedStatement  pstm = null;
        ResultSet  rs = null;

        List gtBaseList = null; 
        String   sqlSelectStr = null;
        
        try {           

            
        
            con = dataSource.getConnection();
            sqlSelectStr =selectStatementImp.getSqlSelectQuery(); 
            
            // selectDataParameters must not be null while info logging is on, because toString()
            // is called on it here.
            if (log.isInfoEnabled())
                log.info("Querying " + selectStatementImp.getTableName()+"\n" + sqlSelectStr +"\nParameters:"+selectDataParameters.toString() );
            
            if(log.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
            }

            
                        
            pstm = con.prepareStatement(sqlSelectStr);
            selectStatementImp.setSelectStatementParameters(selectDataParameters,pstm);
           
            rs = pstm.executeQuery();
           
            // This returns a new list, which is empty when no rows match, so it is never null
            // here.
            gtBaseList = getGTBaseListFromOfResults(rs, selectStatementImp);
            
            if(log.isDebugEnabled()) {
                totalTime = System.currentTimeMillis() - startTime;
                log.debug(sqlSelectStr+"\n Query + reading result set took:" + totalTime + " millis");
            }
            if (log.isInfoEnabled()) {
            	if(gtBaseList != null){
            		log.info("Query returned " + gtBaseList.size() + " results");
            	} else{
            		log.info("No results on query");
            	}
            	
            }
            
        }
        catch (SQLException  e) {
            // The error is logged with the query text and rethrown unchanged, and the finally
            // block still releases the resources.
            log.error(sqlSelectStr+" query failed, error code:" + e.getErrorCode(),e);
            throw e;
        } finally {
            close(rs, pstm, con);
        }
        return gtBaseList;

    }
    
    /**
     * Same as @see {@link #selectUniqueFromTable(SelectStatement, Object)} but first select the right table.
     * @param timeStamp
     * @param selectStatementImp
     * @param selectDataParameters
     * @return
     * @throws SQLException
     */
    public Object selectUniqueFromTable (long timeStamp, SelectStatement selectStatementImp ,Object selectDataParameters) throws SQLException{
        // Same null-on-unknown-date rule as selectFromTableByDate, but without the info log.
        String tableNameSufix = datesRelationCache.getTableNameSufixByDate(timeStamp, dataSource);
        if (tableNameSufix == null){
            return null;
        }
        selectStatementImp.setCurrentTableSuffix(tableNameSufix);
        return selectUniqueFromTable(selectStatementImp, selectDataParameters);
    }
    
    /**
     * Select a unique value from table.
     * @param selectStatementImp
     * @param selectDataParameters
     * @return
     * @throws SQLException if the query fails
     */
    public Object selectUniqueFromTable (SelectStatement selectStatementImp ,Object selectDataParameters) throws SQLException{
        Connection  con = null;
        PreparedStatement  pstm = null;
        ResultSet  rs = null;

        Object baseData = null; 
        String   sqlSelectStr = null;
        
        try {           
            con = dataSource.getConnection();
            sqlSelectStr =selectStatementImp.getSqlSelectQuery(); 
            
            if (log.isInfoEnabled())
                log.info("Querying " + selectStatementImp.getTableName()+"\n" + sqlSelectStr +"\nParameters:"+selectDataParameters.toString() );
            
            if(log.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
            }
            
            pstm = con.prepareStatement(sqlSelectStr);
            selectStatementImp.setSelectStatementParameters(selectDataParameters,pstm);
            
            rs = pstm.executeQuery();
            // Only the first row is read and any further rows are ignored. When there is no row,
            // the result stays null.
            if (rs.next()){
                baseData = selectStatementImp.getBaseDataObjFromResultSet(rs);
            }
            
            if(log.isDebugEnabled()) {
                totalTime = System.currentTimeMillis() - startTime;
                log.debug(sqlSelectStr+"\n Query + reading result set took:" + totalTime + " millis");
            }
        }
        catch (SQLException  e) {
            log.error(sqlSelectStr+" query failed, error code:" + e.getErrorCode(),e);
            throw e;
        } finally {
            close(rs, pstm, con);
        }
        return baseData;
    }
    
    /**
     * extract the list of GTBASE objects from of result set according to the Select Statement object
     * @param rs
     * @param selectStatementImp
     * @return
     * @throws SQLException
     */
    public static List getGTBaseListFromOfResults(ResultSet rs, SelectStatement selectStatementImp) throws SQLException
    {
    	// Starts from a fresh list, so each call returns its own results.
    	return getGTBaseListFromOfResults( rs,  selectStatementImp, new ArrayList());
    	
    }
    /**
     * Rows are appended in result-set order to the given list, which is not cleared first, and
     * that same list is returned. The cursor is left after the last row.
     */
    public static List getGTBaseListFromOfResults(ResultSet rs, SelectStatement selectStatementImp, List resultsPlaceHolder) throws SQLException
    {
        
        while ( rs.next()){
            resultsPlaceHolder.add(selectStatementImp.getBaseDataObjFromResultSet(rs));
        }
        return resultsPlaceHolder;
    }
    
    /**
     * Close the result set, the statement and the connection, ignoring an already closed connection
     */
    protected void close(ResultSet rst, PreparedStatement pstm, Connection con) {
        // Closing goes in reverse order of opening: the result set, then the statement, then the
        // connection through the wrapper.
        try {
            if (rst != null)
                rst.close();
            if (pstm != null)
                pstm.close();
            if (con != null)
                dataSource.closeConnection(con);
        } catch (SQLException  e) {
            // An exception with this message prefix is treated as a double close and is not
            // logged. The null check covers drivers that give no message.
            if(e.getMessage() != null && e.getMessage().startsWith("Connection has already been closed"))
                return;
            log.warn("Failed to close DB Connection/PreparedStatement/ResultSet", e);
        }
    }

    
}
