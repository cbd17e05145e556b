/*
 * Reads every recorded page of one session. Each page row in the pages table is left-joined on
 * GUID and componentSeq with its request and response snapshot rows, and the rows come back
 * ordered by componentSeq. The SQL is a MessageFormat template whose {0} is a table-name suffix
 * added to all three tables. setCurrentTableSuffix must therefore run before getSqlSelectQuery,
 * because the query text is only built there. Then setSelectStatementParameters binds the session
 * GUID, and getGTBaseListFromOfResults turns each row into a RecordedPageData by reading columns
 * through the aliases defined here.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.RecordedPageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *  View on recorded pages joined with their request and response snapshots
 *  Data return contains RecordedPageData data object.
 *  base data object that used in Select is SnapShotData
 */
public class RecordedPageView implements SelectStatement 
{
	/**
	 * Each constant serves both as the select alias in basicStatement and as the label read back
	 * in getBaseDataObjFromResultSet, so renaming one keeps the two in step.
	 */
	private final static String GUID_COLUMN_NAME = "GUID";
	private final static String COMPONENT_SEQ_COLUMN_NAME = "componentSeq";
	private final static String SESSION_ID_COLUMN_NAME = "sessionId";
	private final static String PAGE_URL_COLUMN_NAME = "pageUrl";
	private final static String POST_DATA_COLUMN_NAME = "postData";
	private final static String URL_HTTP_METHOD_COLUM_NAME = "urlHttpMethod";
	private final static String PAGE_DWELL_TIME_COLUMN_NAME = "pageDwellTime";
	private final static String SERVER_RESPONSE_CODE_COLUMN_NAME = "serverResponseCode";
	private final static String CLIENT_PORT_COLUMN_NAME = "clientPort";
	private final static String TOTAL_BYTES_COLUMN_NAME = "totalBytes";
	private final static String PAGE_ID_COLUMN_NAME = "pageID";
	private final static String PAGE_NAME_COLUMN_NAME = "pageName";
	private final static String TIMESTAMP_COLUMN_NAME = "timeStamp";
	private final static String LOGIN_NAME_COLUMN_NAME = "loginName";
	private final static String HTTP_REQUEST_COLUMN_NAME = "httpRequest";
	private final static String HTTP_RESPONSE_COLUMN_NAME = "httpResponse";
	
	
	/**
	 * Columns whose real name differs, such as httpMethod, dwellTime, httpResponseCode and both
	 * snapshot columns, are given aliases so the reader can use labels, not positions. The LEFT
	 * JOINs keep pages that have no snapshot, and for those the snapshot columns are NULL.
	 */
	private final static String basicStatement = 
		" SELECT " +
		"  pages." + GUID_COLUMN_NAME + " " + GUID_COLUMN_NAME + ", " +
		"pages." + COMPONENT_SEQ_COLUMN_NAME + " " + COMPONENT_SEQ_COLUMN_NAME + ", " +
		"pages." + SESSION_ID_COLUMN_NAME + " " + SESSION_ID_COLUMN_NAME + ", " +
		"pages." + PAGE_ID_COLUMN_NAME + " " + PAGE_ID_COLUMN_NAME + ", " +
		"pages." + PAGE_NAME_COLUMN_NAME + " " + PAGE_NAME_COLUMN_NAME + ", " +
		"pages." + LOGIN_NAME_COLUMN_NAME + " " + LOGIN_NAME_COLUMN_NAME + ", " +
		"pages." + TIMESTAMP_COLUMN_NAME + " " + TIMESTAMP_COLUMN_NAME + ", " +
		"pages." + TOTAL_BYTES_COLUMN_NAME + " " + TOTAL_BYTES_COLUMN_NAME + ", " +
		"pages." + PAGE_URL_COLUMN_NAME + " " + PAGE_URL_COLUMN_NAME + ", " +
		"pages." + POST_DATA_COLUMN_NAME + " " + POST_DATA_COLUMN_NAME + ", " +
		"pages." + "httpMethod" + " " + URL_HTTP_METHOD_COLUM_NAME + ", " +
		"pages." + "dwellTime" + " " + PAGE_DWELL_TIME_COLUMN_NAME + ", " +
		"pages." + "httpResponseCode" + " " + SERVER_RESPONSE_CODE_COLUMN_NAME + ", " +
		"pages." + "clientPort" + " " + CLIENT_PORT_COLUMN_NAME + ", " +
		"rqst." + "snapshot" + " " + HTTP_REQUEST_COLUMN_NAME + ", " +
		"rsp." + "snapshot" + " " + HTTP_RESPONSE_COLUMN_NAME + 
		" FROM pages{0} pages " + 
		" LEFT JOIN request_snapshot{0}  AS rqst" +
		" ON (pages.GUID = rqst.GUID and pages.componentSeq = rqst.componentSeq) " +
		" LEFT JOIN response_snapshot{0} AS rsp " +
		" ON (pages." + GUID_COLUMN_NAME +" = rsp." + GUID_COLUMN_NAME +
		"  and pages." + COMPONENT_SEQ_COLUMN_NAME + " = rsp." + COMPONENT_SEQ_COLUMN_NAME + ") "+ 
		" where " + "pages." + GUID_COLUMN_NAME +" = ? "+
		" order by " + "pages." + COMPONENT_SEQ_COLUMN_NAME + " ";
	/**
	 * Parsed once for the class; format replaces every {0}. For example, a suffix "_2" yields
	 * "FROM pages_2 pages LEFT JOIN request_snapshot_2 AS rqst ... LEFT JOIN response_snapshot_2".
	 */
	private static final MessageFormat stmtFormat = new MessageFormat(basicStatement);
	/**
	 * Holds the SQL built by the last setCurrentTableSuffix call; until a call rebuilds it, it
	 * keeps its initial value.
	 */
	private String statementToUse = "";
	private String currentSufixName = "";

