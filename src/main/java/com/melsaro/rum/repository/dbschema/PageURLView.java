package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.URLData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 *  View on fields in table pages that are related to page component of a page
 *  Data return contains URLData data object.
 *  base data object that used in Select is PageData
 */
public class PageURLView extends BasicTable 
{
	public static final String	RETURN_PAGES_LIMIT = " LIMIT 1";
    public PageURLView()
    {
        NAME                    = "pages";
        CURRENT_TABLE_NAME      = NAME;
        
        // Both guid and componentSeq are filtered, so this selects one component. ORDER BY with
        // LIMIT 1 still returns a single row if duplicates exist.
        SQL_SELECT_WHERE        =   " where guid=?\n" +
                                    " and componentSeq = ?\n" +
                                    " ORDER BY\n" + 
                                    "    componentSeq ASC" + RETURN_PAGES_LIMIT;

        
        SQL_SELECT_WHAT         = "SELECT pageurl, postdata, componentSeq ";   
    } // ctor  
    
    /**
     * Columns are read by position and must stay in the order of SQL_SELECT_WHAT: pageurl,
     * postdata, componentSeq.
     */
    public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException
    {
        URLData urlData = new URLData();
        urlData.setUrl(rs.getString(1));
        urlData.setPostData(rs.getString(2));
        urlData.setCompoenentSeq(rs.getInt(3));
        return urlData;
    }
    // used in - SQL_SELECT_WHERE
    public void setSelectStatementParameters(Object data, PreparedStatement ps ) throws SQLException
    {
        // data must be a PageData. Its GUID and componentSeq fill the two placeholders in that
        // order.
        PageData pd = (PageData)data;
        
        ps.setString(1, pd.GUID );
        ps.setInt(2, pd.componentSeq);
        
    } // setSelectStatementParameters
    
    //
    // Inserting is not supported on a view
    //
    public void setInsertStatementParameters(Object obj, PreparedStatement ps ) throws SQLException
    {
        throw new SQLException("Method not implemented on table view");
    } // setInsertStatementParameters

    
} // PageURLView
