/*
 * Writes component and data-type configuration for one IP and reads it back, then registers two
 * hosts and lists them along with the gateway host's modules. It then builds one session with two
 * pages and hands them to caches whose writers insert them. The report queries run only after the
 * cache manager has been stopped, since the manager is what flushes the rows that those queries
 * look for. The user name and GUID are taken from the start time, so each run has its own values.
 */
package com.melsaro.rum.repository.example;

import com.melsaro.rum.engine.common.cache.Cache;
import com.melsaro.rum.engine.common.cache.CacheManager;
import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.Location;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.engine.common.sharedobjects.messages.Session;
import com.melsaro.rum.repository.dataaccesslayer.ConfigDataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.ConfigDataAccessLayerFactory;
import com.melsaro.rum.repository.dataaccesslayer.DataType;
import com.melsaro.rum.repository.dataaccesslayer.QueriesDataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.QueriesDataAccessLayerFactory;
import com.melsaro.rum.repository.dataaccesslayer.RUMHostModules;
import com.melsaro.rum.repository.dataaccesslayer.RUMHostModulesFactory;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.ApplicationTab;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.EndUsersTab;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.SessionLogQuery;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;
import com.melsaro.rum.repository.dataaccesslayer.writers.DALInsertPageWriter;
import com.melsaro.rum.repository.dataaccesslayer.writers.DALInsertSessionCacheWriter;

import jbossstandin.JBossHost;

/**
 * Plays an engine module deployed in JBoss calling the repository: configuration, hosts, a
 * session and its pages flushed by the cache writers, then the report queries; prints what
 * came back. Needs -Drum.home and the -Drum.db.url/user/password of the README's host command,
 * on a schema made by CmdManageDB -create.
 */
public class RepositoryCallerExample {

