/*
 * Maps Session objects to rows of the sessions table, and rows back to SessionData objects,
 * keeping the column names and SQL text for each operation together. The constructor fills the
 * inherited name and SQL fields with statement tails. The insert, update and delete binders fill
 * placeholders strictly by position, so each binder's order must match its own SQL text. Reads use
 * the 24 columns of SelectSessionColumns in that same order. An endTime of 0 marks an open
 * session, and the delete and open-session queries all rely on that marker.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.messages.Session;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * 
 * SessionsTable.java
 * 
 * Column names, SQL statements and statement parameter binding for the
 * user sessions table.
 *
 */
public class SessionsTable extends BasicTable {

	/**
	 * Table name that the constructor copies into the inherited NAME and CURRENT_TABLE_NAME
	 * fields.
	 */
	private String localName="sessions";
	
	/**
	 * Column names used to build SelectSessionColumns; renaming one changes that query only, not
	 * the hand-written SQL strings further down.
	 */
	public static final	String	GUID							="GUID";
	public static final	String	START_TIME						= "startTime";
	public static final	String	APPLICATION						= "application";
	public static final	String	USER_NAME						= "userName";
	public static final	String	END_USER_IP						= "endUserIP";	
	public static final	String	BROWSER_TYPE					= "browserType";
	public static final	String	OS								= "operatingSystem";
	public static final	String  SESSION_REFFERER				= "sessionReferrer";
	public static final	String	TOTAL_BYTES						= "totalBytes";
	public static final	String	END_TIME						= "endTime";
	public static final	String  USER_DOMAIN						= "userDomain";
	public static final	String  EVENT_APP_ERR_COUNT				= "eventAppErrorCount";
	public static final	String  EVENT_HTTP_ERR_COUNT			= "eventHttpErrorCount";
	public static final	String  EVENT_INFO_COUNT				= "eventInfoCount";
	public static final	String  EVENT_PERFOMANCE_COUNT			= "eventPerformanceCount";
	public static final	String  PAGE_HITS						= "pageHits";

	//sub object table fields.
	public static final String  FROM_IP						= "startEndUserRangeIP";
	public static final String  TO_IP 						= "endEndUserRangeIP";
	public static final String  END_USER_RULE_ID			= "endUserRuleID";
	public static final String  END_USER_HOST 				= "userHost";
	public static final String  END_USER_LOCATION 			= "location";
	public static final String  END_USER_CITY	 			= "city";
	public static final String  END_USER_STATE 				= "state";
	public static final String  END_USER_COUNTRY 			= "country";
	
	/**
	 * Removes every open session, since an open session has endTime 0; the next statement removes
	 * every session with a positive endTime, so together they clear all rows whose endTime is not
	 * negative.
	 */
	public static final String  SQL_DELETE_OPEN_SESSIONS =
		"DELETE FROM sessions" +
		" WHERE sessions.endTime=0";
	
	public static final String  SQL_DELETE_CLOSED_SESSIONS =
		"DELETE FROM sessions" +
		" WHERE sessions.endTime>0";
	
	/**
	 * Removes closed sessions that ended before the bound time; the endTime!=0 test keeps open
	 * sessions, whose 0 is below any positive bound. Example: binding 5000 deletes a session that
	 * ended at 4200 and keeps one that ended at 6000, as well as any open one.
	 */
	public static final String  SQL_DELETE_CLOSED_SESSIONS_WITH_DELTA =
		"DELETE FROM sessions" +
		" WHERE sessions.endTime<? and sessions.endTime!=0";
	
	/**
	 * Purges by row age: binding a time deletes every row whose rowTimestamp is at or before it,
	 * whether the session is open or closed.
	 */
	public static final String SQL_DELETE_FOR_PURGE =
			"DELETE FROM sessions" +
			" WHERE `rowTimestamp` <= ?";

