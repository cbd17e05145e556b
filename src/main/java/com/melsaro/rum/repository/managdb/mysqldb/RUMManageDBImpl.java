package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.ManageDB;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBUpdateException;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaCreationException;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaUpgradeException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * MySQL DB manager. Implements the ManageDB interface for the RUM schema
 * (creation, removal, upgrade and security).
 * 
 * @see ManageDB
 */
public class RUMManageDBImpl implements ManageDB {

	// JDBC wrapper.
	private MySQLConnectionWrapper mySQLConnectionWrapper=null;

	/**
	 * Create the RUM databse in the MySQL.
	 */
	public void createDBSchema(DBConnectionProperties dbConnectionProperties)
			throws DBConnectionException, SchemaCreationException {
		// Works on a copy so clearing the db name does not change the caller's properties.
		DBConnectionProperties rumDbConnectionProperties = new DBConnectionProperties(
				dbConnectionProperties);

		// Connect to the server itself, without a database name
		rumDbConnectionProperties.setDbName(null);

		// First make sure that we can connect to the server
		// If we fail then probably we have a wrong cerdintial
		// or wrong server host name or IP.
		connect(rumDbConnectionProperties);

		// RumSchema gets the original properties, including the db name.
		RumSchema rumSchema = new RumSchema(dbConnectionProperties);
		// If reach this point then we are ok to work
		try {
			// Reopens on the wrapper created by connect, so the schema is built over a connection
			// with no default database.
			Connection dbConnection = mySQLConnectionWrapper.getConnection();
			rumSchema.buildSchema(dbConnection);
		} catch (SQLException e) {
			throw new DBConnectionException(
					"No databse connection. Connection properties ["
							+ dbConnectionProperties.toString() + "]", e);
		}finally{
			mySQLConnectionWrapper.closeConnetion();
		}
	}
	/**
	 * Upgrade the RUM databse in the MySQL.
	 */
	public void upgradeDBSchema(DBConnectionProperties dbConnectionProperties)
			throws DBConnectionException, SchemaUpgradeException {
		DBConnectionProperties rumDbConnectionProperties = new DBConnectionProperties(
				dbConnectionProperties);

		// Connect to the server itself, without a database name
		rumDbConnectionProperties.setDbName(null);

		// First make sure that we can connect to the server
		// If we fail then probably we have a wrong cerdintial
		// or wrong server host name or IP.
		connect(rumDbConnectionProperties);

		RumSchema rumSchema = new RumSchema(dbConnectionProperties);
		// If reach this point then we are ok to work
		try {
			Connection dbConnection = mySQLConnectionWrapper.getConnection();
			rumSchema.upgradeSchema(dbConnection);
		} catch (SQLException e) {
			throw new DBConnectionException(
					"No databse connection. Connection properties ["
							+ dbConnectionProperties.toString() + "]", e);
		}finally{
			mySQLConnectionWrapper.closeConnetion();
		}
	}

	/**
	 * Drop the whole RUM database from MySQL server.
	 */
	public boolean dropDBSchema(DBConnectionProperties dbConnectionProperties)
			throws DBConnectionException {
		// Unlike create and upgrade, the db name is kept here, so it is part of the connection
		// URL.
		connect(dbConnectionProperties);
		RumSchema rumSchema = new RumSchema(dbConnectionProperties);
		try {
			rumSchema.dropRUMSchema(mySQLConnectionWrapper.getConnection());
		} catch (SQLException e) {
			throw new DBConnectionException(
					"No databse connection. Connection properties ["
							+ dbConnectionProperties.toString() + "]", e);
		}finally{
			mySQLConnectionWrapper.closeConnetion();
		}
		// Returns true whenever no exception was thrown.
		return true;
	}

	/**
	 * Update the MySQL access to change the default security.
	 * <p>
	 * Steps for making the MySQL more secure are : <br>
	 * 1- If the new user is the default user, updating its password. <br>
	 * 2- Otherwise creating the new user and removing the default user. <br>
	 * 3- Flushing the privileges. <br>
	 * 
	 * @param dbConnectionProperties
	 *            Connection properties for MySQL db. these includes the Host
	 *            name or IP, Connection user name and password.
	 * @param defaultUserName
	 *            The original user name for conneciton, the only user
	 *            associated with the MySQL before security.
	 * @param newDBUserName
	 *            New user name for connection.
	 * @param newDBUserPassword
	 *            New password associated with the new user name.
	 * @return The result of MySQLUserManager.secureMySQL.
	 * @throws DBConnectionException
	 * @throws DBUpdateException
	 */
	public boolean secureDB(
			DBConnectionProperties dbConnectionProperties,
			String defaultUserName, String newDBUserName,
			String newDBUserPassword) throws DBConnectionException, DBUpdateException {
		// The arguments are reordered: new user and password first, then the default user.
		return MySQLUserManager.secureMySQL(newDBUserName, newDBUserPassword,
				defaultUserName, dbConnectionProperties);
	}

	/**
	 * Purging is not supported; always returns false.
	 */
	public boolean doPurge() {
		return false;
	}

	/**
	 * Establish connection to the MySQL DB.
	 * 
	 * @param dbConnectionProperties
	 * @throws DBConnectionException
	 */
	private void connect(DBConnectionProperties dbConnectionProperties)
			throws DBConnectionException {
		// Each call replaces the wrapper, and later calls on this instance use the newest one.
		mySQLConnectionWrapper = new MySQLConnectionWrapper(dbConnectionProperties);
		try {
			mySQLConnectionWrapper.getConnection();
			// getConnection may return without throwing, so the open state is checked separately.
			if (!mySQLConnectionWrapper.isConnected()) {
				throw new DBConnectionException(
						"No databse connection. Connection properties ["
								+ dbConnectionProperties.toString() + "]");
			}
		} catch (SQLException e) {
			throw new DBConnectionException(
					"No databse connection. Connection properties ["
							+ dbConnectionProperties.toString() + "]", e);
		}finally{
			// Closes on success as well. Callers reopen through the same wrapper.
			mySQLConnectionWrapper.closeConnetion();
		}
	}
}
