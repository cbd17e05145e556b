/*
 * Contract for a select query object: set the table suffix, take the query text, bind its
 * parameters from a data object, then turn each result row into an object.
 */
package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface SelectStatement {


	public  void  setSelectStatementParameters(Object data,
														   PreparedStatement ps)
															 throws SQLException ;
	public   Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException ;
	
	
	public  String getSqlSelectQuery();
   
    public String getTableName();
    
    public void setCurrentTableSuffix(String nameSufix);
}