    public RecordedPageView()
    {
    	
    } // ctor
    
    /**
     * Returns the raw template, still containing {0}, not the statement built for the current
     * suffix.
     */
    public String getTableName() {
		return basicStatement;
	}

	public void setCurrentTableSuffix(String nameSufix) {

		// Skips rebuilding when the suffix matches the last one ignoring case, so "_A" after "_a"
		// keeps the SQL built for "_a"; a null suffix throws NullPointerException here.
		if (nameSufix.equalsIgnoreCase(currentSufixName)) {
			return;
		}

		// The suffix is placed into the SQL as text, not as a bound parameter.
		statementToUse = stmtFormat.format(new Object[] { nameSufix });
		currentSufixName = nameSufix;

	}

    public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException
    {
        RecordedPageData recordedPage = new RecordedPageData( );
 
        
        recordedPage.setGUID(rs.getString(GUID_COLUMN_NAME));
        recordedPage.setComponentSeq(rs.getInt(COMPONENT_SEQ_COLUMN_NAME));
        recordedPage.setSessionId(rs.getString(SESSION_ID_COLUMN_NAME));
        recordedPage.setPageId(rs.getInt(PAGE_ID_COLUMN_NAME));
        recordedPage.setPageName(rs.getString(PAGE_NAME_COLUMN_NAME));
        recordedPage.setLoginUser(rs.getString(LOGIN_NAME_COLUMN_NAME));
        // The timestamp column holds epoch milliseconds and is wrapped in a java.util.Date.
        recordedPage.setTimestamp(new java.util.Date(rs.getLong(TIMESTAMP_COLUMN_NAME)));
        recordedPage.setTotalBytes(rs.getInt(TOTAL_BYTES_COLUMN_NAME));
        recordedPage.setPageUrl(rs.getString(PAGE_URL_COLUMN_NAME));
        recordedPage.setPostData(rs.getString(POST_DATA_COLUMN_NAME));
        recordedPage.setUrlHttpMethod(rs.getString(URL_HTTP_METHOD_COLUM_NAME));
        recordedPage.setPageDwellTime(rs.getInt(PAGE_DWELL_TIME_COLUMN_NAME));
        recordedPage.setServerResponseCode(rs.getInt(SERVER_RESPONSE_CODE_COLUMN_NAME));
        recordedPage.setClientPort(rs.getInt(CLIENT_PORT_COLUMN_NAME));
        // getBytes returns null when the LEFT JOIN found no snapshot row, so either HTTP field may
        // be null on a page that has no snapshot.
        recordedPage.setHttpRequest(rs.getBytes(HTTP_REQUEST_COLUMN_NAME));
        recordedPage.setHttpResponse(rs.getBytes(HTTP_RESPONSE_COLUMN_NAME));
            
        
        return recordedPage;
    }
    
  
    // used in - SQL_SELECT_WHERE
    public void setSelectStatementParameters(Object data, PreparedStatement ps ) throws SQLException
    {
    	// Only the GUID of the SnapShotData is bound; its other fields are ignored.
    	SnapShotData session= (SnapShotData)data;
        ps.setString(1, session.getGUID());
    } // setSelectStatementParameters

    public String getSqlSelectQuery() {
		return statementToUse;
	}
    
    /**
     * Reads the cursor to its end, one RecordedPageData per row in componentSeq order; an empty
     * result gives an empty list.
     */
    public List getGTBaseListFromOfResults( ResultSet rs )  throws SQLException
	{
		List list = new ArrayList();
		while ( rs.next() )
			list.add( getBaseDataObjFromResultSet(rs) );
			
		return list;
	} // getGTBaseListFromOfResults    
    
    
} // RecordedPageView
