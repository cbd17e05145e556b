package com.melsaro.rum.repository.managdb.ruminstallation;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.tools.security.jaas.JaasSecurityUtil;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.ManageDB;
import com.melsaro.rum.repository.managdb.dao.ConfigurationDAO;
import com.melsaro.rum.repository.managdb.dao.DAOFactory;
import com.melsaro.rum.repository.managdb.dao.HostDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionWrapper;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;

import java.sql.SQLException;

/**
 * <b>Provides an API for the RUM Installers,
 * which is used to perform operations that has effect on the RUM DB</b>. 
 * 
 */
public class RUMInstallAPI {


	/**
	 * Relative directory under the RUM root where the DB password file lives. Both
	 * encryptDBPassword and decryptDBPassword append it to the root directory.
	 */
	private static final String JBOSS_CONF_PATH_UNDER_RUM = "EJBContainer/server/mercury/conf/";
	/**
	 * Both encryptDBPassword and decryptDBPassword pass this same file name, together with the
	 * conf path, to JaasSecurityUtil.
	 */
	private static final String DB_PASS_OPAQUE_FILE_NAME = "db.password";
	
	/**
	 * Reads the RUM properties file (2 separate files)
	 *  from the standard location and parses them, 
	 *  returning the connection properties to the database
	 *  
	 *  TODO: how passwords are stored, where? the ..\EJBContainer\server\mercury\conf\db.password stores this information
	 *  
	 * @param rumInstallationRootDir the RUM root installation directory
	 * @return the connection properties from the configuration files
	 * @throws PasswordDecryptionException if a failure to decrypt the RUM Database password has occurred 
	 * @throws CorruptedFileException if the file ..\conf\db.password isn't found or corrupted
	 * @throws RUMConfFileNotFoundException when cannot find the file ..\conf\rum_conf.properties
	 */
	public static DBConnectionProperties getRUMDBConnectionProperties(String rumInstallationRootDir) 
														throws PasswordDecryptionException, CorruptedFileException, 
															   	   RUMConfFileNotFoundException {
		// Parsing and password decryption are done by DBPropertiesParser. Its exceptions reach the
		// caller unchanged.
		return DBPropertiesParser.confFilesToDBConnectionProperties(rumInstallationRootDir);
	}
	
	/**
	 * Connector to the RUMManageDB API
	 * Installs the RUM on the host in the DB
	 * @param dbConnectionProperties 
	 * @param dbType the type of the RUM DB to which we will connect
	 * @param installType the type of the installation to perform (primary, secondary, local)
	 * @param createNewSchema true if we want to create a new schema when creating a primary installation,
	 * 							false if we want the existing beat box of the DB to stay
	 * @param hostIP the RUM server computer IP address
	 * @param hostName the RUM server computer host name
	 * @throws DBUpdateException if any problems occurred during the update of the RUM DB 
	 * @throws SchemaCreationException if a problem occurred while creating the RUM DB schema
	 * @throws DBConnectionException if a problem occurred while connecting to the DB 
	 * @throws SchemaUpgradeException if a problem occurred while upgrading the schema in the RUM DB
	 */
	public static void installRUMToDB(DBConnectionProperties dbConnectionProperties, DBType dbType, InstallType installType, 
										boolean createNewSchema,
										String hostIP, String hostName) 
															throws DBUpdateException, SchemaCreationException, 
																	DBConnectionException, SchemaUpgradeException {
		
		// A new instance per call, used only for the schema step of a primary install.
		ManageDB rumManageDB = new RUMManageDBImpl();
		
		//the DB schema is created or upgraded only when configuring the primary machine
		if(installType.equals(InstallType.PRIMARY)) { 

			//check which operation we want to do
			if(createNewSchema){
				// createNewSchema chooses between creating and upgrading the schema. Secondary and
				// local installs skip both, so for them the flag has no effect.
				rumManageDB.createDBSchema(dbConnectionProperties);
			} else {
				rumManageDB.upgradeDBSchema(dbConnectionProperties);
			}
		}
		
		//get the host DAO for the connection properties
		HostDAO hostDAO = getDAOFactory(dbType, dbConnectionProperties).
															getHostDAO();
		
		// Runs after the schema step, so on a primary the host is written into the created or
		// upgraded schema. If the schema step throws, the host is never registered. The flag marks
		// the host as primary only for PRIMARY installs.
		hostDAO.installOnHost(hostIP, hostName, installType.equals(InstallType.PRIMARY));
	}
	
