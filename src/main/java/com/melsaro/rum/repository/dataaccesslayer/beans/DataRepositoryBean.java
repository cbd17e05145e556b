/*
 * Writes runtime monitoring records to the database and reads back sessions still open for one
 * session manager. Each insert method hands its list, an SQLAction and the inherited dataSource to
 * one of eight batch-SQL helpers that this bean instance holds for its whole life.
 * truncateEntireRuntimeData and retrieveAllOpenSessions use plain JDBC instead. Before use they
 * look up the data source through initDataSource if it is not set yet, and they release the
 * connection through dataSource.closeConnection. insertEvents runs two batches on the same list in
 * a fixed order.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.messages.Session;
import com.melsaro.rum.engine.common.utils.GUIDUtils;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionRecoverData;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.EndUserBatch;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.EndUserWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.EventsBatch;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.OpenSessionEventsBatch;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.PagesBatch;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.SessionsBatch;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.SnapShotBatch;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.WebServicesBatch;
import com.melsaro.rum.repository.dbschema.RequestSnapshotTable;
import com.melsaro.rum.repository.dbschema.ResponseSnapshotTable;
import com.melsaro.rum.repository.dbschema.SQLAction;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * The lists are raw types and are cast element by element, so unchecked warnings are silenced for
 * the whole class.
 */
@SuppressWarnings("unchecked")
public class DataRepositoryBean extends RepositoryBasicBean  {

	/**
	 * Debug messages are built only inside isDebugEnabled checks, so the string concatenation
	 * costs nothing when debug is off.
	 */
	private static Category log = LogFactory.getEasyLog( DataRepositoryBean.class );

	/**
	 * A single helper serves both new and changed sessions; the SQLAction passed per call picks
	 * INSERT or UPDATE.
	 */
	private AbstractBatchSQL sessionsBatch = new SessionsBatch();
	private AbstractBatchSQL pagesBatch = new PagesBatch();
	private AbstractBatchSQL webservicesBatch = new WebServicesBatch();
	private AbstractBatchSQL eventsBatch = new EventsBatch();
	private AbstractBatchSQL openSessionEventsBatch = new OpenSessionEventsBatch();
	private AbstractBatchSQL endUserBatch = new EndUserBatch();
	/**
	 * The same SnapShotBatch class is used twice, once per snapshot table, so response and request
	 * snapshots land in separate tables.
	 */
	private AbstractBatchSQL responseSnapshotBatch = new SnapShotBatch( new ResponseSnapshotTable() );
	private AbstractBatchSQL requestSnapshotBatch = new SnapShotBatch( new RequestSnapshotTable() );

	
	public DataRepositoryBean(){
		
		
	}

	/**
	 * Returned by the overridden getDSConsumerName.
	 */
	static final String DSConsumerName = "DataRepositoryBean";

	
	/**
	 * Either list may be null and is then skipped. With 3 new and 2 changed sessions and debug on,
	 * the log reads "Trying to insert 3 new sessions and to update 2 sessions."
	 */
	public void insertSessions( List insertSessions, List updateSessions ) throws RUMException {
		if (log.isDebugEnabled()) {
			int in = 0;
			int update = 0;
			if (insertSessions != null) in = insertSessions.size();
			if (updateSessions != null) update = updateSessions.size();
			log.debug( "Trying to insert " + in
						+ " new sessions and to update " + update + " sessions." );
		}
				
		// Inserts run before updates, so rows created in this call already exist when the update
		// batch runs.
		if (insertSessions != null)  sessionsBatch.doActionOnItems( SQLAction.INSERT, insertSessions, dataSource );
		if (updateSessions != null)  sessionsBatch.doActionOnItems( SQLAction.UPDATE, updateSessions, dataSource );
	}

	/**
	 * The list goes to the helper as it is, with no null check of its own, unlike insertSessions.
	 */
	public void insertPages(List pages) throws RUMException {
		pagesBatch.doActionOnItems( SQLAction.INSERT, pages, dataSource );	
	}

	public void insertWebServices(List webservices) throws RUMException {
		webservicesBatch.doActionOnItems( SQLAction.INSERT, webservices, dataSource );
		
	}

	/**
	 * The same event list is written twice: first to the open-session events batch, then to the
	 * events batch. If the first batch throws, the second never runs.
	 */
	public void insertEvents(List events) throws RUMException {
		openSessionEventsBatch.doActionOnItems( SQLAction.INSERT, events, dataSource );
		eventsBatch.doActionOnItems( SQLAction.INSERT, events, dataSource );
	}
	
	public void insertResponseSnapShot(List snapShotPages) throws RUMException {
		responseSnapshotBatch.doActionOnItems( SQLAction.INSERT, snapShotPages, dataSource );
	}
	
