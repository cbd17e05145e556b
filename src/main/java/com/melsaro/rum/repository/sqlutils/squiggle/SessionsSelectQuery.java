/*
 * Renders a select query with a row cap by printing the sessions table's SelectSessionColumns
 * text, the selected columns, the tables found in use, and WHERE and ORDER BY sections only when
 * they have entries. It always ends with LIMIT and the current cap.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dbschema.SessionsTable;
import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;

import org.apache.log4j.Category;

/**
 * Select query over the sessions table whose result is capped by a LIMIT clause.
 */

public class SessionsSelectQuery extends SelectQuery
{
	private static Category log = LogFactory.getEasyLog(SessionsSelectQuery.class);
	SessionsTable sessionTable = new SessionsTable();
	/**
	 * Row cap written after LIMIT; it stays 200 until setQueryLimit receives a positive value.
	 */
	int limit=200; 
	public static final String RETURN_ROW_LIMIT = "LIMIT ";
  
	public SessionsSelectQuery(Table baseTable)
	{
		super(baseTable);
	}  

	public void setQueryLimit(int limit)
	{
		// Zero or negative values are logged and ignored, so the previous cap stays in force.
		if(limit > 0)
			this.limit = limit;
		else
			log.error("Query limit value not valid:"+limit+" (limit>0)");
	}
	
	public void write(Output out) 
	{
	  out.println(sessionTable.SelectSessionColumns);
	  out.indent(); appendList(out, columns, ","); out.unindent();
	  out.println("FROM");
	  out.indent(); appendList(out, findAllUsedTables(), ","); out.unindent();
  
	  if (criteria.size() > 0) {
		// Conditions are joined with AND, so every one of them must hold.
		out.println("WHERE"); out.indent(); appendList(out, criteria, "AND"); out.unindent();
	  }
  
	  if (order.size() > 0) {
	  	out.println("ORDER BY"); out.indent(); appendList(out, order, ","); out.unindent();
	  }
	    // LIMIT is printed on every call, even when there is no WHERE or ORDER BY section.
	    out.println(RETURN_ROW_LIMIT + limit);
	  }
}