	/**
	 * Removes the RUM of the host from the DB (the host and its modules)
	 * @param dbConnectionProperties the DB connection properties (a way to connect to it)
	 * @param dbType the type of the RUM DB to which we will connect
	 * @param hostIP the RUM server computer IP address
	 * @param hostName the RUM server computer host name
	 * @throws DBConnectionException if a problem occurred while connecting to the DB 
	 * @throws DBUpdateException if any problems occurred during the update of the RUM DB 
	 */
	public static void uninstallRUMFromDB(DBConnectionProperties dbConnectionProperties, DBType dbType,
										String hostIP, String hostName) 
															throws DBConnectionException, DBUpdateException {
		//get the host DAO for the connection properties
		HostDAO hostDAO = getDAOFactory(dbType, dbConnectionProperties).
															getHostDAO();
		
		// Removes the host and its modules in one DAO call. No schema change is made on uninstall.
		hostDAO.uninstallFromHost(hostIP, hostName);
	}
	
    /**
     * Return the BAC HTTP connection parameters from the RUM Database
     * 
     * @param dbConnectionProperties
     *            the DB connection properties (a way to connect to it)
     * @param dbType
     *            the type of the database: MySQL, Oracle, MSSQL
     * @param hostIP
     *            the IP of this machine
     * @return the HTTP connection parameters to the RUM BAC
     * @throws DBConnectionException
     *             if the machine cannot connect to RUM database (if the DB
     *             doesn't exist for example)
     */
    public static HttpConnectionParams getBACHttpConnectionParams(DBConnectionProperties dbConnectionProperties,
		    DBType dbType, String hostIP) throws DBConnectionException {
		// A DAO factory is obtained per call from dbType and the connection properties. Nothing is
		// cached between calls.
		ConfigurationDAO confDAO = getDAOFactory(dbType, dbConnectionProperties).getConfigurationDAO();
		return confDAO.getBACHttpParams(hostIP);
    }
	
    /**
     * Set the BAC HTTP connection parameters in the RUM Database
     * 
     * @param dbConnectionProperties
     *            the DB connection properties (a way to connect to it)
     * @param dbType
     *            the type of the database: MySQL, Oracle, MSSQL
     * @param hostIP
     *            the IP of this machine
     * @param params
     *            the HTTP connection parameters to the RUM BAC
     * @throws DBUpdateException
     *             if we failed to insert the BAC HTTP parameters to the DB
     * @throws DBConnectionException
     * @throws CorruptedFileException
     */
    public static void setBACHttpConnectionParams(DBConnectionProperties dbConnectionProperties, DBType dbType,
		    String hostIP, HttpConnectionParams params) throws DBUpdateException, DBConnectionException,
		    CorruptedFileException {
		ConfigurationDAO confDAO = getDAOFactory(dbType, dbConnectionProperties).getConfigurationDAO();

		// Any DAO failure propagates as declared. Nothing is rolled back here.
		confDAO.setBACHttpParams(hostIP, params);
    }
	