	public void insertRequestSnapShot(List httpRequests) throws RUMException {
		requestSnapshotBatch.doActionOnItems( SQLAction.INSERT, httpRequests, dataSource );
	}
	
	
	
	
	/**
	 * Removes only the runtime data of sessions still open (endTime = 0) together with their
	 * open_sessions_events rows; closed sessions stay.
	 */
	public void truncateEntireRuntimeData() throws RUMException {
		if (log.isDebugEnabled()) log.debug( "Start truncate Entire Runtime Data" );
		

	    // Lazy lookup: if the data source cannot be found, the method fails before touching the
	    // database.
	    if (dataSource==null) {
	        if( !initDataSource() )
	            throw new DataAccessLayerException("Data source lookup failed, lookup string:java:/MySqlDS");
	    }
	    Connection con = null;
	    try {
	        con = dataSource.getConnection();
	        Statement statement = null;
	        try {
	            statement = con.createStatement();
	            // Events go first because their subquery finds the GUIDs through the open
	            // sessions; deleting the sessions first would leave the subquery empty and the
	            // events in place.
	            statement.executeUpdate(
	                "DELETE FROM open_sessions_events\n" +
	                "WHERE open_sessions_events.GUID IN (\n" +
					"SELECT sessions.GUID FROM sessions WHERE sessions.endTime=0\n" +
					")");
	            // Runs only after the event delete has succeeded; an SQLException from either
	            // statement skips the rest.
	            statement.executeUpdate(
    	                "DELETE FROM sessions WHERE sessions.endTime=0");

	        } catch (SQLException e) {
	            // The DataAccessLayerException thrown here is caught again by the outer catch
	            // below and wrapped in a fresh DataAccessLayerException.
	            log.error("SQL Exception error while truncating configuration table");
	            throw new DataAccessLayerException( "Failed truncateconfiguration table" + e.toString(),e);
	        } finally {
	            // Close errors are swallowed so they cannot replace the outcome of the deletes.
	            if (statement != null) {
	                try
	                    { statement.close(); } catch(Exception ee) { }
	            }
	        }
	    } catch (Exception e) {
	        throw new DataAccessLayerException( e );
	    } finally {
	        // The connection goes back through the data source rather than con.close(), and only
	        // if it was obtained.
	        if (con != null) dataSource.closeConnection(con);
	    }
	}

	
	


	private void insertEndUser( List insertSessions, List updateSessions
			) throws RUMException {
		ArrayList endUsers = new ArrayList();

		if ( null != insertSessions ) {
			Iterator iterator = insertSessions.iterator();
	
			while ( iterator.hasNext() ) {
				Session session = (Session) iterator.next();
				EndUserWrapper euw = new EndUserWrapper(session.getEndUser(), session.getSessionBBGUID(), session.getSessionTimestamp());
				endUsers.add( euw );
			}
		}
		endUserBatch.doActionOnItems( SQLAction.INSERT, endUsers, dataSource );
		endUsers.clear();
		
		
		if ( null != updateSessions ) {
			Iterator iterator = updateSessions.iterator();
		
			while ( iterator.hasNext() ) {
				Session session = (Session) iterator.next();
				EndUserWrapper euw = new EndUserWrapper(session.getEndUser(), session.getSessionBBGUID(), session.getSessionTimestamp());
				endUsers.add( euw );
			}
		}
		endUserBatch.doActionOnItems( SQLAction.UPDATE, endUsers, dataSource );
	}


	/**
	 * Supplies the constant name to the base class.
	 */
	@Override
    protected String getDSConsumerName() {
		return DSConsumerName;
	}
	
