/*
 * Shared binding and reading for snapshot tables keyed by session GUID and component sequence,
 * with the snapshot stored as bytes; this class sets no table name or SQL text, which is left to
 * subclasses.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.SnapShotBase;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SnapshotTableBase.java
 *
 */
public abstract class SnapshotTableBase extends BasicTable {

	/** setInsertStatementParameters
	  *
	  * Binds GUID, componentSeq and snapshot, in this order.
	  *
	  * @exception SQLException
	  */
	protected void setInsertStatementParameters(Object data, PreparedStatement ps)
			throws SQLException {
		SnapShotBase snapShot = (SnapShotBase)data;
		ps.setString(1, snapShot.getSessionGUID());
		ps.setInt(2, snapShot.getSessionCompSeq());
		ps.setBytes(3, snapShot.getSnapshotData());
	}

	/** setSelectStatementParameters
	  *
	  * @throws SQLException
	  */
	public void setSelectStatementParameters(Object data, PreparedStatement ps)
			throws SQLException {
		SnapShotData snapData = (SnapShotData) data;
	    // Binds the public GUID and componentSeq fields, so the select's WHERE clause needs
	    // exactly these two placeholders in this order.
	    ps.setString(1, snapData.GUID);
	    ps.setInt(2, snapData.componentSeq);
	}
	
	
	/** getBaseDataObjFromResultSet
	  *
	  * @throws SQLException
	  */
	public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException {
		// Reads GUID, componentSeq and the snapshot bytes from columns 1 to 3, the same order the
		// insert writes them.
		SnapShotData snap = new SnapShotData();	
		snap.setGUID(rs.getString(1));
		snap.setComponentSeq(rs.getInt(2)); 
		snap.setSnapShotData(rs.getBytes(3));
		return snap;
	}
}
