package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * MySQL connection wrapper. This class extend from the DataSourceWrapper and
 * expected to be wrapped.
 */
public class MySQLConnectionWrapper extends DataSourceWrapper {
	// Logger object.
	private static Category log = LogFactory.getEasyLog(MySQLConnectionWrapper.class);

	// The mySQL jdbc driver database.
	static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";

	// MySQL connection.
	Connection m_connection = null;

	// Never assigned; only shown in the close failure message.
	String m_connectionString = null;

	// Connection URL is used to construct the connection using it.
	String m_connecitonURL = "jdbc:mysql://";

	// MySQL default port. if the port set in the DB properties is not valid
	// this value will be used.
	final int MySQLDefaultPort = 3306;

	private DBConnectionProperties dbConnectionProperties = null;

	// Connection properties; replaced by the additional properties of the
	// DB properties when they are set.
	private Properties additionalPrpts = new Properties();

	// Standard properties names.
	private static final String USER = "user";

	private static final String PASS = "password";

	/**
	 * Constructor. Stores the connection properties and replaces an invalid
	 * port with the MySQL default port.
	 * 
	 * @param dbConnectionProperties
	 */
	public MySQLConnectionWrapper(DBConnectionProperties dbConnectionProperties) {
		// Stores the caller's properties object itself, so later changes to port, user, password
		// and timeout are seen by the caller too.
		super(MySQLConnectionWrapper.class.getSimpleName());
		this.dbConnectionProperties = dbConnectionProperties;
		int port = dbConnectionProperties.getPort();

		// Port 0 and 65535 are kept. Only negative or larger values are replaced, and the
		// replacement is written back into the shared properties.
		if (port < 0 || port > 65535) {
			log.info("Port not valid ( port=" + port
					+ ") will be replaced to MySQL default port ( "
					+ MySQLDefaultPort + ")");
			dbConnectionProperties.setPort(MySQLDefaultPort);
		}
	}

	/**
	 * Return whether the connection established or not.
	 * 
	 * @return
	 */
	public boolean isConnected() {
		try {
			// A failing isClosed is treated the same as no connection.
			if (m_connection == null || m_connection.isClosed()) {
				return false;
			}
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * Return the connection by returning the MySQL connection. if it is not
	 * established , establish it.
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException {

		// If connection established and it is ok. just return it
		if ((m_connection != null) && (!m_connection.isClosed())) {
			// An open connection is returned as is, so changed host, user or properties only take
			// effect after closeConnetion.
			return m_connection;
		}
		try {
			// Loading the driver class lets it register itself with DriverManager before the URL
			// is resolved.
			Class.forName(JDBC_DRIVER).newInstance();

		} catch (InstantiationException e) {
			throw new SQLException(
					"Failed to create jdbc driver, because '"
							+ JDBC_DRIVER
							+ "' is an interface or is an abstract class. "
							+ e.getMessage());
		} catch (IllegalAccessException e) {
			throw new SQLException("Failed to create jdbc driver, "
					+ e.toString());
		} catch (ClassNotFoundException e) {
			throw new SQLException("Failed to create jdbc driver, "
					+ e.toString());
		}

		StringBuffer con = new StringBuffer(100);
		con.append(m_connecitonURL).append(dbConnectionProperties.getHost());
		con.append(":").append(dbConnectionProperties.getPort()).append("/");

		String dbName = dbConnectionProperties.getDbName();
		// If the DB name is set. append it to the connection string.
		if ((dbName != null) && (dbName.length() > 0)) {
			con.append(dbName);
		}
		// Taking care of all properties.
		// Additional properties for the connection.

		Properties additionalProiperties = dbConnectionProperties
				.getAdditionalProperties();

		// After this assignment the setProperty calls below write user, password and timeouts into
		// the caller's own additional properties object.
		if (null != additionalProiperties) {
			// Always the new properties will be taken from the
			// dbConnectionProperties.
			// This will allow to update the new properties, dynamically without
			// the
			// need to re intialize the class.
			additionalPrpts = additionalProiperties;
		}

		// Checking whether the user and the pass set or not. if not we will set
		// it to root and "" respectively.
		if (dbConnectionProperties.getUser() == null) {
			// Only null falls back to root and an empty password. An empty string is passed
			// through unchanged.
			additionalPrpts.setProperty(USER, "root");
			log
					.info("MySQLConnectionWrapper.getConnection MySQL user set to 'root'");
		} else {
			additionalPrpts.setProperty(USER, dbConnectionProperties.getUser());
		}
		if (dbConnectionProperties.getPassword() == null) {
			additionalPrpts.setProperty(PASS, "");
			log
					.info("MySQLConnectionWrapper.getConnection MySQL password set to '' (empty password)");
		} else {
			additionalPrpts.setProperty(PASS, dbConnectionProperties
					.getPassword());
		}

		// Setting the timeout
		long timeOut = dbConnectionProperties.getLoginConnectionTimeout() * 1000;
		// Seconds become milliseconds, so 30 gives "30000". The product is computed in int before
		// widening, so values above 2147483 seconds wrap. Both timeouts always get the same value.
		additionalPrpts.put("connectTimeout", String.valueOf(timeOut));
		additionalPrpts.put("socketTimeout", String.valueOf(timeOut));

		m_connection = DriverManager.getConnection(con.toString(),
				additionalPrpts);
		if (null == m_connection) {
			throw new SQLException(
					"Failed to connect to database on "
							+ m_connecitonURL);
		}
		return m_connection;
	}

	/**
	 * Closing the connection locally.
	 */
	public void closeConnetion() {
		// The field is not cleared, so isConnected returns false afterwards and getConnection
		// opens a new connection.
		if (m_connection != null) {
			try {
				m_connection.close();
			} catch (SQLException e) {
				log.warn("Failed to close connection to "
						+ m_connectionString + ", " + e.toString());
			}
		}
	}

	/**
	 * Return the connection timeout value.
	 */
	public int getLoginTimeout() throws SQLException {
		return dbConnectionProperties.getLoginConnectionTimeout();
	}

	/**
	 * Set the connection timeout value.
	 */
	public void setLoginTimeout(int seconds) throws SQLException {
		dbConnectionProperties.setLoginConnectionTimeout(seconds);
		// The next getConnection recomputes both timeouts from the stored properties, so these
		// puts matter only until then.
		long timeOut = dbConnectionProperties.getLoginConnectionTimeout() * 1000;
		additionalPrpts.put("connectTimeout", String.valueOf(timeOut));
		additionalPrpts.put("socketTimeout", String.valueOf(timeOut));
	}

	/**
	 * Get log writer. Just get it from the DriverManager.
	 */
	public PrintWriter getLogWriter() throws SQLException {
		// The DriverManager log writer is shared by the whole JVM, not held per wrapper.
		return DriverManager.getLogWriter();
	}

	/**
	 * Set log writer. Just set it to the DriverManager.
	 */
	public void setLogWriter(PrintWriter out) throws SQLException {
		DriverManager.setLogWriter(out);
	}

	/**
	 * Return connection with specific username and password. If there was
	 * connetion before used( with different username and password ),the
	 * connection will be closed then new connection wwill be established.
	 */
	public Connection getConnection(String username, String password)
			throws SQLException {
		// First close the connection.
		closeConnetion();
		// Next , update the user, password with the username and the password.
		dbConnectionProperties.setUser(username);
		// The new credentials stay in the properties object and are used by every later
		// getConnection call.
		dbConnectionProperties.setPassword(password);

		return getConnection();
	}

	protected boolean initDataSource() {
		return true;
	}

}
