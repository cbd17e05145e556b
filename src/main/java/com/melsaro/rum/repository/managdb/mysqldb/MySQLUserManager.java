/*
 * Secures a MySQL server account. secureMySQL opens a connection through MySQLConnectionWrapper,
 * then either changes the password of the existing user or adds the new user and drops the old
 * one. It then runs FLUSH PRIVILEGES and closes the connection. Each user step loads a pair of
 * named SQL scripts through the shared ScriptLoader, with escaped arguments, and runs the global
 * script and then the local one on a single Statement. The helpers log SQL and script-load errors
 * and return false, while connection and FLUSH PRIVILEGES errors are raised as
 * DBConnectionException and DBUpdateException.
 */
package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBUpdateException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * manages mysql users
 * 
 */
public class MySQLUserManager {
	private static Category log = LogFactory.getEasyLog(MySQLUserManager.class);

	/**
	 * One static loader serves every call and every helper, so all script loads go through the
	 * same instance.
	 */
	private static final ScriptLoader scriptLoader = new ScriptLoader();

	public MySQLUserManager() {
		super();
	}

	/**
	 * Returns true only when the user step succeeded and FLUSH PRIVILEGES ran. If existUser is
	 * null and differs from the new name, the new user is added and nothing is dropped.
	 */
	public static boolean secureMySQL(String newRootUserName, String password,
			String existUser,
			DBConnectionProperties properties)
			throws DBConnectionException, DBUpdateException

	{
		boolean returnValue=false;
		boolean enableRemoteConnection=false;
		Connection con;
		MySQLConnectionWrapper m_conMngr=null;
		// The outer try exists so its finally closes the wrapper's connection on every exit,
		// including the early return for a null user name and any thrown exception.
		try{
		try {
			m_conMngr = new MySQLConnectionWrapper(properties);
			con = m_conMngr.getConnection();
		} catch (SQLException e) {
			throw new DBConnectionException("Failed to connect to DB", e);
		}

		// This check comes after connecting, so bad connection settings are reported before a
		// missing user name. The connection is still closed by the outer finally.
		if(newRootUserName==null){
			if(log.isInfoEnabled()){
				log.info("no new user defined");
			}
			return false;
		}
		// check whether the new user is the existing one
		if (newRootUserName.equals(existUser)) {
			if (log.isInfoEnabled()) {
				log.info("updating '" + existUser + "' user information");
			}
			// just update the existing user
			returnValue = updateUserPassword(newRootUserName, password, con);
		} else {
			// The old user is dropped only when adding succeeded and existUser is non-null, and
			// returnValue then holds the drop result. For example, if the add succeeds and the
			// drop fails, the result is false, yet the new user remains and FLUSH PRIVILEGES still
			// runs.
			if (log
					.isInfoEnabled()) {
				log.info("adding new user '" + newRootUserName
						+ "' to MySQL");
			}
			// add new user to MySQL

			if ((returnValue = addUserToDB(newRootUserName, password, con)) && (null!=existUser)) {
				// remove the previous user
				if ((returnValue = dropDefaultUser(con, existUser)) && log.isInfoEnabled()) {
					log.info("old user ["
							+ existUser
							+ "] was removed from RUM DB");
				}
			}
		}
		// FLUSH PRIVILEGES runs even when the user step returned false. In that case
		// enableRemoteConnection becomes true but the combined result stays false.
		Statement st=null;
		try{
			st = con.createStatement();
			st
					.executeUpdate("FLUSH PRIVILEGES");
			enableRemoteConnection=true;
			if (log.isInfoEnabled()) {
				log.info("Secure DB finished successfully, new user:"+newRootUserName+" enabled.");
			}
		}catch (SQLException e) {
			throw new DBUpdateException(
			"Failed to run:FLUSH PRIVILEGES", e);
		}finally{
			if(st!=null){
				try{
				   st.close();
				}catch (SQLException e) {
					if(log.isDebugEnabled()){
						log.debug("failed to close Statement",e);
					}
				}
			}
		}
		}finally{
			if(null!=m_conMngr){
				m_conMngr.closeConnetion();
			}
		}
		// Both flags must be true. A failed user step alone yields false without an exception.
		return (returnValue && enableRemoteConnection);

	}

	/**
	 * Both drop scripts are loaded before any SQL runs, so a load failure returns false with no
	 * change to the server. If the local drop succeeds and the global one fails, the local drop
	 * stays applied and false is returned.
	 */
	private static boolean dropDefaultUser(Connection con, String existUser) {
		String dropLocalUser,dropGlobalUser;
		// The user name is escaped so the script can place it inside a quoted MySQL string
		// literal.
		Object[] scriptArguments = new Object[] { escapeLiteral(existUser) };
		Statement removeRootUserStatement;

		// load drop-mysql-user script file
		try {
			dropLocalUser = scriptLoader.loadScript(
					ScriptName.drop_local_user, scriptArguments);
			dropGlobalUser = scriptLoader.loadScript(
					ScriptName.drop_global_user, scriptArguments);
			removeRootUserStatement=null;
		} catch (ScriptLoadException e) {
			log
					.error("Failed to load SQL script for dropping MySQL user",
							e);

			return false;
		}
		try {
			removeRootUserStatement = con.createStatement();
			if(log.isDebugEnabled()){
				log.debug("running :"+dropLocalUser);
			}
			removeRootUserStatement
					.executeUpdate(dropLocalUser);
			if(log.isDebugEnabled()){
				log.debug("running: "+dropGlobalUser);
			}
			removeRootUserStatement
			.executeUpdate(dropGlobalUser);
		} catch (SQLException e) {
			log.error(
					"Failed to run:"+dropLocalUser, e);
			return false;

		}finally{
			if(null!=removeRootUserStatement){
				try{
					removeRootUserStatement.close();
				}catch (SQLException e) {
					if(log.isDebugEnabled()){
						log.debug("Failed to close statement used for removing root user" ,e );
					}
				}
			}
		}
		return true;
	}