	/**
	 * Column list with no FROM clause. The 24 columns must stay in the order
	 * getBaseDataObjFromResultSet reads them, from GUID at 1 to lastPageTime at 24, so inserting
	 * or moving a column here shifts every later index there.
	 */
	public	String	SelectSessionColumns = 
		"SELECT " +
		"   " + GUID + " "+
		",\n    " + START_TIME + " "+							
		",\n    " + APPLICATION + " " +						
		",\n    " + USER_NAME + " " +							
		",\n    " + END_USER_IP + " " +						
		",\n    " + BROWSER_TYPE + " " +						
		",\n    " + OS + " " +									
		",\n    " + SESSION_REFFERER + " " +					
		",\n    " + TOTAL_BYTES + " "+						
		",\n    " + END_TIME + " "+						
		",\n    " + USER_DOMAIN + " "+						
		",\n    " + EVENT_APP_ERR_COUNT + " " +				
		",\n    " + EVENT_HTTP_ERR_COUNT + " " +				
		",\n    " + EVENT_INFO_COUNT + " " +					
		",\n    " + EVENT_PERFOMANCE_COUNT + " " +			
		",\n    " + PAGE_HITS + " "+	

		// sub object table fields 
		",\n    " + END_USER_HOST + " "+							
		",\n    " + "userSubnetName" + " "+							
		",\n    " + FROM_IP + " "+							
		",\n    " + TO_IP + " "+	
		",\n    " + END_USER_COUNTRY + " "+	
		",\n    " + END_USER_STATE + " "+		
		",\n    " + END_USER_CITY + ", "+	
		"\n    " + "lastPageTime" + " ";							

	// open sessions of one session manager; the manager IP is appended by the caller
	public static final String SQL_SELECT_OPEN_SESSIONS =
		"SELECT    GUID ,\n" +
		"    startTime ,\n" +
		"    endTime ,\n" +
		"    application ,\n" +
		"    userName ,\n" +
		"    userLegacyName,\n" +
		"     endUserIP ,\n" +
		"    startEndUserRangeIP ,\n" +
		"    endEndUserRangeIP ,\n" +
		"    endUserRuleID,\n" +
		"     userDomain ,\n" +
		"    userSubnetName ,\n" +
		"    userHost ,\n" +
		"    country ,\n" +
		"    state ,\n" +
		"    city," +
		"     browserType ,\n" +
		"    operatingSystem ,\n" +
		"    sessionReferrer ,\n" +
		"    totalBytes ,\n" +
		"    eventAppErrorCount ,\n" +
		"    eventHttpErrorCount ,\n" +
		"    eventInfoCount ,\n" +
		"    eventPerformanceCount ,\n" +
		"    pageHits ,\n" +
		"    pageFailure,\n" +
		"    sessionId,\n" +
		"    protocol,\n" +
		"    dwellTime,\n" +
		"    serverIP,\n" +
		"    webServers,\n" +
		"    httpVersion,\n" +
		"    totalDownloadTimeForAvailablePages,\n" +
		"    totalDownloadTimeForUnavailablePages,\n" +
		"    totalLatency,\n" +
		"     latencyThreshold,\n" +
		"    probeIP,\n" +
		"     expectedPageHits,\n" +
		"    lastPageTime \n" +
		"FROM sessions WHERE endTime = 0 AND sessionMngrIP = ";
	
	
	/**
	 * Builds a SessionData from the current row by column index, in SelectSessionColumns order; it
	 * does not move the cursor, so rs must already be on a row. It does not fit rows from
	 * SQL_SELECT_OPEN_SESSIONS, whose column order differs: there endTime is the third column, not
	 * the tenth.
	 */
	public Object	getBaseDataObjFromResultSet( ResultSet rs ) throws SQLException {

		SessionData sd = new SessionData();

		sd.setGUID(rs.getString(1));							
		sd.setStartTime(rs.getLong(2));							
		sd.setApplication(rs.getInt(3));							
		sd.setUserName(rs.getString(4));							
		// The end-user IP, and the range bounds at 19 and 20, are read as int, the same form the
		// insert binder writes through getIP().
		sd.setEndUserIP(rs.getInt(5));
		sd.setBrowserType(rs.getString(6));						
		sd.setOperatingSystem(rs.getString(7));						
		sd.setSessionReferrer(rs.getString(8));						
		sd.setTotalBytes(rs.getLong(9));	
		sd.setEndTime(rs.getLong(10));	
		sd.setUserDomain(rs.getString(11));
		sd.setEventAppErrorCount(rs.getInt(12));				
		sd.setEventHttpErrorCount(rs.getInt(13));				
		sd.setEventInfoCount(rs.getInt(14));					
		sd.setEventPerformanceCount(rs.getInt(15));			
		sd.setPageHits(rs.getInt(16));	
		
		sd.setUserHost(rs.getString(17));	
		sd.setUserSubnetName(rs.getString(18));	
		sd.setEndUserFromIP(rs.getInt(19));	
		sd.setEndUserToIP(rs.getInt(20));
		
		sd.setEndUserCountry(rs.getString(21));	
		sd.setEndUserState(rs.getString(22));	
		sd.setEndUserCity(rs.getString(23));
		sd.setLastPageTime(rs.getLong(24));
		return sd;
	}

