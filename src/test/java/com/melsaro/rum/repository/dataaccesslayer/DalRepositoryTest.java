/*
 * Exercises the data access layers through the EJB repository hosted by JBossHost, on a MySQL
 * schema that RUMManageDBImpl builds once per loaded class. The configuration tests store and read
 * XML by component and data type, and switch to a file repository through a system property. The
 * runtime tests store sessions with pages, events, web services and snapshots the way engine
 * modules do. They read these back through row counts, open-session recovery and the query layer.
 * All tests share the schema, and the runtime tests use distinct GUIDs, application IDs and
 * session manager IPs so their rows stay apart.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.Location;
import com.melsaro.rum.engine.common.sharedobjects.RequestSnapShot;
import com.melsaro.rum.engine.common.sharedobjects.ResponseSnapShot;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.SnapShotBase;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.messages.Event;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.engine.common.sharedobjects.messages.Session;
import com.melsaro.rum.engine.common.sharedobjects.messages.WebService;
import com.melsaro.rum.repository.dataaccesslayer.beans.ConfigRepository;
import com.melsaro.rum.repository.dataaccesslayer.beans.ConfigRepositoryHome;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.EventData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.RecordedPageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionRecoverData;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.ApplicationTab;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.EndUsersTab;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.SessionLogQuery;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ModulesTabelsHelper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;
import com.melsaro.rum.repository.dbschema.PagesTable;
import com.melsaro.rum.repository.dbschema.SessionsHasSnapshotInRangeView;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.DAOFactory;
import com.melsaro.rum.repository.managdb.dao.HostDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionWrapper;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;
import com.melsaro.rum.repository.sqlutils.DatesCache;
import com.melsaro.rum.repository.sqlutils.SelectHelperBase;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import javax.naming.InitialContext;

import jbossstandin.JBossHost;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB repository on the JBoss stand-in, called as an engine module calls it
 */
public class DalRepositoryTest {