	private static boolean updateUserPassword(String userName,
			String newPassword, Connection con) {
		String updateGlobalUserScript,updateLocalUserScript;
		// The arguments are passed in the order name, then password, which is the order the update
		// scripts receive them.
		Object[] scriptArguments = new Object[] { escapeLiteral(userName),
				escapeLiteral(newPassword) };
		Statement updateUser;

		try {
			// Both scripts are loaded up front, so a missing script stops the method before either
			// update reaches the server.
			updateGlobalUserScript = scriptLoader.loadScript(
					ScriptName.update_global_user, scriptArguments);
			updateLocalUserScript = scriptLoader.loadScript(
					ScriptName.update_local_user, scriptArguments);
			updateUser=null;
		} catch (ScriptLoadException e) {
			log.error("Failed to load "
					+ ScriptName.update_global_user.getName() + " or "
					+ ScriptName.update_local_user.getName()
					+ " script file", e);
			return false;
		}
		try {
			// The global update runs before the local one on the same statement. A failure in the
			// second leaves the first applied and returns false.
			updateUser = con
					.createStatement();
			// the scripts contain the password, so only their names are logged
			if(log.isDebugEnabled()){
				log.debug("running :"+ScriptName.update_global_user.getName());
			}
			updateUser.executeUpdate(updateGlobalUserScript); 
			if(log.isDebugEnabled()){
				log.debug("running :"+ScriptName.update_local_user.getName());
			}
			updateUser.executeUpdate(updateLocalUserScript); 
		} catch (SQLException e) {
			log
					.error("Failed to update user in MySQL DB",
							e);

			return false;
		}finally{
			if(null!=updateUser){
			  try{
				updateUser.close();
			  }catch (SQLException e) {
				  if(log.isDebugEnabled()){
					  log.debug("");
				  }
			  }
			}
		}
		return true;
	}

	/**
	 * @param userName
	 * @param password
	 * @param con
	 */
	private static boolean addUserToDB(String userName, String password,
			Connection con) {
		String addGlobalUserScript,addLocalUserScript;
		// As with updating, the escaped name and password are passed in that order to both add
		// scripts.
		Object[] scriptArguments = new Object[] { escapeLiteral(userName),
				escapeLiteral(password) };
		Statement addUserStatement;

		try {
			addGlobalUserScript = scriptLoader.loadScript(ScriptName.add_global_user,
					scriptArguments);
			addLocalUserScript = scriptLoader.loadScript(ScriptName.add_local_user,
					scriptArguments);
			addUserStatement=null;
		} catch (ScriptLoadException e) {
			log.error("Failed to load "+ScriptName.add_global_user.getName() + " or "
				+ ScriptName.add_local_user.getName()+" script file",e);
			return false;
		}

		try {
			// The global user is created before the local one. If the local add fails, the global
			// account already exists and false is returned, so secureMySQL skips dropping the old
			// user.
			addUserStatement = con.createStatement();
			// the scripts contain the password, so only their names are logged
			if(log.isDebugEnabled()){
				log.debug("running :"+ScriptName.add_global_user.getName());
			}
			addUserStatement.executeUpdate(addGlobalUserScript);
			if(log.isDebugEnabled()){
				log.debug("running :"+ScriptName.add_local_user.getName());
			}
			addUserStatement.executeUpdate(addLocalUserScript);
		} catch (SQLException e) {
			log
					.error("Failed to add user to MySQL DB",
							e);
			return false;
		}finally{
			if(null!=addUserStatement){
				try{
				  addUserStatement.close();
				}catch (SQLException e) {
					if(log.isDebugEnabled()){
						log.debug("");
					}
				}
			}
		}
		return true;
	}

	/**
	 * Escapes a value for use inside a quoted MySQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// A null value is returned as null, unescaped, and is handed on to the script loader as it
		// is.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 8);
		// Each special character becomes a backslash escape. For example, O'Br\en becomes
		// O\'Br\\en, which grows the string from 7 to 9 characters.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\0': sb.append("\\0"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u001A': sb.append("\\Z"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the first column of the first row of SELECT VERSION(). It returns null when the
	 * query yields no row or throws. Close failures are only logged.
	 */
	private String getMySQLVersion(Connection con) {
		Statement versionsStatement=null;
		ResultSet rs=null;
		try {
			 versionsStatement =
				con.createStatement();
			rs =
				versionsStatement.executeQuery("SELECT VERSION();");
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			log.warn("Failed to get MySQL version",e);
		}finally{
			if(versionsStatement!=null){
				try{
					versionsStatement.close();
				}catch (SQLException e) {
					if(log.isInfoEnabled()){
					   log.info("failed to close MySQL version statement",e);	
					}
				}
			}
			if(rs!=null){
				try{
					rs.close();
				}catch (SQLException e) {
					if(log.isInfoEnabled()){
					   log.info("failed to close MySQL version result set",e);	
					}
				}
			}
		}
		
		return null;
	}

}
