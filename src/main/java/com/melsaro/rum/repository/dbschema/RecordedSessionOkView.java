/*
 * Checks whether a session has at least one page with both a request and a response snapshot. The
 * query uses the same suffix template and caching as RecordedPageView: setCurrentTableSuffix
 * builds the SQL, and then the GUID is bound from a SnapShotData. The query returns at most one
 * row, and that row maps to Boolean.TRUE; no row means no such page exists.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 *  Checks whether a session has a page with both request and response snapshots
 *  Data return is Boolean.TRUE for a found row.
 *  base data object that used in Select is SnapShotData
 */
public class RecordedSessionOkView implements SelectStatement 
{
	
	/**
	 * Because both snapshot columns must be non-null, the LEFT JOINs only ever keep pages that
	 * match on both sides. LIMIT 1 stops at the first such page.
	 */
	private final static String basicStatement = 
		" SELECT " +
		"1 " +
		" FROM " +
		" pages{0} pages" + 
		" LEFT JOIN request_snapshot{0} AS rqst" +
		" ON (pages.GUID = rqst.GUID and pages.componentSeq = rqst.componentSeq) " +
		" LEFT JOIN response_snapshot{0} AS rsp " +
		" ON (" + "pages.GUID" +" = " + "rsp.GUID" +
		" and " + "pages.componentSeq" + " = " + "rsp.componentSeq" + ") "+ 
		" where " + "pages.GUID" +" = ? "+ 
		" and " + "rqst.snapshot" + " is not null"+
		" and " + "rsp.snapshot" + " is not null"+
		" LIMIT 1 ";
	private static final MessageFormat stmtFormat = new MessageFormat(basicStatement);
	private String statementToUse = "";
	private String currentSufixName = "";

    public RecordedSessionOkView()
    {
    	
    } // ctor


    public String getTableName() {
		return basicStatement;
	}

	public void setCurrentTableSuffix(String nameSufix) {

		// Same case-insensitive skip as RecordedPageView: a suffix equal to the previous one
		// reuses statementToUse.
		if (nameSufix.equalsIgnoreCase(currentSufixName)) {
			return;
		}

		statementToUse = stmtFormat.format(new Object[] { nameSufix });
		currentSufixName = nameSufix;

	}

    public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException
    {
        // The row content is not read; any returned row means the check passed.
        return Boolean.TRUE;
    }
    
  
    // used in - SQL_SELECT_WHERE snapShotData
    public void setSelectStatementParameters(Object data, PreparedStatement ps ) throws SQLException
    {
    	SnapShotData session= (SnapShotData)data;
        ps.setString(1, session.getGUID());
    } // setSelectStatementParameters

    public String getSqlSelectQuery() {
		return statementToUse;
	}

    
} // RecordedSessionOkView
