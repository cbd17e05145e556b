package com.melsaro.rum.repository.managdb.ruminstallation;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Reads the connection properties of the RUM DB from the RUM configuration file
 * <code>&lt;RUM root&gt;/conf/rum_conf.properties</code>:
 * <ul>
 *  <li>db.host - the DB host</li>
 *  <li>db.port - the DB port (optional, the MySQL default port when missing)</li>
 *  <li>db.schema - the RUM schema name</li>
 *  <li>db.user - the DB user</li>
 *  <li>db.password - the DB password encrypted by {@link RUMInstallAPI#encryptDBPassword(String, String)}
 *  (optional, an empty password when missing)</li>
 * </ul>
 *
 */
public class DBPropertiesParser {

	private static Category log = LogFactory.getEasyLog(DBPropertiesParser.class);

	private static final String RUM_CONF_FILE = "conf/rum_conf.properties";

	private static final String DB_HOST = "db.host";
	private static final String DB_PORT = "db.port";
	private static final String DB_SCHEMA = "db.schema";
	private static final String DB_USER = "db.user";
	private static final String DB_PASSWORD = "db.password";

	/**
	 * @param rumInstallationRootDir the RUM root installation directory
	 * @return the connection properties to the RUM DB
	 * @throws PasswordDecryptionException if the password cannot be decrypted
	 * @throws CorruptedFileException if the configuration file cannot be read or misses a mandatory property
	 * @throws RUMConfFileNotFoundException if the configuration file does not exist
	 */
	public static DBConnectionProperties confFilesToDBConnectionProperties(String rumInstallationRootDir)
			throws PasswordDecryptionException, CorruptedFileException, RUMConfFileNotFoundException {
		File confFile = new File(rumInstallationRootDir, RUM_CONF_FILE);
		Properties conf = new Properties();
		try {
			FileInputStream in = new FileInputStream(confFile);
			try {
				conf.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			throw new RUMConfFileNotFoundException("Cannot find the RUM configuration file " + confFile.getAbsolutePath(), e);
		} catch (IOException e) {
			throw new CorruptedFileException("Failed reading the RUM configuration file " + confFile.getAbsolutePath(), e);
		}

		String[] mandatory = new String[] {DB_HOST, DB_SCHEMA, DB_USER};
		for (int i = 0; i < mandatory.length; i++) {
			if (conf.getProperty(mandatory[i]) == null) {
				throw new CorruptedFileException("Property " + mandatory[i] + " is missing in " + confFile.getAbsolutePath());
			}
		}

		int port;
		try {
			port = Integer.parseInt(conf.getProperty(DB_PORT, "-1").trim());
		} catch (NumberFormatException e) {
			throw new CorruptedFileException("Property " + DB_PORT + " is not a number in " + confFile.getAbsolutePath(), e);
		}

		String password = conf.getProperty(DB_PASSWORD);
		if (password != null) {
			password = RUMInstallAPI.decryptDBPassword(password.trim(), rumInstallationRootDir);
		}

		DBConnectionProperties dbConnectionProperties = new DBConnectionProperties(conf.getProperty(DB_HOST).trim(), port,
				conf.getProperty(DB_SCHEMA).trim(), conf.getProperty(DB_USER).trim(), password, null);
		if (log.isInfoEnabled()) {
			log.info("RUM DB " + dbConnectionProperties.toString() + " read from " + confFile.getAbsolutePath());
		}
		return dbConnectionProperties;
	}
}
