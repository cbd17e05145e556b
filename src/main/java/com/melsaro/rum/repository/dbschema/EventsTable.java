/*
 * Stores Event objects in the events table and reads them back by session GUID as EventData. The
 * insert setter binds nine values from an Event, and the select query returns eight columns that
 * getBaseDataObjFromResultSet copies by position.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.messages.Event;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.EventData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is an implementation of a DB basic table.
 * This table holds the events.
 * 
 * For a data description refer to {@linkplain com.melsaro.rum.engine.common.sharedobjects.messages.Event}
 * 
 *
 */
public class EventsTable extends BasicTable {
    public EventsTable() {
        this.NAME = "events";

        this.CURRENT_TABLE_NAME = this.NAME;

        SQL_INSERT = " values(?,?,?,?,?,?,?,?,?)";
        // Appending to the empty default gives " WHERE GUID=? ", the single parameter that
        // setSelectStatementParameters binds.
        SQL_SELECT_WHERE +=  " WHERE GUID=? ";
        SQL_SELECT_WHAT = "SELECT pageSeqId,timeStamp,serverIP,application,name,extraData,pageID,componentSeq ";
        
    }

    /**
     * Set the insert parameters
     * 
     * @param obj
     * @param ps
     * @throws SQLException
     */
    public void setInsertStatementParameters(Object obj, PreparedStatement ps) throws SQLException
    {
        Event ev = (Event) obj;

        ps.setString(1,ev.getSessionBBGUID());
        // Positions 2 and 9 both take the session component sequence.
        ps.setInt(2,ev.getSessionCompSeq());
        ps.setLong(3,ev.getTimestamp());

        ps.setInt(4,ev.getBacRUMProbe().getIP());
        ps.setString(5,ev.getSessionApplicationName());
        ps.setString(6,ev.getEventName());
        ps.setString(7,ev.getEventExtraData());
        ps.setInt(8, ev.getEventId());
        ps.setInt(9,ev.getSessionCompSeq());
    }
    
    public void setSelectStatementParameters(Object data,PreparedStatement ps)
    throws SQLException
    {
        // data must be the GUID String; any other type fails the cast.
        ps.setString(1,(String)data);
    }
    
    public Object getBaseDataObjFromResultSet(ResultSet rs)
    throws SQLException{
        EventData event = new EventData();
        // Each index reads the matching column of SQL_SELECT_WHAT, so reordering that list
        // requires reordering these reads.
        event.pageSeqId = rs.getInt(1);
        event.timeStamp = rs.getLong(2);
        event.serverIP = rs.getInt(3);
        event.application = rs.getString(4);
        event.name = rs.getString(5);
        event.extraData = rs.getString(6);
        event.pageID = rs.getInt(7);
        event.componentSeq = rs.getInt(8);
        return event;
    }

}
