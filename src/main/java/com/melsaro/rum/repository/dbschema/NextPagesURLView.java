/*
 * Queries the pages table for the page that follows a given component sequence within one session
 * GUID, returning its URL, post data and sequence as URLData. Only select is supported; insert
 * here, like the update and delete setters inherited from BasicTable, throws SQLException.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.URLData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NextPagesURLView  extends BasicTable {
	
	public static final String RETURN_PAGES_LIMIT = " LIMIT 1";
	
    public NextPagesURLView(){
        this.NAME = "pages";

        this.CURRENT_TABLE_NAME = this.NAME;

        // Ascending order with LIMIT 1 picks the smallest later sequence: for sequences 3, 5 and 8
        // with 5 bound, only the row with 8 comes back.
        SQL_SELECT_WHERE  = " where guid=?\n" +
        					" and componentSeq>?\n" +
        					" ORDER BY\n" +
        					"    componentSeq ASC" + RETURN_PAGES_LIMIT;
        
        SQL_SELECT_WHAT = "SELECT pageurl,postdata,componentSeq ";
    }


	/* (non-Javadoc)
	 * @see com.melsaro.rum.repository.dbschema.BasicTable#getBaseDataObjFromResultSet(java.sql.ResultSet)
	 */
	public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException{
       
		URLData urlData = new URLData();
		
		urlData.setUrl(rs.getString(1));
		urlData.setPostData(rs.getString(2));
		urlData.setCompoenentSeq(rs.getInt(3));
		
        return urlData;
    }

	/* (non-Javadoc)
	 * @see com.melsaro.rum.repository.dbschema.BasicTable#setSelectStatementParameters(java.lang.Object, java.sql.PreparedStatement)
	 */
	public void setSelectStatementParameters(Object data, PreparedStatement ps) throws SQLException {
		
		// data must be a PageData; its GUID and componentSeq fill the two placeholders in order.
		PageData pd = (PageData)data;
		
		ps.setString(1, pd.GUID);
		ps.setInt(2, pd.componentSeq);
	}
	
    public void setInsertStatementParameters(Object obj, PreparedStatement ps) throws SQLException
    {
        throw new SQLException("Method not implemented on table view");
    }
}