	 /**
	  * Loads every session with endTime = 0 recorded for the given session manager and maps each
	  * row to a SessionRecoverData. Returns an empty array when none match.
	  */
	 public SessionRecoverData[] retrieveAllOpenSessions(String sessionMgrIP)
				throws RUMException {
	        if (log.isDebugEnabled()) {
	            log.debug( "Start Retrieving all open sessions for Session Mgr IP = "+sessionMgrIP);
	        }
	        
	        if (dataSource==null) {
	            if( !initDataSource() )
	                throw new DataAccessLayerException("Data source lookup failed, lookup string:java:/MySqlDS");
	        }
	        List sessions = new ArrayList();
	        Connection con = null;
	        ResultSet rs = null;
	        Statement statement = null;
	        try {
	            con = dataSource.getConnection();
	            statement = con.createStatement();
	            String selectOpenSessions = "SELECT    GUID ,\n    startTime ,\n    endTime ,\n    application ,\n    userName ,\n    userLegacyName,\n     endUserIP ,\n    startEndUserRangeIP ,\n    endEndUserRangeIP ,\n    endUserRuleID,\n     userDomain ,\n    userSubnetName ,\n    userHost ,\n    country ,\n    state ,\n    city,     browserType ,\n    operatingSystem ,\n    sessionReferrer ,\n    totalBytes ,\n    eventAppErrorCount ,\n    eventHttpErrorCount ,\n    eventInfoCount ,\n    eventPerformanceCount ,\n    pageHits ,\n    pageFailure,\n    sessionId,\n    protocol,\n    dwellTime,\n    serverIP,\n    webServers,\n    httpVersion,\n    totalDownloadTimeForAvailablePages,\n    totalDownloadTimeForUnavailablePages,\n    totalLatency,\n     latencyThreshold,\n    probeIP,\n     expectedPageHits,\n    lastPageTime \nFROM sessions WHERE endTime = 0 AND sessionMngrIP = ";
	            // The extra 10 characters leave room for the address value appended after the
	            // prefix.
	            StringBuffer sb = new StringBuffer( selectOpenSessions.length()+10);
	            sb.append(selectOpenSessions);
	            // The string is passed through IP and its getIP() value is appended without
	            // quotes, as the last operand of the WHERE clause.
	            sb.append(new IP(sessionMgrIP).getIP());
	            // Columns are read by position below, so adding or reordering a column in the
	            // SELECT shifts every later index.
	            rs = statement.executeQuery(sb.toString());// select the open sessions
	            // of the given
	            // Session Mgr
	            while (rs.next()) {
	                SessionRecoverData session = new SessionRecoverData();
	                // The stored GUID is in application form and is converted with
	                // GUIDUtils.applicationGuidToBBGuid before being set.
	                String applicationGUID = rs.getString(1);
	                session.setGUID(GUIDUtils.applicationGuidToBBGuid(applicationGUID));
	                // Column 3 (endTime) is skipped, since the WHERE clause makes it 0 for every
	                // row.
	                session.setStartTime(rs.getLong(2));
	                session.setApplication(rs.getInt(4));
	                session.setUserName(rs.getString(5));
	                session.setUserLegacyName(rs.getString(6));
	                session.setEndUserIP(rs.getInt(7));
	                session.setEndUserFromIP(rs.getInt(8));
                    session.setEndUserToIP(rs.getInt(9));
                    session.setEndUserRuleID(rs.getInt(10));                    
                    session.setUserDomain(rs.getString(11));
	                session.setUserSubnetName(rs.getString(12));
	                session.setUserHost(rs.getString(13));
	                session.setEndUserCountry(rs.getString(14));
	                session.setEndUserState(rs.getString(15));
	                session.setEndUserCity(rs.getString(16));
	                // latencyThreshold is column 36 of the select list, read here out of order;
	                // the position, not the order of the calls, must match.
	                session.setLatencyThreshold(rs.getInt(36));
	                session.setBrowserType(rs.getString(17));
	                session.setOperatingSystem(rs.getString(18));
	                session.setSessionReferrer(rs.getString(19));
	                // The long is narrowed to int, so a stored 3000000000 comes back as
	                // -1294967296.
	                session.setTotalBytes((int) rs.getLong(20));
	                session.setEventAppErrorCount(rs.getInt(21));
	                session.setEventHttpErrorCount(rs.getInt(22));
	                session.setEventInfoCount(rs.getInt(23));
	                session.setEventPerformanceCount(rs.getInt(24));
	                session.setPageHits(rs.getInt(25));
	                session.setPageFailure(rs.getInt(26));
	                session.setSessionId(rs.getString(27));
	                session.setProtocol(rs.getString(28));
	                session.setDwellTime((int) rs.getLong(29));
	                session.setServerIP(rs.getInt(30));
	                // Column 31 is webServers in the SELECT and is stored as the server name.
	                session.setServerName(rs.getString(31));
	                session.setHttpVersion(rs.getString(32));
	                session.setTotalDownloadTimeForAvailablePages(rs.getLong(33));
	                session.setTotalDownloadTimeForUnavailablePages(rs.getLong(34));
	                session.setTotalLatency(rs.getLong(35));
	                session.setProbeIP(rs.getInt(37));
	                session.setExpectedPageHits(rs.getInt(38));
	                session.setLastPageTime(rs.getLong(39));
	                sessions.add(session);
	            }
	        } catch (SQLException e) {
	            // Only SQLException is wrapped here, with the session manager IP in both the log
	            // and the exception message.
	            log
	                    .error( "SQL Exception error while retrieving open sessions from sessions table "+
			                    "for Session Mgr IP = "+sessionMgrIP);
	            throw new DataAccessLayerException(
	                                               "Failed retrieving open sessions from sessions table for Session Mgr IP = "+
	                                               sessionMgrIP+": " + e.toString(), e);
	        } finally {
	            // Resources are closed innermost first: result set, then statement, then
	            // connection. Each close error is ignored so the rest still run.
	            if (rs != null) {
	                try {
	                    rs.close();
	                } catch (SQLException e1) {
	                }
	            }
	            if (statement != null) {
	                try {
	                    statement.close();
	                } catch(Exception ee) { }
	            }
	
	            if (con != null)
	                dataSource.closeConnection(con);
	        }
	
	        // Returns the rows in the order the query produced them.
	        return (SessionRecoverData[]) sessions
	                .toArray(new SessionRecoverData[sessions.size()]);
	
	    }

}