	/**
	 * Edit users in the DB
	 * @param dbConnectionProperties the DB connection properties (a way to connect to it)
	 * @param dbType the type of the database: MySQL, Oracle, MSSQL
	 * @param oldUserToRemove if this value isn't null,
	 * 		then we first remove this user from the DB
	 * 
	 * @param newUserToAddOrUpdate the user we add or update in the DB
	 * @param newPassword the user's password
	 * @throws DBConnectionException if a problem occurred while connecting to the DB
	 * @throws DBUpdateException if a problem occurred while updating the DB
	 * @throws MissingMandatoryParameterException when a mandatory parameter is missing
	 */
	public static void updateDBUsers(DBConnectionProperties dbConnectionProperties, DBType dbType, String oldUserToRemove, 
										String newUserToAddOrUpdate, String newPassword) throws DBConnectionException, 
																				DBUpdateException, MissingMandatoryParameterException { 
		// A null or empty user is rejected before any DB work. oldUserToRemove and newPassword are
		// passed on unchecked.
		if(newUserToAddOrUpdate == null || newUserToAddOrUpdate.equals("")) {
			throw new MissingMandatoryParameterException("User must be defined");
		}
		
		RUMManageDBImpl imp = new RUMManageDBImpl();
		// Only the connection properties reach secureDB; dbType is not used by this method.
		imp.secureDB(dbConnectionProperties, oldUserToRemove, newUserToAddOrUpdate, newPassword);
	}
	
	/**
	 * Return the count of the secondary machines installed on the primary dissector
	 * @param dbConnectionProperties the DB connection properties (a way to connect to it)
	 * @param dbType the type of the database: MySQL, Oracle, MSSQL
	 * @return the count of the secondary machines installed on the primary dissector
	 * @throws DBRetrievalException if a faliure to retrieve the secondary machines count had occurred
	 * @throws DBConnectionException if a problem occurred while connecting to the DB 
	 */
	public static int getSecondaryMachinesCount(DBConnectionProperties dbConnectionProperties, 
													DBType dbType) throws DBRetrievalException, DBConnectionException,
																		  DBConnectionException {
		HostDAO hostDAO = getDAOFactory(dbType, dbConnectionProperties).
			 															getHostDAO();
		
		return hostDAO.getSecondaryMachinesCount();
	}
	
	
	/**
	 * @param dbConnectionProperties the DB connection properties (a way to connect to it)
	 * @param dbType the type of the database: MySQL, Oracle, MSSQL
	 * @param hostIP the ip of the machine we want to know if it's primary or not
	 * @param hostName the host name of the machine we want to know if it's primary or not 
	 * @return true if the given ip has been defined as a primary dissector
	 * @throws DBRetrievalException when the entry wasn't found in the DB
	 * @throws DBConnectionException
	 */
	public static boolean isPrimaryHost(DBConnectionProperties dbConnectionProperties, 
			DBType dbType, String hostIP, String hostName) throws DBRetrievalException, DBConnectionException {
		//get the host DAO for the connection properties
		HostDAO hostDAO = getDAOFactory(dbType, dbConnectionProperties).
															getHostDAO();
		
		return hostDAO.isPrimaryHost(hostIP, hostName);
	}
	
	
	/**
	 * Encrypt a RUM DB password
	 * @param decryptedPassword the plain text version of the DB password
	 * @param rumInstallationRootDir the RUM Installation root directory 
	 * @return the encrypted form of the password
	 * @throws PasswordEncryptionException if a problem occurred during the encryption of the password
	 */
	public static String encryptDBPassword(String decryptedPassword, String rumInstallationRootDir) 
														throws PasswordEncryptionException {
		// The root directory is checked before the password, so when both are missing the root
		// directory error is reported.
		if(rumInstallationRootDir == null || 
				rumInstallationRootDir.length() == 0) {		
			throw new PasswordEncryptionException("rumInstallationRootDir must have a value");
		}
		
		if(decryptedPassword == null) {
			throw new PasswordEncryptionException("Password parameter can’t be null");
		}
		
		// Adds a separator so the conf path joins correctly. For example, "C:\RUM" becomes
		// "C:\RUM/EJBContainer/server/mercury/conf/", while "/opt/rum/" is left as is.
		if(!rumInstallationRootDir.endsWith("\\") && 
				!rumInstallationRootDir.endsWith("/")) {
			rumInstallationRootDir = rumInstallationRootDir + "/";
		}
		
		String fullPath = rumInstallationRootDir + JBOSS_CONF_PATH_UNDER_RUM;
		try {
			// Any exception from the utility is wrapped, so callers only ever see
			// PasswordEncryptionException with the cause kept.
			return JaasSecurityUtil.createSecurePass(decryptedPassword, fullPath, DB_PASS_OPAQUE_FILE_NAME);
		} catch (Exception e) {
			throw new PasswordEncryptionException("Failed encrypting decryptedPassword", e);
		}
	}
	
