/*
 * Checks that a cache registered with a manager hands its entries to its writer in three
 * situations: on passing its size limit, on the manager's periodic flush, and when the manager
 * stops. The writer stores a copy of each batch in a shared list and wakes any waiter, and
 * awaitDump blocks on that list's monitor until the wanted batch exists. The phases depend on
 * order, because each one changes the limit or interval before adding the entry it expects to be
 * flushed.
 */
package com.melsaro.rum.engine.common.cache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class CacheManagerFlushTest {

	/**
	 * Each element is one flushed batch; the list's own monitor guards it for the writer thread
	 * and the test thread alike.
	 */
	private final List dumps = new ArrayList();

	private final CacheWriter writer = new CacheWriter() {
		public int dump(Collection entries) {
			synchronized (dumps) {
				// A copy, so a later change to the collection the cache passed in cannot alter the
				// recorded batch.
				dumps.add(new ArrayList(entries));
				dumps.notifyAll();
			}
			return entries.size();
		}
	};

	/**
	 * Returns batch n, counting from 1, or null if fewer than n arrived within five seconds;
	 * wait(100) rechecks the deadline even if a notify is missed.
	 */
	private List awaitDump(int n) throws InterruptedException {
		synchronized (dumps) {
			long end = System.currentTimeMillis() + 5000;
			while (dumps.size() < n && System.currentTimeMillis() < end) {
				dumps.wait(100);
			}
			return dumps.size() < n ? null : (List) dumps.get(n - 1);
		}
	}

	@Test
	public void flushesOnSizeLimitOnPeriodAndOnStop() throws Exception {
		CacheManager manager = new CacheManager("pageCaches");
		Cache cache = new Cache("pages", writer);
		cache.setSizeLimit(2);
		manager.add(cache);
		manager.start(); // the default period is a minute: only the size limit flushes now

		cache.add("b");
		cache.add("c");
		cache.add("d");
		// With a limit of 2, the third add is the one that flushes, so all three entries leave
		// together as the first batch.
		assertEquals(Arrays.asList(new Object[] {"b", "c", "d"}), awaitDump(1));

		manager.setFlushInterval(100); // restarts the flush timer under the same name
		cache.add("a");
		assertEquals(Arrays.asList(new Object[] {"a"}), awaitDump(2));

		cache.setSizeLimit(0);
		manager.setFlushInterval(60000);
		cache.add("z");
		manager.stop();
		// The stop is expected to flush what is still cached, so z arrives as the third batch.
		assertEquals(Arrays.asList(new Object[] {"z"}), awaitDump(3));

		cache.add("y"); // the timer is gone: nothing flushes any more
		Thread.sleep(300);
		// Read without the lock; it is stable here because nothing is expected to call the writer
		// any more.
		assertEquals(3, dumps.size());
	}
}
