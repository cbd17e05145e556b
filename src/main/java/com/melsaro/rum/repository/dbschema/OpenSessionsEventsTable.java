/*
 * Maps the open_sessions_events table, which links a session GUID to its event IDs together with
 * the session start time and the event timestamp. The constructor fills the statement parts
 * inherited from BasicTable. The insert binder fills four placeholders in column order, and the
 * select binder binds one GUID so that rows come back as OpenSessionEvent objects holding only
 * eventID. The three public DELETE strings clear events by session state or by age. The caller
 * runs them and binds the "?" where there is one.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.messages.Event;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.OpenSessionEvent;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 *
 * Events of open sessions
 */
public class OpenSessionsEventsTable extends BasicTable 
{
    public  static final String EVENT_ID = "eventID";
    public  static final String GUID = "GUID";
    private static Category log = LogFactory.getEasyLog(OpenSessionsEventsTable.class);

	/**
	 * Removes events whose GUID belongs to a session still open, meaning sessions.endTime is 0; it
	 * takes no parameters.
	 */
	public static final String SQL_DELETE_OPEN_SESSIONS_EVENTS =
		"DELETE FROM open_sessions_events\n" +
		"WHERE open_sessions_events." + GUID + " IN (\n" +
		"SELECT sessions.GUID FROM sessions WHERE sessions.endTime=0\n" + ")";
	/**
	 * Removes events of sessions that have closed (endTime not 0) and ended before the bound time,
	 * so open sessions are never touched by this statement.
	 */
	public static final String SQL_DELETE_CLOSED_SESSIONS_EVENTS = 
		"DELETE FROM open_sessions_events\n" +
		"WHERE open_sessions_events." + GUID + " IN (\n" +
		"SELECT sessions.GUID FROM sessions WHERE sessions.endTime<? and sessions.endTime!=0\n" + ")";
    /**
     * Unlike the two statements above, this one needs no join with sessions; it removes every
     * event whose stored sessionStartTime is at or before the bound time.
     */
    public static final String SQL_DELETE_OBSOLETE_SESSIONS_EVENTS = "DELETE FROM open_sessions_events WHERE sessionStartTime <= ?";
    
    
    
    public OpenSessionsEventsTable()
    {
        NAME                  = "open_sessions_events";
        CURRENT_TABLE_NAME    = NAME;
        
        // Four placeholders, bound in setInsertStatementParameters as GUID, eventID,
        // sessionStartTime and event timestamp, which must match the table's column order.
        SQL_INSERT              = " values(?,?,?,?)";
        SQL_SELECT_WHERE        = " WHERE "+GUID+"=? ";
        SQL_SELECT_WHAT         = "SELECT "+EVENT_ID+"  ";   
    } // ctor
    
    // used in - SQL_SELECT_WHERE
    public void setSelectStatementParameters(Object data, PreparedStatement ps ) throws SQLException
    {
        // The select parameter is the session application GUID as a plain String, not an Event, so
        // passing any other type fails with ClassCastException.
        String sessionAppGUID = (String)data;
        ps.setString(1, sessionAppGUID);
    } // setSelectStatementParameters
    
    public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException
    {
        OpenSessionEvent event = new OpenSessionEvent();
        // Column 1 is eventID, the only column named in SQL_SELECT_WHAT.
        event.eventID = rs.getInt(1);
        
        return event;
    }

    
    public void setInsertStatementParameters(Object obj, PreparedStatement ps) throws SQLException
    {
        Event ev = (Event)obj;
        ps.setString(1, ev.getSessionApplicationGUID());
        
        ps.setInt(2, ev.getEventId());

        long sessionStartTime = ev.getSessionStartTime();
        // A zero or negative start time is replaced by the current time, so a stored row always
        // has a positive start time; such rows then look recent to
        // SQL_DELETE_OBSOLETE_SESSIONS_EVENTS.
        if (sessionStartTime < 1)
        {
            sessionStartTime = System.currentTimeMillis();
            if (log.isDebugEnabled()) log.debug("Event doesn’t contain a valid session start time, setting it to currentTimeMillis()");
        }

        ps.setLong(3, sessionStartTime);

        long timeStamp = ev.getEventTimestamp();
        // The same rule applies to the event timestamp: any value below 1 becomes the insert time.
        if (timeStamp < 1)
        {
            timeStamp = System.currentTimeMillis();
            if (log.isDebugEnabled()) log.debug("Event doesn’t contain a valid EventTimestamp, setting it to currentTimeMillis()");
        }

        ps.setLong(4, timeStamp);
    } // setInsertStatementParameters
}