  /**
   * Binds the values for SQL_INSERT by a running index, first from the session and then from its
   * EndUser. A null IP becomes 0, a missing location becomes three empty strings, and a missing
   * session manager IP becomes SQL NULL. Any other null reached on the way, such as the server,
   * the end user or the probe, raises a NullPointerException, which is rethrown as an
   * SQLException.
   */
  public void setInsertStatementParameters(Object data, PreparedStatement ps)
	  throws SQLException {
	  
	try{
		Session se = (Session) data;
		EndUser eu = se.getEndUser();
		// Running parameter index: each set call uses it and then advances it, so adding or
		// removing one call shifts every later parameter.
		int n = 1;
		ps.setString(n++, se.getSessionApplicationGUID());			//sessions.GUID
		ps.setString(n++, se.getSessionId());						//sessions.sessionId
		ps.setLong(n++, se.getSessionStartTime());					//sessions.startTime
		ps.setLong(n++, se.getSessionEndTime());					//sessions.endTime
		ps.setString(n++, se.getServer().getServerName());				//sessions.webServers
		ps.setInt(n++, se.getSessionApplicationId());				//sessions.application
		ps.setInt(n++, se.getSessionPages());					//sessions.pageHits
		ps.setInt(n++, se.getSessionFailedPages());				//sessions.pageFailure
		ps.setInt(n++, se.getExpectedPagesCount());				//sessions.expectedPageHits
		ps.setLong(n++, se.getSessionBytes());						//sessions.totalBytes
		ps.setLong(n++, se.getTotalDownloadTimeForAvailablePages());//sessions.totalDownloadTimeForAvailablePages
		ps.setLong(n++, se.getTotalDownloadTimeForUnavailablePages());//sessions.totalDownloadTimeForUnavailablePages
		// Stores a flag, not the count: 3 performance events give 1 and none gives 0; the count
		// itself is bound separately further down.
		if (se.getEventPerformanceCount() > 0) {					
			ps.setInt(n++, 1);//sessions.performance
		} else {
			ps.setInt(n++, 0);//sessions.performance
		}
		ps.setString(n++, se.getUserOS());							//sessions.operatingSystem
		ps.setString(n++, se.getUserBrowser());						//sessions.browserType
		ps.setString(n++, se.getSessionReferrer());					//sessions.sessionReferrer
		ps.setString(n++, se.getUserHttpVersion());					//sessions.httpVersion
		ps.setString(n++, se.getSessionProtocol());					//sessions.protocol
		ps.setLong(n++, se.getSessionDwellTime());					//sessions.dwellTime
		ps.setInt(n++, se.getEventAppErrorCount());					//sessions.eventAppErrorCount
		ps.setInt(n++, se.getEventHttpErrorCount());				//sessions.eventHttpErrorCount
		ps.setInt(n++, se.getEventInfoCount());						//sessions.eventInfoCount
		ps.setInt(n++, se.getEventPerformanceCount());				//sessions.eventPerformanceCount
		
		// The values from here on come from the EndUser, so a null EndUser fails at this first
		// access.
		ps.setInt(n++, eu.getUserRuleID());
		// A missing address is stored as 0, so the slot is still filled and the later positions
		// keep their place.
		if(null != eu.getUserIp())
			ps.setInt(n++, eu.getUserIp().getIP());
		else
			ps.setInt(n++, 0);
			if(null != eu.getFromIp())
				ps.setInt(n++, eu.getFromIp().getIP());
			else
				ps.setInt(n++, 0);
			if(null != eu.getToIp())
				ps.setInt(n++, eu.getToIp().getIP());
			else
				ps.setInt(n++, 0);
		// The insert binds city, state, country here, while the update binder binds country,
		// state, city to match its SET clause; each order must follow its own statement.
		if(null != eu.getUserLocation()){
			ps.setString(n++, eu.getUserLocation().getCity());
			ps.setString(n++, eu.getUserLocation().getState());
			ps.setString(n++, eu.getUserLocation().getCountry());
		} else {
			ps.setString(n++, "");
			ps.setString(n++, "");
			ps.setString(n++, "");
		}
		// Slot filled with an empty string so that the positions after it stay aligned.
		ps.setString(n++, "");
		ps.setString(n++, eu.getUserName());
		ps.setString(n++, eu.getUserLegacyName());
		ps.setString(n++, eu.getUserDomain());
		ps.setString(n++, eu.getUserHost());
		ps.setString(n++, eu.getUserSubnet());
		ps.setLong(n++, (long)se.getSessionTotalLatency());
		ps.setInt(n++, (int)eu.getLatencyThreshold());
		// The manager IP is the only value in this method bound as SQL NULL when absent, unlike
		// the 0 used for the end-user IPs.
		if(se.getSessionManagerIP() != null){
			ps.setInt(n++, se.getSessionManagerIP().getIP());			
		}else{
			ps.setNull(n++, Types.INTEGER);
		}
		// Server IP and probe IP have no null check, so a missing one ends in the SQLException
		// below.
		ps.setInt(n++, se.getServer().getServerIp().getIP());
		ps.setInt(n++, se.getBacRUMProbe().getIP());
		ps.setLong(n++, se.getLastPageTime());
	 } catch (NullPointerException nu) {
	     // Wrapping keeps the declared SQLException contract for callers, and the message carries
	     // the original exception text.
	     throw new SQLException("Failed to set PreparedStatement params couse of a null parameter in session, "+nu.toString());
	 }
  }