	public static void main(String[] args) throws Exception {
		JBossHost.start(); // the host's part: the beans are called from this JVM, as in JBoss

		// configuration
		ConfigDataAccessLayer config = ConfigDataAccessLayerFactory.create();
		config.setComponentConfiguration(JMXModulesIDs.MODULE_ID_SESSION_MANAGER, "10.0.0.1", "<sessions timeout=\"30\"/>");
		// Unlike the call above, this overload also names a data type, here the pages type, whose
		// configuration is then read back by the DataType itself.
		config.setComponentConfiguration(JMXModulesIDs.MODULE_ID_CONFIG_MANAGER, "10.0.0.1", DataType.PAGES.getName(), "<pages keep=\"7\"/>");
		System.out.println("component configuration: " + config.getComponentConfiguration(JMXModulesIDs.MODULE_ID_SESSION_MANAGER, "10.0.0.1"));
		System.out.println("pages configuration: " + config.getDataTypeConfiguration("10.0.0.1", DataType.PAGES));

		// hosts and modules
		RUMHostModules registry = RUMHostModulesFactory.create();
		// The id that addHost returns is kept so that the modules of that same host can be fetched
		// below.
		int gateway = registry.addHost("gateway", "10.0.0.1");
		registry.addHost("engine", "10.0.0.2");
		RUMHost[] hosts = registry.getAllHosts();
		for (int i = 0; i < hosts.length; i++) {
			System.out.println("host " + hosts[i].getRUMHostID() + " " + hosts[i].getRUMHostName() + " " + hosts[i].getRUMHostIP());
		}
		RUMHostModule[] modules = registry.getModules(gateway);
		System.out.println("modules on host " + gateway + ": " + modules.length);

		// a session and its pages through the cache writers; stopping the manager flushes them
		long start = System.currentTimeMillis();
		// The hex of the start time is padded with 32 zeros and cut to 32 characters; a long's hex
		// has at most 16 digits, so the cut never runs short. For example, a start of
		// 1700000000000 ms gives 18bcfe56800 followed by 21 zeros.
		String guid = (Long.toHexString(start) + "00000000000000000000000000000000").substring(0, 32);
		String user = "dana" + start;
		Session session = new Session();
		session.setSessionBBGUID(guid);
		session.setSessionApplicationId(21);
		session.setSessionStartTime(start);
		// The page count of 2 matches the two pages the loop below adds.
		session.setSessionPages(2);
		session.setSessionManagerIP(new IP("10.0.0.2"));
		session.setBacRUMProbe(new IP("10.0.0.3"));
		Server server = new Server();
		server.setServerName("web");
		server.setServerIp(new IP("10.0.0.4"));
		session.setServer(server);
		EndUser endUser = new EndUser();
		endUser.setUserName(user);
		endUser.setUserIp(new IP("10.7.0.1"));
		endUser.setRange(new IP("10.7.0.0"), new IP("10.7.0.255"));
		endUser.setUserLocation(new Location("Haifa", "", "Israel"));
		session.setEndUser(endUser);

		// Both caches are added before start, and rows given to them are written only when the
		// manager flushes them on stop.
		CacheManager manager = new CacheManager("RepositoryCallerExample");
		Cache sessions = new Cache("sessions", new DALInsertSessionCacheWriter("sessions"));
		Cache pages = new Cache("pages", new DALInsertPageWriter("pages"));
		manager.add(sessions);
		manager.add(pages);
		manager.start();
		sessions.add(session);
		for (int i = 1; i <= 2; i++) {
			Page page = new Page();
			// Each page repeats the session's start time, which the click-stream query below
			// takes. The sequence i and the timestamp start + i keep the two pages apart: page 1
			// gets server time 100 and download time 400, and page 2 gets 200 and 500.
			page.copyFrom(session);
			page.setSessionStartTime(start);
			page.setTimestamp(start + i);
			page.setSessionCompSeq(i);
			page.setUrlProtocol("http");
			page.setUrlHost("shop");
			page.setUrlURI("/page" + i);
			page.setPageServerTime(100 * i);
			page.setPageNetworkTime(200);
			page.setPageClientTime(50);
			page.setPageDownloadTime(300 + 100 * i);
			page.setPageBytes(5000);
			page.setPageComponents(4);
			page.setServerResponseCode(200);
			pages.add(page);
		}
		manager.stop();

		// report queries
		QueriesDataAccessLayer queries = QueriesDataAccessLayerFactory.create();
		SessionLogQuery query = new SessionLogQuery();
		ApplicationTab applications = new ApplicationTab();
		// Application 21 and the generated user name match the session above, so the log is
		// narrowed to this run's session.
		applications.setApplications(new Integer[] {new Integer(21)});
		query.setAppTab(applications);
		EndUsersTab endUsers = new EndUsersTab();
		endUsers.setUserName(user);
		query.setEndUsersTab(endUsers);
		query.setSelectQueryTop(10);
		// The range runs from 0 to the current time, which covers the session's start time.
		SessionData[] log = queries.getSessionsLog(query, 0, System.currentTimeMillis());
		System.out.println("session log for " + user + ": " + log.length + " session(s)");
		for (int i = 0; i < log.length; i++) {
			System.out.println("  " + log[i].getGUID() + " user " + log[i].getUserName() + " from "
					+ new IP(log[i].getEndUserIP()));
		}
		// The details are looked up by the session's application GUID, not by the guid string set
		// on the session.
		SessionData details = queries.getSessionDetails(session.getSessionApplicationGUID());
		System.out.println("session details: " + details.getGUID() + " user " + details.getUserName());
		// This query takes the same guid and start time that were given to the session and its
		// pages.
		PageData[] clickStream = queries.getClickStreamPages(guid, start);
		for (int i = 0; i < clickStream.length; i++) {
			System.out.println("click-stream page " + clickStream[i].pageUrl + " download time " + clickStream[i].downloadTime);
		}
		System.out.println("details of an unknown session: " + queries.getSessionDetails("0000000000000000000000000000000021"));
		// System.exit ends the process even if threads started above, such as those of the host,
		// are still running.
		System.exit(0);
	}
}
