/*
 * Reads a session's component sequence from the response_snapshot table: the select binds a GUID
 * string, and each row yields a SnapShotData holding only componentSeq, while inserting through
 * this class always fails.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SnapShotCmpSeqView extends BasicTable {

	final static private String localName = "response_snapshot";
	
	/** 
	 * Inserting is not supported for this view.
	 * 
	 * @exception SQLException always
	 */
	protected void setInsertStatementParameters(Object data, PreparedStatement ps)
			throws SQLException {
		throw new SQLException("Insert function not implemented for table view");
	}

	/** 
	 * Binds the session GUID given as data.
	 * 
	 * @throws SQLException
	 */
	public void setSelectStatementParameters(Object data, PreparedStatement ps)
			throws SQLException {
		// data must be the GUID String itself, not a data object.
		ps.setString(1, (String)data);
	}

	public SnapShotCmpSeqView(){
		
	    NAME = localName;					//response_snapshot
	    CURRENT_TABLE_NAME = NAME;
	    SQL_INSERT 	= " values(?,?,?)";
	    SQL_UPDATE 	= 
				"\nSET "+
				"componentSeq = ?, snapshot = ?\n"+
				"WHERE GUID = ?";

	    SQL_SELECT_WHERE = " WHERE GUID=? ";
		// Only componentSeq is selected, matching the single column read in
		// getBaseDataObjFromResultSet.
		SQL_SELECT_WHAT = "SELECT componentSeq ";

	}
	
	public  Object	 getBaseDataObjFromResultSet( ResultSet rs  ) throws SQLException{
			SnapShotData snap = new SnapShotData();	
			snap.setComponentSeq(rs.getInt(1));
			return snap;
	}

}