  /**
   * Holds only the part of each statement from VALUES, SET or WHERE onward, without the table
   * name. The trailing null in SQL_INSERT fills the last column directly, so the binder supplies
   * exactly one value per question mark.
   */
  public SessionsTable(){
    
    NAME = localName;					//sessions
    CURRENT_TABLE_NAME = NAME;
    SQL_INSERT 	= " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,null)";
    // 28 placeholders: 27 SET values followed by the GUID for the WHERE clause, matched one by one
    // by setUpdateStatementParameters.
    SQL_UPDATE 	= 
			"\nSET "+
			" sessionId = ? ,"+
			"endTime = ?,\n"+
			"webServers = ?, application = ?,\n"+
			"pageHits = ?, pageFailure = ?,expectedPageHits = ?,\n"+
			"totalBytes = ?, performance = ?,\n"+
			"protocol = ?, dwellTime = ?,\n"+
			"eventAppErrorCount = ?, eventHttpErrorCount = ? , eventInfoCount = ?, \n"+
			" eventPerformanceCount = ?, \n"+
			"userName = ?,\n"+
			"userHost= ? ,country = ?,state = ?,city = ?,\n"+
			"userLegacyName= ? ,totalLatency = ?,latencyThreshold = ?," +
			"\nprobeIP = ?,\ntotalDownloadTimeForAvailablePages = ?, totalDownloadTimeForUnavailablePages = ?," +
			"\nlastPageTime = ? "+		
			"\nWHERE GUID = ?";

	// Deletes by GUID alone; setDeleteStatementParameters binds it as parameter 1.
	SQL_DELETE = " \n WHERE GUID = ?";
	
  }

