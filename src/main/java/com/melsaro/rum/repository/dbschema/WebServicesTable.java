/*
 * Stores and reads web-service call records in the webservices table. The insert binder writes 29
 * values from a WebService message, and reads return a WebServicesData built from the same 29
 * columns. The column order in SQL_SELECT_WHAT, the reader's indices and the insert binder's order
 * are the same, so a column change must be made in all three places. Selects are by session GUID
 * and capped at 200 rows.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.messages.WebService;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.WebServicesData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * WebServicesTable.java
 * 
 * this table holds Web services response data
 *
 */

public class	WebServicesTable	extends	BasicTable	{

	/**
	 * Caps a GUID lookup: a session with 350 recorded calls returns at most 200 rows, and with no
	 * ORDER BY the database decides which rows.
	 */
	public static final String RETURN_PAGES_LIMIT =	" LIMIT 200";

	/**
	 * Fills the public fields by a running index in SQL_SELECT_WHAT order, from GUID at 1 to
	 * timeStamp at 29; the cursor must already be on a row.
	 */
	public Object getBaseDataObjFromResultSet(ResultSet rs)
			throws SQLException {
		WebServicesData wsObj = new WebServicesData();
		int	n =	1;

		wsObj.GUID = rs.getString(n++);						//GUID
		wsObj.componentSeq = rs.getInt(n++);				//componentSeq
		wsObj.applicationID	= rs.getInt(n++);				//applicationID
		wsObj.operation = rs.getString(n++);				//operation
		wsObj.name = rs.getString(n++);						//name
		wsObj.operationID = rs.getInt(n++);					//operationID
		wsObj.operatingSystem = rs.getString(n++);			//operatingSystem
		wsObj.browserType = rs.getString(n++);				//browserType
		wsObj.serverIP = rs.getInt(n++);					//serverIP
		wsObj.serverName = rs.getString(n++);				//serverName
		wsObj.pageUrl = rs.getString(n++);					//pageUrl
		wsObj.httpMethod = rs.getString(n++);				//httpMethod
		// The timing values are read as int although the insert writes them with setLong, and
		// isStopped, written as a boolean, comes back as an int.
		wsObj.serverTime = rs.getInt(n++);					//serverTime
		wsObj.downloadTime = rs.getInt(n++);				//downloadTime
		wsObj.networkTime = rs.getInt(n++);					//networkTime
		wsObj.requestTime = rs.getInt(n++);					//requestTime
		wsObj.responseTime = rs.getInt(n++);				//responseTime
		wsObj.requestBytes = rs.getInt(n++);				//requestBytes
		wsObj.responseBytes = rs.getInt(n++);				//responseBytes
		wsObj.isStopped = rs.getInt(n++);					//isStopped
		wsObj.loginName = rs.getString(n++);				//loginName
		wsObj.sessionStartTime = rs.getLong(n++);			//sessionStartTime
		wsObj.httpResponseCode = rs.getInt(n++);			//httpResponseCode
		wsObj.clientIP = rs.getInt(n++);					//clientIP
		wsObj.clientPort = rs.getInt(n++);					//clientPort
		wsObj.faultCode = rs.getString(n++);				//faultCode
		wsObj.faultReason = rs.getString(n++);				//faultReason
		wsObj.protocolVersion = rs.getString(n++);			//protocolVersion
		wsObj.timeStamp = rs.getLong(n++);					//timeStamp
		
		return	wsObj;
	}

	public void setSelectStatementParameters(Object data,
			PreparedStatement ps) throws SQLException {
		// data is the session GUID String bound into SQL_SELECT_WHERE.
		ps.setString(1, (String)data);
	}

	/**
	 * Binds values in table column order by a running index. getEndUser(), getServer() and their
	 * IP objects are not null-checked, so a missing one throws NullPointerException here instead
	 * of an SQLException.
	 */
	public void setInsertStatementParameters(Object obj,	PreparedStatement ps) throws SQLException {
		WebService wsObj = (WebService)obj;
		int	n =	1;

		ps.setString(n++, wsObj.getSessionBBGUID());		//GUID
		ps.setInt(n++, wsObj.getSessionCompSeq());			//componentSeq
		ps.setInt(n++, wsObj.getSessionApplicationId());	//applicationID
		ps.setString(n++, wsObj.getOperationName());		//operation
		ps.setString(n++, wsObj.getSessionApplicationName());//name
		ps.setInt(n++, wsObj.getOperationId());				//operationID
		ps.setString(n++, wsObj.getUserOS());				//operatingSystem
		ps.setString(n++, wsObj.getUserBrowser());			//browserType
		ps.setInt(n++, wsObj.getServer().getServerIp().getIP());	//serverIP
		ps.setString(n++, wsObj.getServer().getServerName());		//serverName
		ps.setString(n++, wsObj.getUrlURI());				//pageUrl
		ps.setString(n++, wsObj.getUrlHttpMethod());		//httpMethod
		ps.setLong(n++, wsObj.getServerTime());				//serverTime
		ps.setLong(n++, wsObj.getDownloadTime());			//downloadTime
		ps.setLong(n++, wsObj.getNetworkTime());			//networkTime
		ps.setLong(n++, wsObj.getRequestTime());			//requestTime
		ps.setLong(n++, wsObj.getResponseTime());			//responseTime
		ps.setInt(n++, wsObj.getBytesIn());					//requestBytes
		ps.setInt(n++, wsObj.getBytesOut());				//responseBytes
		ps.setBoolean(n++, wsObj.isStopped());				//isStopped
		ps.setString(n++, wsObj.getEndUser().getUserName());//loginName
		ps.setLong(n++, wsObj.getSessionStartTime());		//sessionStartTime 
		ps.setInt(n++, wsObj.getServerResponseCode());		//httpResponseCode
		ps.setInt(n++, wsObj.getEndUser().getUserIp().getIP());	//clientIP
		ps.setInt(n++, wsObj.getClientPort());				//clientPort
		ps.setString(n++, wsObj.getWsFaultCode());			//faultCode
		ps.setString(n++, wsObj.getWsFaultReason());		//faultReason
		ps.setString(n++, wsObj.getWsProtocol());			//protocolVersion
		ps.setLong(n++, wsObj.getTimestamp());				//timeStamp
	}
	
	/**
	 * Sets the table name and statement pieces; SQL_INSERT holds one placeholder for each value
	 * the insert binder sets.
	 */
	public WebServicesTable() {
		super();
		NAME = "webservices";
		CURRENT_TABLE_NAME = NAME;
		
		SQL_INSERT = " values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		SQL_SELECT_WHERE = " WHERE GUID=? "+RETURN_PAGES_LIMIT;
		SQL_SELECT_WHAT = "SELECT GUID, componentSeq, applicationID, operation, name, operationID, operatingSystem, browserType," +
							" serverIP, serverName, pageUrl, httpMethod, serverTime, downloadTime, networkTime, requestTime," +
							" responseTime, requestBytes, responseBytes, isStopped, loginName, sessionStartTime, httpResponseCode," +
							" clientIP, clientPort, faultCode, faultReason, protocolVersion, timeStamp ";
	}
}
