package com.melsaro.rum.engine.common.cache;

import java.util.Collection;

/**
 * Storage behind a Cache. reset hands over the current contents, and both shown implementations
 * return null when nothing is held.
 */
public interface CacheContainer {

	/**
	 * Adds object to cache
	 * @param o object to be stored in cache. Cannot be null.
	 */
	public void add(Object o);
	
	/**
	 * Returns collection of the cached objects and reset the cache.
	 * @return collection of cached objects
	 */
	public Collection reset();
	
	/**
	 * Returns number of entries in the cache
	 * @return number of enties
	 */
	public int size();
}
