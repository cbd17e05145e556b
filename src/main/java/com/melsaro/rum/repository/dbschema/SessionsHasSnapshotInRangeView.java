/*
 * Finds distinct sessions, as GUID, start time and application ID, whose pages started within a
 * time range and have a request snapshot. Which pages and request_snapshot tables are queried
 * depends on a suffix. Call setCurrentTableSuffix first to build the query, then
 * getSqlSelectQuery, then bind a ViewParameters range and map the rows.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionGUIDWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

public class SessionsHasSnapshotInRangeView
implements SelectStatement
{
  private static Category _logger = LogFactory.
      getEasyLog(SessionsHasSnapshotInRangeView.class);
  private static final String GUID_COLUMN_NAME = "GUID";
  private static final String SESSION_STARTTIME_COLUMN_NAME =
      "sessionStartTime";
  private static final String APPLICATION_ID_COLUMN_NAME = "applicationID";
  // {0} is replaced by the current table suffix
  private static final String basicStatement =
      " SELECT DISTINCT pages.GUID " + GUID_COLUMN_NAME
      + " , pages.sessionStartTime "
      + SESSION_STARTTIME_COLUMN_NAME
      + " , pages.applicationID "
      + APPLICATION_ID_COLUMN_NAME
      + " FROM  pages{0} pages  LEFT JOIN request_snapshot{0} AS rqst ON (pages.GUID = rqst.GUID and pages.componentSeq = rqst.componentSeq) "
      + " where pages.sessionStartTime >= ? and pages.sessionStartTime <= ? and rqst.snapshot is not null";

  /**
   * For suffix "_2" the query reads pages_2 joined to request_snapshot_2, since both {0} slots
   * take the same value. Requiring a non-null snapshot keeps only pages with a matching row, and
   * both time bounds are inclusive.
   */
  private static final MessageFormat stmtFormat = new MessageFormat(basicStatement);
  /**
   * Stays empty until setCurrentTableSuffix runs, so getSqlSelectQuery returns "" before that.
   */
  private String statementToUse = "";
  private String currentSufixName = null;

  public String getTableName()
  {
    return basicStatement;
  }

  public void setCurrentTableSuffix(String nameSufix) {

    if(_logger.isDebugEnabled()) {
      _logger.debug("setCurrentTableSuffix: suffix" + nameSufix);
    }
       // On the first call currentSufixName is null and equalsIgnoreCase returns false, so the
       // query gets built; repeating a suffix in any letter case keeps the built text.
       if( nameSufix.equalsIgnoreCase( currentSufixName ) ) {
         return;
       }
      statementToUse = stmtFormat.format(new Object[] {nameSufix} );

      currentSufixName = nameSufix;

  }

  public Object getBaseDataObjFromResultSet(ResultSet rs)
      throws SQLException
  {
    SessionGUIDWrapper sd = new SessionGUIDWrapper();
    // Columns are read by the aliases from the template, so their SELECT order does not matter.
    sd.setGUID(rs.getString(GUID_COLUMN_NAME));
    sd.setStartTime(rs.getLong(SESSION_STARTTIME_COLUMN_NAME));
    sd.setApplicationID(rs.getInt(APPLICATION_ID_COLUMN_NAME));
    return sd;
  }

  public void setSelectStatementParameters(Object data,
                                           PreparedStatement ps)
      throws SQLException
  {
    // data must be a ViewParameters; start and end become the lower and upper bounds of
    // sessionStartTime.
    ViewParameters viewParam = (ViewParameters) data;
    ps.setLong(1, viewParam.getStartTime());
    ps.setLong(2,viewParam.getEndTime());
  }

  public String getSqlSelectQuery()
  {
    return statementToUse;
  }

  public static class ViewParameters
  {
    long startTime;
    long endTime;

    public ViewParameters(long startTime, long endTime)
    {
      this.startTime = startTime;
      this.endTime = endTime;
    }

    public long getStartTime()
    {
      return startTime;
    }

    public void setStartTime(long startTime)
    {
      this.startTime = startTime;
    }

    public long getEndTime()
    {
      return endTime;
    }

    public void setEndTime(long endTime)
    {
      this.endTime = endTime;
    }

    public String toString()
    {
      return "ViewParameters{" +
          "startTime=" + startTime +
          ", endTime=" + endTime +
          "}";
    }
  }

  /**
   * Converts each row from the cursor's current position to the end; an empty result gives an
   * empty list.
   */
  public List getGTBaseListFromOfResults(ResultSet rs)
      throws SQLException
  {
    List list = new ArrayList();
    while (rs.next())
    {
      list.add(getBaseDataObjFromResultSet(rs));
    }
    return list;
  }

}
