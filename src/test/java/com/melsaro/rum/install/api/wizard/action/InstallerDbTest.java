/*
 * Runs the uninstaller's two wizard actions against a MySQL server named by the test.db.* system
 * properties. It installs a primary row for this machine and a secondary row for another IP into a
 * fresh rum_inst_t schema. It then writes conf/rum_conf.properties, with the password encrypted,
 * under a temporary install location. Finally it runs the secondary-machine count and then the
 * uninstall from a wizard whose product service points at that location, expecting one secondary
 * found, both result codes 0, and only the secondary's host row left.
 */
package com.melsaro.rum.install.api.wizard.action;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;
import com.melsaro.rum.repository.managdb.ruminstallation.InstallType;
import com.melsaro.rum.repository.managdb.ruminstallation.RUMInstallAPI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import static org.junit.Assert.assertEquals;

/** The uninstaller's secondary-host count and removal of this host from the RUM DB. */
public class InstallerDbTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void secondaryHostCountAndRemovalOfThisHost() throws Exception {
		// Server, user and password come from system properties, so the test runs against whatever
		// server the build names.
		String host = System.getProperty("test.db.host"), user = System.getProperty("test.db.user"), password = System.getProperty("test.db.password");
		DBConnectionProperties db = new DBConnectionProperties(host, 3306, "rum_inst_t", user, password, null);
		String ip = InetAddress.getLocalHost().getHostAddress();
		// The connection names no schema, so DROP DATABASE IF EXISTS works whether or not
		// rum_inst_t is there.
		Connection con = DriverManager.getConnection("jdbc:mysql://" + host + ":3306/?useSSL=false", user, password);
		con.createStatement().execute("DROP DATABASE IF EXISTS rum_inst_t");
		// This machine is registered under its own IP and host name, which is what the uninstall
		// step below is expected to remove.
		RUMInstallAPI.installRUMToDB(db, DBType.MYSQL, InstallType.PRIMARY, true, ip, InetAddress.getLocalHost().getHostName());
		RUMInstallAPI.installRUMToDB(db, DBType.MYSQL, InstallType.SECONDARY, false, "10.9.9.9", "secondary");
		File location = tmp.getRoot();
		Properties conf = new Properties();
		conf.setProperty("db.host", host);
		conf.setProperty("db.schema", "rum_inst_t");
		conf.setProperty("db.user", user);
		// The password is encrypted against the same location path that the product service
		// reports as installLocation below.
		conf.setProperty("db.password", RUMInstallAPI.encryptDBPassword(password, location.getPath()));
		new File(location, "conf").mkdir();
		conf.store(new FileOutputStream(new File(location, "conf/rum_conf.properties")), null);

		// No UI is given, so the actions run without showing anything.
		Wizard wizard = new Wizard(null, location);
		Properties product = new Properties();
		product.setProperty("installLocation", location.getPath());
		// installLocation tells the actions where to find conf/rum_conf.properties.
		wizard.getServices().putService("productService", new ProductService("rum", product));
		GetNumberOfRUMSeconderyMachineWA count = new GetNumberOfRUMSeconderyMachineWA();
		UninstallRUMFromDbAPIWA uninstall = new UninstallRUMFromDbAPIWA();
		count.setDbType("mysql");
		uninstall.setDbType("mysql");
		wizard.addBean("count", count);
		wizard.addBean("uninstall", uninstall);
		// rum.home is saved so it can be restored in finally after the actions run.
		String rumHome = System.getProperty("rum.home");
		try {
			count.execute(null);
			uninstall.execute(null);
		} finally {
			System.setProperty("rum.home", rumHome);
		}
		// All three results are joined into one string, so a failure shows them together: result
		// code 0, one secondary machine, uninstall result 0.
		assertEquals("0 1 0", count.getResultCode() + " " + count.getNumberOfMachinesFound() + " " + uninstall.getResultCode());
		// Column one lists the IPs of the remaining hosts. Column two compares the distinct host
		// IDs in the module rows with the smallest remaining host ID; with a single host left, it
		// is true only when every module row belongs to that host.
		ResultSet rs = con.createStatement().executeQuery("SELECT GROUP_CONCAT(hostIP), (SELECT GROUP_CONCAT(DISTINCT m.hostID)"
				+ " FROM rum_inst_t.rum_host_modules m) = MIN(hostID) FROM rum_inst_t.rum_hosts");
		rs.next();
		assertEquals("10.9.9.9 true", rs.getString(1) + " " + rs.getBoolean(2));
		// Dropped only on success; a schema left by a failed run is cleared by the DROP at the
		// start of the next run.
		new RUMManageDBImpl().dropDBSchema(db);
		con.close();
	}
}
