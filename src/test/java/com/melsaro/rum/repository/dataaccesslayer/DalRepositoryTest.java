package com.melsaro.rum.repository.dataaccesslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melsaro.rum.repository.dataaccesslayer.beans.ConfigRepository;
import com.melsaro.rum.repository.dataaccesslayer.beans.ConfigRepositoryHome;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.DAOFactory;
import com.melsaro.rum.repository.managdb.dao.HostDAO;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;

import java.util.Collections;
import java.util.Map;

import javax.naming.InitialContext;

import jbossstandin.JBossHost;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB repository on the JBoss stand-in, called as an engine module calls it
 */
public class DalRepositoryTest {

	static final DBConnectionProperties DB = new DBConnectionProperties(System.getProperty("test.db.host"), -1,
			"rum_dal_t", System.getProperty("test.db.user"), System.getProperty("test.db.password"), null);
	private static boolean created;

	/**
	 * Makes the test schema as the schema tool does and starts the host on it
	 */
	@BeforeClass
	public static void startHost() throws Exception {
		if (!created) {
			try {
				new RUMManageDBImpl().dropDBSchema(DB);
			} catch (DBConnectionException e) {
				// no schema left from an earlier run
			}
			new RUMManageDBImpl().createDBSchema(DB);
			created = true;
		}
		System.setProperty("rum.db.url", "jdbc:mysql://" + DB.getHost() + ":3306/" + DB.getDbName() + "?autoDeserialize=true&useSSL=false");
		System.setProperty("rum.db.user", DB.getUser());
		System.setProperty("rum.db.password", DB.getPassword());
		JBossHost.start();
	}

	@Test
	public void configurationSetGetAndClean() throws Exception {
		ConfigDataAccessLayer config = ConfigDataAccessLayerFactory.create();
		config.setComponentConfiguration(3, "10.0.0.1", "<sessions/>");
		config.setComponentConfiguration(2, "10.0.0.1", DataType.PAGES.getName(), "<pages/>");
		assertEquals("<sessions/>", config.getComponentConfiguration(3, "10.0.0.1"));
		assertEquals("<pages/>", config.getDataTypeConfiguration("10.0.0.1", DataType.PAGES));
		assertNull(config.getDataTypeConfiguration("10.0.0.1", DataType.EVENTS));

		config.cleanAllConfiguration();
		assertNull(config.getComponentConfiguration(3, "10.0.0.1"));

		// the host IP map is set on the bean, as the engine does, and read back through the layer
		ConfigRepository bean = ((ConfigRepositoryHome) new InitialContext().lookup("ConfigRepositoryEJB")).create();
		bean.setHostIP(Collections.singletonMap("primary", "10.0.0.1"));
		bean.setHostIP(Collections.singletonMap("primary", "10.0.0.9"));
		assertEquals(Collections.singletonMap("primary", "10.0.0.9"), config.getHostIP());
	}

	@Test
	public void hostsAndTheirModules() throws Exception {
		HostDAO installer = DAOFactory.getDAOFactory(DBType.MYSQL, DB).getHostDAO();
		installer.installOnHost("10.0.0.1", "primary", true);
		installer.installOnHost("10.0.0.2", "secondary", false);
		RUMHostModules registry = RUMHostModulesFactory.create();
		registry.addHost("bare", "10.0.0.3");
		int secondary = registry.addHost("secondary", "10.0.0.2"); // a known IP keeps its host
		assertEquals(3, registry.getAllHosts().length);
		registry.updateHostActive(secondary, RUMHost.ACTIVE);

		RUMHostModule[] sessionManagers = registry.getModuleHosts(3);
		assertEquals(2, sessionManagers.length);
		assertEquals(1, registry.getModuleHosts(0).length);
		RUMHost[] active = registry.getActiveHostsContainingModule(3);
		assertEquals(1, active.length);
		assertEquals("10.0.0.2", active[0].getRUMHostIP());
		assertEquals(0, registry.getActiveHostsContainingModule(0).length);
		RUMHostModule[] modules = registry.getModules(secondary);
		assertEquals(4, modules.length);
		for (int i = 0; i < modules.length; i++) {
			assertEquals(secondary, modules[i].getRUMHostID());
		}
	}
}
