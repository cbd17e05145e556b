package com.melsaro.rum.engine.common.cache;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Keeps every added object in insertion order, duplicates included.
 */
class MultiCacheContainer implements CacheContainer { 

	private Collection cacheEntries = new LinkedList();
	
	/**
	 * Adds entry to cache
	 * @param o entry to be cached
	 * @see com.melsaro.rum.engine.common.cache.CacheContainer#add(java.lang.Object)
	 */
	public synchronized void add(Object o) {
		cacheEntries.add(o);
	}

	/**
	 * Returns objects cached so far and perform reset by 
	 * creating new list for the further caching   
	 * @see com.melsaro.rum.engine.common.cache.CacheContainer#reset()
	 */
	public synchronized Collection reset() {
		// Returns null when empty. Otherwise the list is swapped, so the caller alone owns the
		// returned list.
		Collection c = null;
		if (cacheEntries.size() > 0) {
			c = cacheEntries;
			cacheEntries = new LinkedList();
		}
		return c;
	}

	/**
	 * Returns number of entries in the cache
	 * @see com.melsaro.rum.engine.common.cache.CacheContainer#size()
	 */
	public int size() {
		// Reads without the lock, so the count may be stale while another thread adds.
		return cacheEntries.size();
	}

}