	/**
	 * Decrypt a RUM DB password
	 * @param encryptedPassword the encrypted version of the DB password
	 * @param rumInstallationRootDir the RUM Installation root directory 
	 * @return the decrypted version of the password
	 * @throws PasswordDecryptionException 
	 */
	public static String decryptDBPassword(String encryptedPassword, String rumInstallationRootDir) 
															throws PasswordDecryptionException {
		// Same validation order as encryptDBPassword: root directory first, then the password.
		if(rumInstallationRootDir == null || 
				rumInstallationRootDir.length() == 0) {
			throw new PasswordDecryptionException("rumInstallationRootDir must have a value");				
		}
		
		if(encryptedPassword == null) {
			throw new PasswordDecryptionException("EncryptedPassword parameter is null");
		}
		
		// Same separator rule as in encryptDBPassword, so both methods resolve the same conf
		// directory.
		if(!rumInstallationRootDir.endsWith("\\") && 
				!rumInstallationRootDir.endsWith("/")) {
			rumInstallationRootDir = rumInstallationRootDir + "/";
		}
		
		String fullPath = rumInstallationRootDir + JBOSS_CONF_PATH_UNDER_RUM;
		try {
			// Any exception is wrapped into PasswordDecryptionException with the cause kept.
			return JaasSecurityUtil.decryptSecurePass(encryptedPassword, fullPath, DB_PASS_OPAQUE_FILE_NAME);
		} catch (Exception e) {
			throw new PasswordDecryptionException("Failed decrypting password", e);
		}
	}
	
	
	/**
	 * Validates connectivity with the DB
	 * @param dbConnectionProperties the DB connection properties (a way to connect to it)
	 * @param dbType the type of the database: MySQL, Oracle, MSSQL
	 * @throws DBConnectionException if a problem occurred while connecting the DB
	 */
	public static void checkDBConnectivity(DBConnectionProperties dbConnectionProperties, DBType dbType) 
																	throws DBConnectionException {		
		//initialize the connection wrapper
		MySQLConnectionWrapper mySQLConnectionCreator = null;
		
		// The MySQL wrapper is used whatever dbType is given.
		try {
			//get the real connection creator
			mySQLConnectionCreator = new MySQLConnectionWrapper(dbConnectionProperties);
				
			try {
				//try to get the connection itself from the real connection creator
				mySQLConnectionCreator.getConnection();
			} catch (SQLException e) {
				// An SQLException from opening the connection is reported as
				// DBConnectionException. The message includes the properties' toString().
				throw new DBConnectionException("No databse connection. Connection properties ["
						+ dbConnectionProperties.toString() + "]", e);
			}
		} finally {
			//close the real connection if it exists
			if(null != mySQLConnectionCreator) {
				// Runs after both success and failure of getConnection. If the constructor itself
				// throws, the wrapper is still null and nothing is closed.
				mySQLConnectionCreator.closeConnetion();
			}
		}
	}
	
	/**
	 * @param type
	 * @return an instance of {@link com.melsaro.rum.repository.managdb.dao.DAOFactory}
	 */
	private static DAOFactory getDAOFactory(DBType type, DBConnectionProperties dbProps) {
		// A single point through which every method here obtains its DAOs.
		return DAOFactory.getDAOFactory(type, dbProps);
	}

}
