package com.melsaro.rum.engine.common.cache;

/**
 * Keys are compared by equals and hashCode, so an entry with an equal key replaces the one already
 * held.
 */
public interface Identificator {

	/**
	 * Returns unique key for the entry to be stored in the cache 
	 * @param entry the entry to be stored in the cache
	 * @return the value to differentiate entries in the cache
	 */
	public Object getKey(Object entry);
}
