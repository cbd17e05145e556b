/*
 * Read-only view over the sessions table that fetches one session by GUID. The constructor
 * supplies the column list and a WHERE clause with one placeholder, and
 * setSelectStatementParameters binds the GUID. getBaseDataObjFromResultSet copies part of each row
 * into a SessionData by column position, and inserting is refused with an SQLException.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SessionDetailsView
extends BasicTable
{

  protected void setInsertStatementParameters(Object data,
      PreparedStatement ps)
      throws SQLException
  {
    throw new SQLException("Insert function not implemented for table view");
  }

  public void setSelectStatementParameters(Object data,
      PreparedStatement ps)
      throws SQLException
  {
    ps.setString(1, (String) data);
  }

  public SessionDetailsView()
  {
    NAME = "sessions";
    CURRENT_TABLE_NAME = NAME;
    // Insert and update fragments are empty because the view is only read.
    SQL_INSERT = "";
    SQL_UPDATE = "";
    // The single placeholder takes the GUID string that setSelectStatementParameters binds.
    SQL_SELECT_WHERE = " WHERE GUID=? ";
    // Order matters: getBaseDataObjFromResultSet reads by 1-based position, so adding or removing
    // a column here shifts every later index.
    SQL_SELECT_WHAT = "SELECT " +
                      "`sessionId`, " +
                      "`startTime`, " +
                      "`endTime`, " +
                      "`webServers`, " +
                      "`application`, " +
                      "`pageHits`, " +
                      "`pageFailure`, " +
                      "`totalBytes`, " +
                      "`performance`, " +
                      "`operatingSystem`, " +
                      "`browserType`, " +
                      "`sessionReferrer`, " +
                      "`httpVersion`, " +
                      "`protocol`, " +
                      "`dwellTime`, " +
                      "`eventAppErrorCount`, " +
                      "`eventHttpErrorCount`, " +
                      "`eventInfoCount`, " +
                      "`eventPerformanceCount`, " +
                      "`endUserRuleID`, " +
                      "`endUserIP`, " +
                      "`startEndUserRangeIP`, " +
                      "`endEndUserRangeIP`, " +
                      "`city`, " +
                      "`state`, " +
                      "`country`, " +
                      "`userName`, " +
                      "`userDomain`, " +
                      "`userHost`, " +
                      "`userSubnetName`, " +
                      "`location`, " +
                      "`serverIP`, " +
                      "`GUID`";
  }

  /**
   * Reads by index: 8 is totalBytes, 24 to 26 are city, state and country, and 33 is GUID. Columns
   * such as endTime, pageHits and dwellTime are selected but not copied.
   */
  public Object getBaseDataObjFromResultSet(ResultSet rs)
      throws SQLException
  {
    SessionData sd = new SessionData();
    sd.setTotalBytes(rs.getLong(8));
    sd.setOperatingSystem(rs.getString(10));
    sd.setBrowserType(rs.getString(11));
    sd.setApplication(rs.getInt(5));
    sd.setEndUserLocation(rs.getString(31));
    sd.setEndUserCountry(rs.getString(26));
    sd.setEndUserState(rs.getString(25));
    sd.setEndUserCity(rs.getString(24));
    sd.setUserDomain(rs.getString(28));
    // endUserIP and serverIP are read as int, not as text.
    sd.setEndUserIP(rs.getInt(21));
    sd.setUserHost(rs.getString(29));
    sd.setUserName(rs.getString(27));
    sd.setStartTime(rs.getLong(2));
    sd.setServerIP(rs.getInt(32));
    sd.setGUID(rs.getString(33));
    return sd;
  }
}
