/*
 * Maps the pages table of visited web pages. The constructor sets a 29-placeholder insert and a
 * select by session GUID, ordered by timeStamp and capped at 1000 rows.
 * getBaseDataObjFromResultSet reads each row into a PageData, and setInsertStatementParameters
 * writes a Page message. Both walk their columns with a running index n, so each depends on the
 * position of every column rather than on its name.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 *  Web Pages Visited
 */
public class PagesTable extends BasicTable 
{
	/**
	 * Appended to SQL_SELECT_WHERE, so one GUID yields at most the first 1000 pages by time.
	 */
	public static final String	RETURN_PAGES_LIMIT = " LIMIT 1000";
    public PagesTable()
    {
        NAME                    = "pages";
        CURRENT_TABLE_NAME      = NAME;
        
        // The 29 placeholders are filled positionally by setInsertStatementParameters, with n
        // ending at 30; adding a column means adding both a "?" here and a set call there, in
        // table column order.
        SQL_INSERT              = " values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQL_SELECT_WHERE        = " WHERE GUID=? ORDER BY timeStamp ASC "+RETURN_PAGES_LIMIT;
        
        // The order of this list is the read order in getBaseDataObjFromResultSet: the k-th name
        // here is read with rs.getXxx(k).
        String pagesCOLUMNS		= "componentSeq,pageUrl,postData,pageID,pageName,downloadTime,serverTime,networkTime,externalTime,totalBytes,isStopped,timeStamp,application,httpResponseCode,serverIP,serverName, httpMethod,externalTime,numOfComponents";

        SQL_SELECT_WHAT         = "SELECT " + pagesCOLUMNS;   
    } // ctor  
    
    public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException
    {
        PageData gtPage = new PageData();
        
        // DATA FROM pages
        int n = 1;
        // n starts at 1 and advances once per column, so inserting or removing one read shifts
        // every later field onto the wrong column.
        gtPage.componentSeq   = rs.getInt(n++);
        gtPage.pageUrl        = rs.getString(n++);
        gtPage.pagePostData   = rs.getString(n++);
        gtPage.pageID         = rs.getInt(n++);
        gtPage.pageName       = rs.getString(n++);
        gtPage.downloadTime   = rs.getInt(n++);
        gtPage.serverTime     = rs.getInt(n++);
        gtPage.networkTime    = rs.getInt(n++);
        gtPage.clientTime     = rs.getInt(n++);
        gtPage.totalBytes     = rs.getInt(n++);
        gtPage.isStopped      = rs.getInt(n++);
        // timeStamp is read as a long; the other time columns before it are read as int.
        gtPage.timeStamp      = rs.getLong(n++);
        gtPage.applicationName= rs.getString(n++);
        gtPage.httpResponseCode=rs.getInt(n++);
        gtPage.serverIP       =rs.getInt(n++);
        gtPage.serverName     = rs.getString(n++);
        gtPage.httpMethod     = rs.getString(n++);
        gtPage.externalTime	  = rs.getLong(n++);			
        gtPage.numOfComponents= rs.getInt(n++);
        
        return gtPage;
    }
    
    // used in - SQL_SELECT_WHERE
    public void setSelectStatementParameters(Object data, PreparedStatement ps ) throws SQLException
    {
        // The select parameter is the session GUID as a String, matched against GUID in
        // SQL_SELECT_WHERE.
        String pageGUID = (String)data;
        ps.setString(1, pageGUID);
    } // setSelectStatementParameters
    
    
    public void setInsertStatementParameters(Object obj, PreparedStatement ps) throws SQLException
    {
    	Page page = (Page)obj;
    	// Running index into the 29 insert placeholders; the order of the set calls below must
    	// follow the pages column order.
    	int n = 1;
    	
    	// SET TABLE REQUEST FIELDS		    		
        ps.setString(n++, page.getSessionBBGUID());
        ps.setString(n++, page.getSessionId());
        ps.setLong(n++, page.getTimestamp());
        ps.setInt(n++, page.getPageId());
        ps.setString(n++, page.getBcpName());
        ps.setInt(n++, page.getSessionCompSeq());
        
        ps.setString(n++, page.getUserOS());
		ps.setString(n++, page.getUserBrowser());
	
		// SERVER FIELDS
		ps.setInt(n++, page.getServer().getServerIp().getIP());
		ps.setString(n++, page.getServer().getServerName());
		        		
        // page fields
        ps.setLong(n++, page.getPageServerTime());
        ps.setString(n++, page.getUrl());
        ps.setString(n++, page.getUrlPostData());
        ps.setString(n++, page.getUrlHttpMethod());
        ps.setLong(n++, page.getPageDownloadTime());
        ps.setLong(n++, page.getPageNetworkTime());
        ps.setLong(n++, page.getPageClientTime());
        ps.setInt(n++, page.getPageBytes());
        ps.setInt(n++, page.getPageComponents());
        // Booleans such as the stop flag and later the error flag go in through setBoolean; the
        // stop flag is read back with getInt as isStopped.
        ps.setBoolean(n++, page.isPageStop());
        ps.setLong(n++, page.getPageDownloadThreshold());
        
        ps.setLong(n++, page.getPageDwellTime());
        // The end user must be set on the Page, because getUserName is called on it directly.
        ps.setString(n++, page.getEndUser().getUserName());
		ps.setString(n++, page.getSessionApplicationName());
		        		
		ps.setBoolean(n++, page.isSsOnError());
		ps.setInt(n++, page.getServerResponseCode());
		ps.setInt(n++, page.getClientPort());
		
		ps.setLong(n++, page.getSessionStartTime());
		// This is placeholder 29, the last one in SQL_INSERT.
		ps.setInt(n++, page.getSessionApplicationId());

    } // setInsertStatementParameters
    
} // class PagesTable
