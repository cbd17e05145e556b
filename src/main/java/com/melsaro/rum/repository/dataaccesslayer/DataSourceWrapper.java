package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Category;

/**
 * A wrapper for a DataSource looked up from JNDI, which allows tracking of DB
 * connection issues (like connections that are not closed after they were used).
 * <br>
 * Objects which needs a connection to the data source get this from this wrapper
 * which can make some checks/validations before returning the connection
 */
public class DataSourceWrapper implements DataSource {
	/**
	 * Stays null until a JNDI lookup succeeds. Each connection request retries the lookup until
	 * then.
	 */
	protected DataSource dataSource = null;
	private static Category log = LogFactory.getEasyLog(DataSourceWrapper.class);

	/**
	 * When this is null, getConnection() and getConnection(username, password) return null without
	 * contacting the data source.
	 */
	String consumerName;
	String OPEN_MSG;
	String CLOSE_MSG;
	String CLOSE_FAILE_MSG;
 
	/**
	* Constructor
	* @param consumerName the name of the application that will use this wrapper
	* object to get connections from the data source
	*/
	public DataSourceWrapper(String consumerName) {
	   this.consumerName = consumerName;
	   
	   if(log.isDebugEnabled())
		   log.debug("DataSourceWrapper created for " + consumerName);

	   // A failed lookup is logged rather than thrown, so construction always succeeds. The
	   // failure shows up later as null connections.
	   initDataSource();
	   initLogMessages();
	 }

	 public void setConsumerName(String consumerName) {
		 this.consumerName = consumerName;
		 // The cached log messages embed the consumer name, so they must be rebuilt whenever it
		 // changes.
		 initLogMessages();
	 }

	 /**
	  * Called from both Constructor and setter - initializes frequently used strings 
	  */
	 private void initLogMessages()
	 {
		 OPEN_MSG = consumerName + " opened connection to DB";
		 CLOSE_MSG = consumerName + " closed connection to DB";
		 CLOSE_FAILE_MSG = consumerName + " failed to closed connection to DB";
	 }
	 
   /**
   * Init the data source, get it from JNDI only if needed
   * @return true if success, false otherwise
   */
  protected boolean initDataSource() {
	  // already initializerd?
	  if (null != dataSource) {
		  return true;
	  }	  
	  
	  InitialContext ctxt = null;

	  try {
		  ctxt = new InitialContext();
		  dataSource = (javax.sql.DataSource) ctxt.lookup(DALConst.DATASOURCE_LOOKUP);
		  return true;
	  } catch (NamingException ex) {
		  log.error("Data source lookup failed, lookup name:" + DALConst.DATASOURCE_LOOKUP, ex);
		  
		  return false;
	  }
  }

  /**
   * Creates a connection to the database
   */
  /* 
   * @param consumerName the name of the application that want to use this connection
   * @return an open DB connection
   * @throws SQLException
   */
  public Connection getConnection(String consumerName) throws SQLException {
	  
	  // Returns null instead of throwing when the data source could not be found, so callers must
	  // check the result.
	  if(!initDataSource())
		  return null;
	  
	  if(log.isDebugEnabled())
		  log.debug(OPEN_MSG);
	  
	  return dataSource.getConnection();
  }

  /**
   * Creates a connection to the database
   * @return an open DB connection
   * @throws SQLException
   */
  public Connection getConnection() throws SQLException {
	  
	  if(null != consumerName) {
		  return getConnection(consumerName);
	  } else {
		  // this should never happen
		  if(log.isDebugEnabled())
			  log.debug("Unknown consumer trying to get DB connection, requesting denied", new Throwable());	  

		  return null;
	  }
  }

  /**
   * Creates a connection to the database
   * @return an open DB connection
   * @throws SQLException
   */
  public Connection getConnection(String username, String password) throws SQLException {
	  
  	if(null == consumerName) {
  		return null;
  	}
  	
	  if(!initDataSource())
		  return null;
	  
	  return dataSource.getConnection(username, password);
  }
  
  /**
   * Close the given connection
   * This method should be called when the connection object
   * has no more use.
   * Note: Call this method even if the connection is null
   * @param con
   */
  public void closeConnection(Connection con) {
	  closeConnection(con, consumerName);
  }

  /**
   * Close the given connection
   * This method should be called when the connection object
   * has no more use.
   * Note: Call this method even if the connection is null
   * @param con
   */
  public void closeConnection(Connection con, String consumerName) {
	  // A null connection is allowed, so callers can close unconditionally in a finally block. A
	  // close failure is logged, not thrown, and the closed message is still logged afterwards.
	  if(null != con) {
		  try {
			  con.close();
		  } catch (SQLException ex) {
			  log.error(CLOSE_FAILE_MSG, ex);
		  }
		  
		  if(log.isDebugEnabled())
			  log.debug(CLOSE_MSG);
	  
	  } else {
		  if(log.isDebugEnabled())
			  log.debug(consumerName + " trying to close null connection to DB");		  
	  }
  }

  /**
   * These delegating methods do not call initDataSource, so they need an earlier successful
   * lookup.
   */
  public int getLoginTimeout() throws SQLException {
	 return dataSource.getLoginTimeout();
 }

public void setLoginTimeout(int seconds) throws SQLException {
	dataSource.setLoginTimeout(seconds);
 }

public PrintWriter getLogWriter() throws SQLException {
	return dataSource.getLogWriter();
 }

public void setLogWriter(PrintWriter out) throws SQLException {
	dataSource.setLogWriter(out);
 }

public Logger getParentLogger() throws SQLFeatureNotSupportedException {
	return dataSource.getParentLogger();
 }

public <T> T unwrap(Class<T> iface) throws SQLException {
	return dataSource.unwrap(iface);
 }

public boolean isWrapperFor(Class<?> iface) throws SQLException {
	return dataSource.isWrapperFor(iface);
 }

}
