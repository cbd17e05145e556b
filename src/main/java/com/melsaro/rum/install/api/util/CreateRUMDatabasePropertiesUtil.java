/*
 * Turns installer input strings into the repository's connection bean and enum types, and throws
 * on empty or unrecognised values. getDbTypeAsInt and createDbType are meant to be chained, as the
 * wizard actions do: "mysql" becomes the MYSQL code, which becomes DBType.MYSQL. All string checks
 * share isEmpty.
 */
package com.melsaro.rum.install.api.util;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;
import com.melsaro.rum.repository.managdb.ruminstallation.InstallType;

import java.util.zip.DataFormatException;

public class CreateRUMDatabasePropertiesUtil {
	private final static String PRIMARY = "primary";
	private final static String SECONDARY = "secondary";
	/**
	 * This one constant is both what getDbTypeAsInt returns and what createDbType accepts, so the
	 * two methods stay in step.
	 */
	private static final int MYSQL = 2001;
	private final static String MYSQL_STRING = "mysql";
	
	/**
	 * creating DBConnectionProperties bean from parameters
	 */
	public static DBConnectionProperties createRUMDBConnectionProperties(String hostName, String userName, String port, String schemaName,String password) throws DataFormatException, NumberFormatException, Exception{
		try{
			// schemaName and password are not checked and may be null or blank. A host made only
			// of spaces counts as empty.
			if(isEmpty(hostName) || isEmpty(userName) || isEmpty(port))
				throw new DataFormatException("DBConnectionProperties properties can not be empty");
			
			// "3306" gives 3306, but "abc" or " 3306" throws NumberFormatException, because
			// parseInt does not trim.
			int portNumber = Integer.parseInt(port);

			return new DBConnectionProperties(hostName, portNumber, schemaName, userName, password, null);
		}catch (Exception e) {
			// Every failure, including the DataFormatException and NumberFormatException above,
			// reaches callers as a plain Exception, and the original type is only available
			// through getCause().
			throw new Exception("createRUMDBConnectionProperties(userName,port,schemaName,password,***) failed: "+e.getMessage(), e);	
		}
	}
	
	/**
	 * creating RUM install type (enum) from string
	 */
	public static InstallType createInstallType(String rumType) throws Exception{
		try{
			if ( isEmpty(rumType)){
				throw new Exception("property rumType can not be empty");
			}
			
			// The match ignores case but does not trim, so "Primary" gives PRIMARY while "
			// primary" passes the empty check and lands in the invalid branch.
			if(rumType.equalsIgnoreCase(PRIMARY))
				return InstallType.PRIMARY;

			else if(rumType.equalsIgnoreCase(SECONDARY))
				return InstallType.SECONDARY;
			else
				throw new Exception("Invalid type for RUM in rumType: "+rumType);
		}catch (Exception e) {
			throw new Exception("createInstallType(rumType) failed: "+e.getMessage(), e);	
		}
	}
	
	/**
	 * creating DBType (enum) from integer
	 */
	public static DBType createDbType(int dbType) throws Exception{

		// Only the MYSQL code maps to a value, and any other int, including 0, throws
		// DataFormatException.
		switch(dbType){
			case MYSQL : return DBType.MYSQL;
			
			default: throw new DataFormatException("In valid type for database in dbType: "+dbType);
		}
	}
	
	/**
	 * creating RUM DB type (integer) from string
	 */
	public static int getDbTypeAsInt(String dbType)throws DataFormatException{
		if ( isEmpty(dbType)){
			throw new DataFormatException("property dbType can not be empty");
		}
	
		// The value is not trimmed, so "MySQL" is accepted but "mysql " passes the empty check and
		// is then rejected.
		if(dbType.equalsIgnoreCase(MYSQL_STRING))
			return MYSQL;

		else
			throw new DataFormatException("In valid type for database in dbType: " + dbType);
	}
	
	/**
	 * True for null, "" and strings made only of whitespace.
	 */
	private static boolean isEmpty(String toCheck){
		return (toCheck == null || toCheck.trim().length() == 0);
	}

}
