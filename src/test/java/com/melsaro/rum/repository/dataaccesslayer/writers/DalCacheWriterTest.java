/*
 * Checks three behaviours of the repository's cache writers. A flushed batch is kept on disk while
 * the database cannot be reached, then sent together with the next batch once it can. DatesCache
 * returns the correct "MM_dd" table suffix to several threads at once. A batch written to disk
 * while another dump is still running is later sent again as a whole. The first test points the
 * rum.db.url system property at an unreachable port and restarts JBossHost, then restores both, so
 * the writer sees a dead database and then a live one.
 */
package com.melsaro.rum.repository.dataaccesslayer.writers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsaro.rum.engine.common.cache.Cache;
import com.melsaro.rum.engine.common.cache.CacheManager;
import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.repository.dataaccesslayer.DalRepositoryTest;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerFactory;
import com.melsaro.rum.repository.sqlutils.DatesCache;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jbossstandin.JBossHost;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A session cache flushed through the repository on the JBoss stand-in
 */
public class DalCacheWriterTest {

	@BeforeClass
	public static void startHost() throws Exception {
		// Uses the same host setup as the other repository tests, once for the whole class.
		DalRepositoryTest.startHost();
	}

	@Test
	public void batchKeptOnDiskWhileRepositoryIsDownThenResent() throws Exception {
		// Saved here so the finally block can put the real database back for later steps and
		// tests.
		String database = System.getProperty("rum.db.url");
		System.setProperty("rum.db.url", "jdbc:mysql://127.0.0.1:1/rum_dal_t"); // no database there
		// The host is restarted after the URL changes so the writer's repository is built against
		// the unreachable address.
		JBossHost.start();
		CacheManager manager = new CacheManager("DalCacheWriterTest");
		Cache cache = new Cache("sessions", new DALInsertSessionCacheWriter("sessions"));
		manager.add(cache);
		// The writer keeps unsent batches in this folder under the persistency path; the
		// assertions count its files.
		File kept = new File(Environment.getInstance().getPersistencyPath(), "dalcache/sessions");
		try {
			cache.add(DalRepositoryTest.session("E4000000000000000000000000000001", 41, "dana", "10.4.0.1", "10.1.1.4"));
			manager.flush();
			// The failed flush leaves exactly one kept file behind.
			assertEquals(1, kept.list().length);
		} finally {
			// Runs in finally so a failed assertion never leaves the unreachable URL in place for
			// other tests.
			System.setProperty("rum.db.url", database);
			JBossHost.start();
		}
		cache.add(DalRepositoryTest.session("E4000000000000000000000000000002", 41, "eli", "10.4.0.2", "10.1.1.4"));
		manager.flush();
		// The kept folder is empty and two open sessions are found: the kept one plus the one just
		// added.
		assertEquals(0, kept.list().length);
		assertEquals(2, DataAccessLayerFactory.create().retrieveAllOpenSessions("10.1.1.4").length);
	}

	@Test
	public void tableSuffixesOfConcurrentWriters() throws Exception {
		// A one-slot array holds the first wrong suffix; once it is set, every loop stops early.
		final String[] wrong = new String[1];
		Thread[] writers = new Thread[4];
		for (int t = 0; t < writers.length; t++) {
			// Each thread's time is 86,400,000 ms (one day) after the previous thread's, so the
			// four threads expect four different suffixes.
			final long time = System.currentTimeMillis() + t * 86400000L;
			// The expected value comes from a separate SimpleDateFormat, not from DatesCache.
			final String expected = new SimpleDateFormat("MM_dd").format(new Date(time));
			writers[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 20000 && wrong[0] == null; i++) {
						String sufix = DatesCache.getSufixByTime(time);
						if (!expected.equals(sufix))
							wrong[0] = sufix + " for " + expected;
					}
				}
			};
			writers[t].start();
		}
		for (int t = 0; t < writers.length; t++) {
			// All threads are joined before the assertion so that any mismatch they recorded is
			// seen.
			writers[t].join();
		}
		assertNull(wrong[0]);
	}

	/**
	 * An entry that takes a while to be written to disk
	 */
	static class SlowEntry implements Serializable {
		/**
		 * Released once the entry's serialization has begun, which tells the waiting dump that the
		 * second batch is being written.
		 */
		static final CountDownLatch writing = new CountDownLatch(1);

		/**
		 * Java serialization calls this hook. It signals first and then sleeps 500 ms, so the disk
		 * write is still running while the first dump continues.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			writing.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			out.defaultWriteObject();
		}
	}

	@Test
	public void batchKeptWhileAnotherIsDumpedIsResentWhole() throws Exception {
		// Synchronized because dumpList may add to this list from the second thread as well as the
		// test thread.
		final List written = Collections.synchronizedList(new ArrayList());
		DALPersistCacheWriter writer = new DALPersistCacheWriter(new DALPersistCacheWriter.Config("sessions", 100, 200,
				Files.createTempDirectory("rum_dal_t").toString())) {
			// For the batch holding "first", starts a second dump of a SlowEntry and waits until
			// that entry is being serialized, so one batch is on disk while this one is still
			// being dumped.
			protected void dumpList(List toWrite) throws DataAccessLayerException {
				if (toWrite.contains("first")) { // another flush comes while this one is dumped
					new Thread() {
						public void run() {
							dump(Collections.singletonList(new SlowEntry()));
						}
					}.start();
					try {
						SlowEntry.writing.await();
					} catch (InterruptedException e) {
						// An interrupt while waiting is reported as the writer's own exception
						// type.
						throw new DataAccessLayerException(e);
					}
				}
				written.addAll(toWrite);
			}
		};
		writer.dump(Collections.singletonList("first"));
		// An empty dump carries nothing new. The second of the two expected entries can therefore
		// only be the SlowEntry batch, resent from what the writer kept.
		writer.dump(Collections.EMPTY_LIST);
		assertEquals(2, written.size());
	}
}
