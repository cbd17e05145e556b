/*
 * Installs a primary host into a freshly dropped schema once for the class and drops the schema
 * after all tests. The tests then check secondary installation, counting and removal; HTTP
 * connection settings stored per host; and DB password encryption, including reading it back from
 * conf/rum_conf.properties under an install root.
 */
package com.melsaro.rum.repository.managdb.ruminstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SchemaInstallAPITest {

	private static final String HOST = System.getProperty("test.db.host");
	private static final DBConnectionProperties PROPS = new DBConnectionProperties(HOST, -1, "rum_schema_t_install",
			System.getProperty("test.db.user"), System.getProperty("test.db.password"), null);

	@BeforeClass
	public static void installPrimary() throws Exception {
		// Connects with no default database so any leftover schema can be dropped before
		// installing.
		Connection con = DriverManager.getConnection("jdbc:mysql://" + HOST + ":3306/?useSSL=false", PROPS.getUser(), PROPS.getPassword());
		con.createStatement().executeUpdate("DROP DATABASE IF EXISTS rum_schema_t_install");
		con.close();
		RUMInstallAPI.installRUMToDB(PROPS, DBType.MYSQL, InstallType.PRIMARY, true, "10.0.0.1", "primary");
	}

	@AfterClass
	public static void dropSchema() throws Exception {
		new RUMManageDBImpl().dropDBSchema(PROPS);
	}

	@Test
	public void secondaryInstalledCountedAndUninstalled() throws Exception {
		RUMInstallAPI.installRUMToDB(PROPS, DBType.MYSQL, InstallType.SECONDARY, false, "10.0.0.2", "secondary");
		assertTrue(RUMInstallAPI.isPrimaryHost(PROPS, DBType.MYSQL, "10.0.0.1", "primary"));
		assertFalse(RUMInstallAPI.isPrimaryHost(PROPS, DBType.MYSQL, "10.0.0.2", "secondary"));
		// Only the secondary is counted; the primary is not.
		assertEquals(1, RUMInstallAPI.getSecondaryMachinesCount(PROPS, DBType.MYSQL));

		RUMInstallAPI.uninstallRUMFromDB(PROPS, DBType.MYSQL, "10.0.0.2", "secondary");
		assertEquals(0, RUMInstallAPI.getSecondaryMachinesCount(PROPS, DBType.MYSQL));
		// Removing the secondary leaves the primary install in place.
		assertTrue(RUMInstallAPI.isPrimaryHost(PROPS, DBType.MYSQL, "10.0.0.1", "primary"));
	}

	@Test
	public void bacHttpSettingsStoredPerHost() throws Exception {
		HttpConnectionParams params = new HttpConnectionParams();
		params.setUrl("http://bac.example:8080/topaz");
		params.setUseAuth(true);
		params.setAuthUserName("admin");
		RUMInstallAPI.setBACHttpConnectionParams(PROPS, DBType.MYSQL, "10.0.0.1", params);

		// Settings saved for one host come back equal.
		assertTrue(params.equals(RUMInstallAPI.getBACHttpConnectionParams(PROPS, DBType.MYSQL, "10.0.0.1")));
		// A host with nothing saved gets default settings, equal to a new HttpConnectionParams.
		assertTrue(new HttpConnectionParams().equals(RUMInstallAPI.getBACHttpConnectionParams(PROPS, DBType.MYSQL, "10.0.0.9")));
	}

	@Test
	public void dbPasswordEncryptedIntoRumConf() throws Exception {
		File root = Files.createTempDirectory("rum_schema_t").toFile();
		// Encryption keeps its key under the given root, so decryption works only with the same
		// root.
		String encrypted = RUMInstallAPI.encryptDBPassword("secret", root.getPath());
		assertFalse(encrypted.contains("secret"));
		assertEquals("secret", RUMInstallAPI.decryptDBPassword(encrypted, root.getPath()));

		try {
			RUMInstallAPI.getRUMDBConnectionProperties(root.getPath());
			fail("no conf/rum_conf.properties");
		} catch (RUMConfFileNotFoundException e) {
		}
		new File(root, "conf").mkdir();
		FileWriter conf = new FileWriter(new File(root, "conf/rum_conf.properties"));
		// Writes the properties file the reader expects, with the password in its encrypted form.
		conf.write("db.host=dbhost\ndb.port=3307\ndb.schema=rum\ndb.user=rumuser\ndb.password=" + encrypted + "\n");
		conf.close();
		DBConnectionProperties read = RUMInstallAPI.getRUMDBConnectionProperties(root.getPath());
		// The reader decrypts the stored password back to plain text.
		assertEquals("dbhost:3307/rum rumuser secret",
				read.getHost() + ":" + read.getPort() + "/" + read.getDbName() + " " + read.getUser() + " " + read.getPassword());

		// Deleting the key file makes the same read fail with PasswordDecryptionException.
		new File(root, "EJBContainer/server/mercury/conf/db.password").delete();
		try {
			RUMInstallAPI.getRUMDBConnectionProperties(root.getPath());
			fail("the key file is gone");
		} catch (PasswordDecryptionException e) {
		}
	}
}
