/*
 * Integration tests against a MySQL server named by the test.db.host, test.db.user and
 * test.db.password system properties. They cover creating, refusing to re-create, upgrading and
 * dropping the schema through CmdManageDB and RUMManageDBImpl; keeping an existing database when
 * the metadata lookup fails; secureDB adding, replacing and updating users; and help output for
 * wrong arguments. The connect and query helpers read single values that the assertions compare as
 * strings. Each test drops the schemas or users it makes, in a finally block where one is present.
 */
package com.melsaro.rum.repository.managdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;
import com.melsaro.rum.repository.managdb.mysqldb.RumSchema;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaCreationException;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaUpgradeException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

public class SchemaCmdManageDBTest {

	/**
	 * Read once at class load; each is null when its property is not set.
	 */
	static final String HOST = System.getProperty("test.db.host");
	static final String USER = System.getProperty("test.db.user");
	static final String PASSWORD = System.getProperty("test.db.password");
	static final String SCHEMA = "rum_schema_t";

	/**
	 * Connects with no default database (the path is "/"), so each statement names its schema
	 * explicitly.
	 */
	static Connection connect(String user, String password) throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + HOST + ":3306/?useSSL=false", user, password);
	}

	static String query(Statement st, String sql) throws SQLException {
		ResultSet rs = st.executeQuery(sql);
		// Returns the first column of the first row, or null when the query returns no rows.
		return rs.next() ? rs.getString(1) : null;
	}

	private static DBConnectionProperties props() {
		// Builds a fresh set of connection settings for the test schema on each call.
		return new DBConnectionProperties(HOST, -1, SCHEMA, USER, PASSWORD, null);
	}

	@Test
	public void createRefuseUpgradeAndDrop() throws Exception {
		Statement st = connect(USER, PASSWORD).createStatement();
		// Dropped first so -create always starts from an empty server.
		st.executeUpdate("DROP DATABASE IF EXISTS " + SCHEMA);
		String[] args = {"-create", HOST, SCHEMA, USER, PASSWORD};
		CmdManageDB.main(args);

		// These fixed counts pin the create script's output: the table total, DB_VERSION, the
		// dates_relations rows and how many of those rows carry a date.
		assertEquals("519", query(st, "SELECT count(*) FROM information_schema.tables WHERE table_schema='" + SCHEMA + "'"));
		assertEquals("2", query(st, "SELECT value FROM " + SCHEMA + ".rum_system WHERE keyName='DB_VERSION'"));
		assertEquals("102", query(st, "SELECT count(*) FROM " + SCHEMA + ".dates_relations"));
		assertEquals("31", query(st, "SELECT count(*) FROM " + SCHEMA + ".dates_relations WHERE date<>''"));
		for (int i = 0; i < JMXModulesIDs.MODULE_NAMES.length; i++) {
			assertEquals(JMXModulesIDs.MODULE_NAMES[i].getName(),
					query(st, "SELECT moduleName FROM " + SCHEMA + ".rum_modules WHERE moduleID=" + i));
		}
		assertEquals(String.valueOf(JMXModulesIDs.MODULE_NAMES.length), query(st, "SELECT count(*) FROM " + SCHEMA + ".rum_modules"));

		try {
			// A second create on an existing schema must throw SchemaCreationException and leave
			// the version at 2.
			new RUMManageDBImpl().createDBSchema(props());
			fail("an existing schema must not be created again");
		} catch (SchemaCreationException e) {
			assertEquals("2", query(st, "SELECT value FROM " + SCHEMA + ".rum_system WHERE keyName='DB_VERSION'"));
		}

		// a version 1 schema lacks the events_N tables: the meta script of version 1 adds them
		st.executeUpdate("UPDATE " + SCHEMA + ".rum_system SET value='1'");
		// Together with the version set to 1, dropping one events table makes the schema look like
		// an older one.
		st.executeUpdate("DROP TABLE " + SCHEMA + ".events_7");
		new RUMManageDBImpl().upgradeDBSchema(props());
		assertEquals("2", query(st, "SELECT value FROM " + SCHEMA + ".rum_system WHERE keyName='DB_VERSION'"));
		// After the upgrade, events_7 exists again and is empty.
		assertEquals("0", query(st, "SELECT count(*) FROM " + SCHEMA + ".events_7"));

		// No meta script starts at version 0, so the upgrade must fail and leave the version
		// unchanged.
		st.executeUpdate("UPDATE " + SCHEMA + ".rum_system SET value='0'");
		try {
			new RUMManageDBImpl().upgradeDBSchema(props());
			fail("no meta script upgrades version 0");
		} catch (SchemaUpgradeException e) {
			assertEquals("0", query(st, "SELECT value FROM " + SCHEMA + ".rum_system WHERE keyName='DB_VERSION'"));
		}

		// Reuses the same host, schema and credentials, changing only the command.
		args[0] = "-drop";
		CmdManageDB.main(args);
		assertEquals("0", query(st, "SELECT count(*) FROM information_schema.schemata WHERE schema_name='" + SCHEMA + "'"));
		st.getConnection().close();
	}

	/**
	 * A database that already exists must survive when buildSchema cannot check whether it is new.
	 */
	@Test
	public void existingSchemaKeptWhenItsLookupFails() throws Exception {
		Statement st = connect(USER, PASSWORD).createStatement();
		st.executeUpdate("DROP DATABASE IF EXISTS rum_schema_t_kept");
		st.executeUpdate("CREATE DATABASE rum_schema_t_kept");
		final Connection con = connect(USER, PASSWORD);
		// A proxy that fails only getMetaData and forwards every other call to the real
		// connection.
		Connection lookupFails = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] {Connection.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getMetaData")) {
							throw new SQLException("catalogs not available");
						}
						try {
							return method.invoke(con, args);
						} catch (InvocationTargetException e) {
							// Unwraps the reflective wrapper so the caller sees the connection's
							// own exception.
							throw e.getCause();
						}
					}
				});
		try {
			new RumSchema(new DBConnectionProperties(HOST, -1, "rum_schema_t_kept", USER, PASSWORD, null)).buildSchema(lookupFails);
			fail("the schema is not known to be new");
		} catch (SchemaCreationException e) {
			// The database is still there after the failed build.
			assertEquals("1", query(st, "SELECT count(*) FROM information_schema.schemata WHERE schema_name='rum_schema_t_kept'"));
		} finally {
			st.executeUpdate("DROP DATABASE IF EXISTS rum_schema_t_kept");
			st.getConnection().close();
			con.close();
		}
	}

	/**
	 * Runs secureDB three times: creating user a, replacing a with b, then giving b a new
	 * password. After each step the test logs in with the expected credentials.
	 */
	@Test
	public void secureDBAddsReplacesAndUpdatesUsers() throws Exception {
		ManageDB manageDB = new RUMManageDBImpl();
		DBConnectionProperties server = new DBConnectionProperties(HOST, -1, null, USER, PASSWORD, null);
		try {
			assertTrue(manageDB.secureDB(server, null, "rum_schema_t_a", "pa"));
			connect("rum_schema_t_a", "pa").close();

			assertTrue(manageDB.secureDB(server, "rum_schema_t_a", "rum_schema_t_b", "pb"));
			connect("rum_schema_t_b", "pb").close();
			try {
				connect("rum_schema_t_a", "pa");
				fail("the replaced user is dropped");
			} catch (SQLException e) {
			}

			assertTrue(manageDB.secureDB(server, "rum_schema_t_b", "rum_schema_t_b", "pc"));
			connect("rum_schema_t_b", "pc").close();
		} finally {
			Statement st = connect(USER, PASSWORD).createStatement();
			// Removes both host forms ('%' and 'localhost') of each user so reruns start clean.
			st.executeUpdate("DROP USER IF EXISTS 'rum_schema_t_a'@'%', 'rum_schema_t_a'@'localhost', "
					+ "'rum_schema_t_b'@'%', 'rum_schema_t_b'@'localhost'");
			st.getConnection().close();
		}
	}

	@Test
	public void secureDBFailsWhenTheOldUserIsNotDropped() throws Exception {
		DBConnectionProperties server = new DBConnectionProperties(HOST, -1, null, USER, PASSWORD, null);
		char[] oldUser = new char[129]; // longer than the server's user names
		Arrays.fill(oldUser, 'o');
		try {
			// The old user cannot be dropped, so secureDB must return false.
			assertFalse(new RUMManageDBImpl().secureDB(server, new String(oldUser), "rum_schema_t_c", "pc"));
		} finally {
			Statement st = connect(USER, PASSWORD).createStatement();
			// Cleans up the new user in case it was created before the failure.
			st.executeUpdate("DROP USER IF EXISTS 'rum_schema_t_c'@'%', 'rum_schema_t_c'@'localhost'");
			st.getConnection().close();
		}
	}

	@Test
	public void wrongArgumentsPrintTheHelp() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output for the two calls below and restores it in finally.
		System.setOut(new PrintStream(printed));
		try {
			CmdManageDB.main(new String[] {"-create", HOST});
			CmdManageDB.main(new String[] {"-list", HOST, SCHEMA, USER});
		} finally {
			System.setOut(out);
		}
		// Each call must print the help text once. The -1 limit keeps trailing empty parts, so the
		// part count minus one equals the number of "Use:" occurrences.
		assertEquals(2, printed.toString().split("Use:", -1).length - 1);
	}
}
