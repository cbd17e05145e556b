package com.melsaro.rum.engine.common.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class UniqueCacheContainer implements CacheContainer {

	private Identificator identificator;
	private Map cacheEntriesMap;

	/**
	 * Creates unique cache contained for cached  entries
	 * @param identificator identificator used to identify class
	 * important values of the entry that differentiates entry in this cache
	 */
	UniqueCacheContainer(Identificator identificator) {
		this.identificator = identificator;
		this.cacheEntriesMap = new HashMap();						
	}

	/**
	 * Adds object to cache
	 * @param o object to be stored in cache. Cannot be null.
	 * @see com.melsaro.rum.engine.common.cache.CacheContainer#add(java.lang.Object)
	 */
	public synchronized void add(Object o) {		
		// A later entry with an equal key replaces the earlier one. size counts distinct keys,
		// which is why flushed objects can be fewer than added ones.
		cacheEntriesMap.put(identificator.getKey(o), o);
	}

	/**
	 * Returns objects cached so far and perform reset by 
	 * creating new list for the further caching   
	 * @see com.melsaro.rum.engine.common.cache.CacheContainer#reset()
	 */
	public synchronized Collection reset() {
		Collection c = null;
		if (cacheEntriesMap.size() > 0) {
			// The values view of the old map is handed out, and the map is replaced rather than
			// cleared. The view stays filled for the writer while new adds go to the fresh map.
			c = cacheEntriesMap.values();
			cacheEntriesMap = new HashMap();
		}
		return c;
	}

	/**
	 * Returns number of entries in the cache
	 * @see com.melsaro.rum.engine.common.cache.CacheContainer#size()
	 */
	public int size() {
		return cacheEntriesMap.size();
	}

}
