package com.melsaro.rum.repository.dataaccesslayer.writers;

import static org.junit.Assert.assertEquals;

import com.melsaro.rum.engine.common.cache.Cache;
import com.melsaro.rum.engine.common.cache.CacheManager;
import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.repository.dataaccesslayer.DalRepositoryTest;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerFactory;

import java.io.File;

import jbossstandin.JBossHost;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A session cache flushed through the repository on the JBoss stand-in
 */
public class DalCacheWriterTest {

	@BeforeClass
	public static void startHost() throws Exception {
		DalRepositoryTest.startHost();
	}

	@Test
	public void batchKeptOnDiskWhileRepositoryIsDownThenResent() throws Exception {
		String database = System.getProperty("rum.db.url");
		System.setProperty("rum.db.url", "jdbc:mysql://127.0.0.1:1/rum_dal_t"); // no database there
		JBossHost.start();
		CacheManager manager = new CacheManager("DalCacheWriterTest");
		Cache cache = new Cache("sessions", new DALInsertSessionCacheWriter("sessions"));
		manager.add(cache);
		File kept = new File(Environment.getInstance().getPersistencyPath(), "dalcache/sessions");
		try {
			cache.add(DalRepositoryTest.session("E4000000000000000000000000000001", 41, "dana", "10.4.0.1", "10.1.1.4"));
			manager.flush();
			assertEquals(1, kept.list().length);
		} finally {
			System.setProperty("rum.db.url", database);
			JBossHost.start();
		}
		cache.add(DalRepositoryTest.session("E4000000000000000000000000000002", 41, "eli", "10.4.0.2", "10.1.1.4"));
		manager.flush();
		assertEquals(0, kept.list().length);
		assertEquals(2, DataAccessLayerFactory.create().retrieveAllOpenSessions("10.1.1.4").length);
	}
}