	/**
	 * Host, user and password come from system properties; rum_dal_t is the schema that all tests
	 * here share.
	 */
	static final DBConnectionProperties DB = new DBConnectionProperties(System.getProperty("test.db.host"), -1,
			"rum_dal_t", System.getProperty("test.db.user"), System.getProperty("test.db.password"), null);
	/**
	 * Static, so the schema is dropped and rebuilt only once per loaded class, even if startHost
	 * runs again.
	 */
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
		// The host is started after these properties are set. The database-down test below relies
		// on a restart picking up a changed rum.db.url in the same way.
		System.setProperty("rum.db.url", "jdbc:mysql://" + DB.getHost() + ":3306/" + DB.getDbName() + "?autoDeserialize=true&useSSL=false");
		System.setProperty("rum.db.user", DB.getUser());
		System.setProperty("rum.db.password", DB.getPassword());
		JBossHost.start();
	}

	@Test
	public void configurationSetGetAndClean() throws Exception {
		ConfigDataAccessLayer config = ConfigDataAccessLayerFactory.create();
		// Component 3's configuration is stored without a data type, while component 2's is stored
		// under the PAGES data type.
		config.setComponentConfiguration(3, "10.0.0.1", "<sessions/>");
		config.setComponentConfiguration(2, "10.0.0.1", DataType.PAGES.getName(), "<pages/>");
		assertEquals("<sessions/>", config.getComponentConfiguration(3, "10.0.0.1"));
		// A data type configuration is found by host IP and data type alone. EVENTS was never
		// stored, so it reads as null.
		assertEquals("<pages/>", config.getDataTypeConfiguration("10.0.0.1", DataType.PAGES));
		assertNull(config.getDataTypeConfiguration("10.0.0.1", DataType.EVENTS));

		// Cleaning removes component configuration as well as data type configuration.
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
		// Hosts are installed through the installer's HostDAO so that they get modules. The
		// boolean is true for the primary and false for the secondary.
		HostDAO installer = DAOFactory.getDAOFactory(DBType.MYSQL, DB).getHostDAO();
		installer.installOnHost("10.0.0.1", "primary", true);
		installer.installOnHost("10.0.0.2", "secondary", false);
		RUMHostModules registry = RUMHostModulesFactory.create();
		registry.addHost("bare", "10.0.0.3");
		// Adding an IP that already has a host returns that host's ID without a new row. This is
		// why there are three hosts: two installed plus "bare".
		int secondary = registry.addHost("secondary", "10.0.0.2"); // a known IP keeps its host
		assertEquals(3, registry.getAllHosts().length);
		// Only the secondary is made active, so the active-host queries below see only it.
		registry.updateHostActive(secondary, RUMHost.ACTIVE);

		// Module 3 is expected on two hosts and module 0 on one. Only the secondary is active, so
		// module 3 has one active host and module 0 has none.
		assertEquals(2, registry.getModuleHosts(3).length);
		assertEquals(1, registry.getModuleHosts(0).length);
		RUMHost[] active = registry.getActiveHostsContainingModule(3);
		assertEquals(1, active.length);
		assertEquals("10.0.0.2", active[0].getRUMHostIP());
		assertEquals(0, registry.getActiveHostsContainingModule(0).length);
		RUMHostModule[] modules = registry.getModules(secondary);
		// The secondary is expected to have four modules, each carrying its host ID.
		assertEquals(4, modules.length);
		for (int i = 0; i < modules.length; i++) {
			assertEquals(secondary, modules[i].getRUMHostID());
		}
	}

	@Test
	public void deletingModulesOfUnknownHostLeavesNoConnectionOpen() throws Exception {
		MySQLConnectionWrapper dataSource = new MySQLConnectionWrapper(DB);
		// No host has this IP. The wrapper must still be disconnected afterwards, so the path for
		// an unknown host closes its connection too.
		new ModulesTabelsHelper().deleteFromRumHostModules("10.0.0.8", dataSource);
		assertFalse(dataSource.isConnected());
	}

	@Test
	public void fileRepositoryReadsTheConfFiles() throws Exception {
		// This property switches the factory to the file repository, which reads
		// rum.home/conf/dataaccesslayer. It is cleared in finally so that later create calls get
		// the database repository.
		System.setProperty("FileRepository", "yes");
		try {
			ConfigDataAccessLayer config = ConfigDataAccessLayerFactory.create();
			// The write has no effect: the read returns the file's content, not "ignored".
			config.setComponentConfiguration(3, "10.0.0.1", "ignored");
			assertEquals(conf("SessionManagerConfiguration.xml"), config.getComponentConfiguration(3, "10.0.0.1"));
			// The PAGES configuration for any IP is expected to come from
			// ConfigManagerConfiguration.xml.
			assertEquals(conf("ConfigManagerConfiguration.xml"), config.getDataTypeConfiguration("10.0.0.1", DataType.PAGES));
			try {
				// Component 5 has no file, so a DataAccessLayerException is expected.
				config.getComponentConfiguration(5, "10.0.0.1");
				fail("no file for the snapshot manager");
			} catch (DataAccessLayerException expected) {
			}
		} finally {
			System.clearProperty("FileRepository");
		}
	}

	private static String conf(String name) throws Exception {
		// The file is read as UTF-8 so that it compares equal to the string the repository
		// returns.
		return new String(Files.readAllBytes(new File(System.getProperty("rum.home"), "conf/dataaccesslayer/" + name).toPath()), "UTF-8");
	}

	@Test
	public void runtimeDataStoredRecoveredAndTruncated() throws Exception {
		DataAccessLayer dal = DataAccessLayerFactory.create();
		Session session = storeVisit(dal, "E3000000000000000000000000000001", 31, "carl", "10.3.0.1", "10.1.1.3");
		// storeVisit inserted the session as new. Passing it in the second list updates it, here
		// with its page count of 2.
		session.setSessionPages(2);
		dal.insertSessions(null, Collections.singletonList(session));
		WebService ws = new WebService();
		// The web service copies the session's identity, then gets its own start time and
		// component sequence 3, after the two pages.
		ws.copyFrom(session);
		ws.setSessionStartTime(session.getSessionStartTime());
		ws.setSessionCompSeq(3);
		ws.setOperationName("getPrice");
		ws.setServerTime(10);
		ws.setNetworkTime(20);
		ws.setDownloadTime(40);
		ws.setRequestTime(5);
		ws.setResponseTime(5);
		ws.setBytesIn(300);
		ws.setBytesOut(900);
		ws.setServerResponseCode(200);
		dal.insertWebServices(Collections.singletonList(ws));

		String guid = session.getSessionBBGUID();
		long start = session.getSessionStartTime();
		// Each count is read from the dated table of the session's start time. The expected rows
		// are two pages and one each of web service, event, request snapshot and response
		// snapshot.
		assertArrayEquals(new int[] {2, 1, 1, 1, 1}, new int[] {count("pages", guid, start), count("webservices", guid, start),
				count("events", guid, start), count("request_snapshot", guid, start), count("response_snapshot", guid, start)});
		// Open sessions are found by session manager IP. Page hits come from the update above.
		SessionRecoverData[] open = dal.retrieveAllOpenSessions("10.1.1.3");
		assertEquals(1, open.length);
		assertEquals(guid, open[0].getGUID());
		assertEquals(2, open[0].getPageHits());

		// Truncation clears the open sessions, so none can be recovered afterwards.
		dal.truncateEntireRuntimeData();
		assertEquals(0, dal.retrieveAllOpenSessions("10.1.1.3").length);
	}

	@Test
	public void sessionWithoutLocationUpdated() throws Exception {
		DataAccessLayer dal = DataAccessLayerFactory.create();
		Session session = session("D1500000000000000000000000000001", 15, "fay", "10.15.0.1", "10.1.15.1");
		// With no location, the session is still expected to insert and then update, giving 3 page
		// hits.
		session.getEndUser().setUserLocation(null);
		dal.insertSessions(Collections.singletonList(session), null);
		session.setSessionPages(3);
		dal.insertSessions(null, Collections.singletonList(session));
		assertEquals(3, dal.retrieveAllOpenSessions("10.1.15.1")[0].getPageHits());
	}

	@Test
	public void datesReloadForgetsAFreedDate() throws Exception {
		DataSourceWrapper ds = new DataSourceWrapper("test");
		DatesCache cache = new DatesCache("test");
		// Key for today's date; the cache maps it to a table suffix.
		String today = DatesCache.getSufixByTime(System.currentTimeMillis());
		String sufix = cache.getTableNameSufixByDate(today, ds);
		Connection con = ds.getConnection();
		try {
			// Blanking the date in dates_relations means a reload no longer maps today to this
			// suffix. The finally block writes it back, because later tests still use today's
			// tables.
			con.createStatement().executeUpdate("UPDATE dates_relations SET date='' WHERE table_sufix='" + sufix + "'");
			cache.retrieveFromDB(ds);
			// With no data source given, the answer has to come from the reloaded cache, which is
			// expected to have dropped today.
			assertNull(cache.getTableNameSufixByDate(today, null));
		} finally {
			con.createStatement().executeUpdate("UPDATE dates_relations SET date='" + today + "' WHERE table_sufix='" + sufix + "'");
			ds.closeConnection(con);
		}
	}

	@Test
	public void sessionLogAndClickStream() throws Exception {
		DataAccessLayer dal = DataAccessLayerFactory.create();
		// Three visits: anna and bob in application 51 from different subnets, and anna again in
		// application 52 from bob's subnet.
		Session anna = storeVisit(dal, "E5000000000000000000000000000001", 51, "anna", "10.5.0.1", "10.1.1.5");
		storeVisit(dal, "E5000000000000000000000000000002", 51, "bob", "10.6.0.1", "10.1.1.5");
		storeVisit(dal, "E5000000000000000000000000000003", 52, "anna", "10.6.0.2", "10.1.1.5");
		QueriesDataAccessLayer queries = QueriesDataAccessLayerFactory.create();
		long now = System.currentTimeMillis();

		EndUsersTab byName = new EndUsersTab();
		// The wildcard "an*" matches anna. The query is limited to application 51, so only her
		// first visit is expected.
		byName.setUserName("an*");
		assertLog(queries.getSessionsLog(query(byName, 51), 0, now), "anna", "10.5.0.1");
		EndUsersTab byRange = new EndUsersTab();
		byRange.setIpBetweenFrom(String.valueOf(new IP("10.6.0.0").getIP()));
		byRange.setIpBetweenTo(String.valueOf(new IP("10.6.0.255").getIP()));
		assertLog(queries.getSessionsLog(query(byRange, 51), 0, now), "bob", "10.6.0.1");

		// Details are looked up by the application GUID, not the session GUID used below.
		SessionData details = queries.getSessionDetails(anna.getSessionApplicationGUID());
		assertEquals(anna.getSessionApplicationGUID(), details.getGUID());
		assertEquals("anna", details.getUserName());

		String guid = anna.getSessionBBGUID();
		long start = anna.getSessionStartTime();
		PageData[] pages = queries.getClickStreamPages(guid, start);
		assertEquals(2, pages.length);
		// The second page, which carries the event and both snapshots at sequence 2, is expected
		// to have isSSOnError set to 1.
		assertEquals(1, pages[1].isSSOnError);
		EventData[] events = queries.getClickStreamEvents(guid, start);
		assertEquals(1, events.length);
		assertEquals(2, events[0].componentSeq);
		// The snapshot page for sequence 2 returns the stored response snapshot bytes.
		assertArrayEquals("<html/>".getBytes(), queries.getSnapShotPage(guid, 2, start).getSnapShotData());
		RecordedPageData[] recorded = queries.getClickStreamPagesWithSnapshot(guid, start);
		// Page timestamps are start+1 and start+2, so the second page reads back as start+2.
		assertEquals(start + 2, recorded[1].getTimestamp().getTime());
		assertEquals("http://shop/page1?q=1", queries.getPageURL(guid, start, 1));
		assertEquals("http://shop/page2", queries.getNextPageURL(guid, start, 1));
		// Sequence 2 is the last page, so there is no next URL.
		assertNull(queries.getNextPageURL(guid, start, 2));
		// Each of the three visits stored above has snapshots within this range.
		assertEquals(3, queries.getAllSessionsWhichHasSnapshot(start - 1000, now).length);
	}

	@Test
	public void snapshotSessionsQueryOfTheUnsuffixedTables() {
		SessionsHasSnapshotInRangeView view = new SessionsHasSnapshotInRangeView();
		// An empty suffix is expected to make the view select from the plain pages table.
		view.setCurrentTableSuffix("");
		assertTrue(view.getSqlSelectQuery().contains(" FROM  pages pages "));
	}

	@Test
	public void repositoryFailsWhileDatabaseIsDown() throws Exception {
		String database = System.getProperty("rum.db.url");
		System.setProperty("rum.db.url", "jdbc:mysql://127.0.0.1:1/rum_dal_t"); // no database there
		// The host is restarted so that it picks up the unreachable URL. The finally block
		// restores the URL and restarts the host again for the other tests.
		JBossHost.start();
		try {
			try {
				ConfigDataAccessLayerFactory.create().setComponentConfiguration(3, "10.0.0.1", "<sessions/>");
				fail("the configuration was not stored");
			} catch (DataAccessLayerException expected) {
			}
			try {
				QueriesDataAccessLayerFactory.create().getSessionDetails("D1500000000000000000000000000002");
				fail("no database to read the session from");
			} catch (DataAccessLayerException expected) {
			}
			try {
				// The select helper is called directly, and any exception counts as the expected
				// failure.
				new SelectHelperBase("test").selectFromTable(new PagesTable(), "D1500000000000000000000000000002");
				fail("no database to read the pages from");
			} catch (Exception expected) {
			}
		} finally {
			System.setProperty("rum.db.url", database);
			JBossHost.start();
		}
	}

	/**
	 * Builds a session log query for one application and one end-user filter, returning at most 10
	 * rows.
	 */
	private static SessionLogQuery query(EndUsersTab endUsers, int application) {
		SessionLogQuery query = new SessionLogQuery();
		ApplicationTab applications = new ApplicationTab();
		applications.setApplications(new Integer[] {new Integer(application)});
		query.setAppTab(applications);
		query.setEndUsersTab(endUsers);
		query.setSelectQueryTop(10);
		return query;
	}

	private static void assertLog(SessionData[] log, String user, String ip) {
		assertEquals(1, log.length);
		assertEquals(user, log[0].getUserName());
		// The session log gives the end user's IP in numeric form, so it is compared with
		// IP.getIP.
		assertEquals(new IP(ip).getIP(), log[0].getEndUserIP());
	}

	/**
	 * Rows of a session in the dated table of its start time
	 */
	private static int count(String table, String guid, long start) throws Exception {
		// Counts rows in the table named by the prefix plus the suffix that DatesCache gives for
		// the start time. For example, "pages" plus today's suffix.
		DataSourceWrapper ds = new DataSourceWrapper("test");
		Connection con = ds.getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery("SELECT count(*) FROM " + table
					+ new DatesCache("test").getTableNameSufixByDate(start, ds) + " WHERE GUID='" + guid + "'");
			rs.next();
			return rs.getInt(1);
		} finally {
			ds.closeConnection(con);
		}
	}

	/**
	 * An open session of an end user, as the session manager reports it
	 */
	public static Session session(String guid, int application, String user, String ip, String sessionManager) {
		// The start time is the current time, which places the session's rows in today's dated
		// tables.
		Session session = new Session();
		session.setSessionBBGUID(guid);
		session.setSessionApplicationId(application);
		session.setSessionStartTime(System.currentTimeMillis());
		session.setSessionManagerIP(new IP(sessionManager));
		session.setBacRUMProbe(new IP("10.2.2.2"));
		Server server = new Server();
		server.setServerName("web");
		server.setServerIp(new IP("10.2.2.3"));
		session.setServer(server);
		EndUser endUser = new EndUser();
		endUser.setUserName(user);
		endUser.setUserIp(new IP(ip));
		String subnet = ip.substring(0, ip.lastIndexOf('.'));
		endUser.setRange(new IP(subnet + ".0"), new IP(subnet + ".255"));
		endUser.setUserLocation(new Location("Haifa", "", "Israel"));
		session.setEndUser(endUser);
		return session;
	}

	/**
	 * Stores an open session, its two pages, an event on the second page and that page's
	 * request and response snapshots, as the engine's modules do
	 */
	private static Session storeVisit(DataAccessLayer dal, String guid, int application, String user, String ip,
			String sessionManager) throws Exception {
		// The session is inserted as new. Its pages, event and snapshots share its GUID and start
		// time, which the per-session queries use as their key.
		Session session = session(guid, application, user, ip, sessionManager);
		long start = session.getSessionStartTime();
		dal.insertSessions(Collections.singletonList(session), null);
		Page[] pages = new Page[2];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new Page();
			pages[i].copyFrom(session);
			pages[i].setSessionStartTime(start);
			// Page i+1 gets timestamp start+i+1, sequence i+1 and URI /page(i+1). Only the first
			// page has post data ("q=1").
			pages[i].setTimestamp(start + i + 1);
			pages[i].setSessionCompSeq(i + 1);
			pages[i].setUrlProtocol("http");
			pages[i].setUrlHost("shop");
			pages[i].setUrlURI("/page" + (i + 1));
			pages[i].setUrlPostData(i == 0 ? "q=1" : null);
			pages[i].setPageServerTime(100);
			pages[i].setPageNetworkTime(200);
			pages[i].setPageDownloadTime(400);
			pages[i].setPageClientTime(100);
			pages[i].setPageBytes(5000);
			pages[i].setPageComponents(4);
			pages[i].setServerResponseCode(200);
		}
		dal.insertPages(Arrays.asList(pages));
		// The event is built from the second page and carries the same sequence, 2.
		Event event = new Event(pages[1]);
		event.setEventId(7);
		event.setEventName("slow page");
		event.setSessionCompSeq(2);
		event.setSessionStartTime(start);
		dal.insertEvents(Collections.singletonList(event));
		// Both snapshots are tied to sequence 2, the second page.
		dal.insertRequestSnapShot(Collections.singletonList(snapshot(new RequestSnapShot(), guid, start, "GET /page2")));
		dal.insertResponseSnapShot(Collections.singletonList(snapshot(new ResponseSnapShot(), guid, start, "<html/>")));
		return session;
	}

	/**
	 * Fills the fields shared by request and response snapshots. The sequence is fixed at 2, so
	 * each snapshot belongs to the visit's second page.
	 */
	private static SnapShotBase snapshot(SnapShotBase snapshot, String guid, long start, String data) {
		snapshot.setSessionGUID(guid);
		snapshot.setSessionCompSeq(2);
		snapshot.setSessionStartTime(start);
		snapshot.setSnapshotData(data.getBytes());
		return snapshot;
	}
}