  /**
   * Replaces the inherited SQL_SELECT_F text on this instance; nothing else in this class sets it.
   */
  public void setSqlSelectQuery(String sqlSelect){
	SQL_SELECT_F = sqlSelect;
  }
	  
  /**
   * Binds the 28 parameters of SQL_UPDATE in SET-clause order, ending with the GUID. Unlike the
   * insert binder, it does not wrap NullPointerException, so a missing server, end user or probe
   * escapes as an unchecked exception; a missing location still becomes three empty strings.
   */
  public void setUpdateStatementParameters(Object data, PreparedStatement ps)
  throws SQLException {
	  Session se = (Session) data;
	  EndUser eu = se.getEndUser();
	  int n = 1;
	  ps.setString(n++, se.getSessionId());							//sessions.sessionId
	  ps.setLong(n++, se.getSessionEndTime());						//sessions.endTime
	  ps.setString(n++, se.getServer().getServerName());			//sessions.webServers
	  ps.setInt(n++, se.getSessionApplicationId());						//sessions.application
	  ps.setInt(n++, se.getSessionPages());								//sessions.pageHits
	  ps.setInt(n++, se.getSessionFailedPages());							//sessions.pageFailure
	  ps.setInt(n++, se.getExpectedPagesCount());						//sessions.expectedPageHits
	  ps.setLong(n++, se.getSessionBytes());							//sessions.totalBytes
	  // Same flag rule as on insert: the performance column gets 1 when any performance event was
	  // counted, otherwise 0.
	  if (se.getEventPerformanceCount() > 0) {
		  ps.setInt(n++, 1);												
	  }	else {															
		  ps.setInt(n++, 0);
	  }
	  ps.setString(n++, se.getSessionProtocol());						//sessions.protocol
	  ps.setLong(n++, se.getSessionDwellTime());						//sessions.dwellTime
	  ps.setInt(n++, se.getEventAppErrorCount());						//sessions.eventAppErrorCount
	  ps.setInt(n++, se.getEventHttpErrorCount());						//sessions.eventHttpErrorCount
	  ps.setInt(n++, se.getEventInfoCount());							//sessions.eventInfoCount
	  ps.setInt(n++, se.getEventPerformanceCount());					//sessions.eventPerformanceCount											
	  ps.setString(n++, eu.getUserName());
	  ps.setString(n++, eu.getUserHost());
	  if(null != eu.getUserLocation()){
		  ps.setString(n++, eu.getUserLocation().getCountry());
		  ps.setString(n++, eu.getUserLocation().getState());
		  ps.setString(n++, eu.getUserLocation().getCity());
	  } else {
		  ps.setString(n++, "");
		  ps.setString(n++, "");
		  ps.setString(n++, "");
	  }
	  ps.setString(n++, eu.getUserLegacyName());
	  ps.setLong(n++, (long)se.getSessionTotalLatency());
	  ps.setInt(n++, (int)eu.getLatencyThreshold());
	  ps.setInt(n++, se.getBacRUMProbe().getIP());
	  ps.setLong(n++, se.getTotalDownloadTimeForAvailablePages());
	  ps.setLong(n++, se.getTotalDownloadTimeForUnavailablePages());
	  ps.setLong(n++, se.getLastPageTime());
	  // The GUID comes last because it fills the WHERE clause, not a SET column.
	  ps.setString(n++, se.getSessionApplicationGUID());							//sessions.GUID
  }
	  
  /**
   * data must be a Session, or the cast throws ClassCastException; only its GUID is bound.
   */
  public void setDeleteStatementParameters(Object data, PreparedStatement ps) throws SQLException {
	  Session se = (Session) data;
	  ps.setString(1, se.getSessionApplicationGUID()); 			//sessions.GUID
  }
}
