package com.melsaro.rum.engine.common.cache;

/**
 * Live view of one cache's counters, so values change as the cache is used, and reset clears them
 * for every holder. Flush time only grows for flushes that reach the writer while gathering is on.
 */
public interface CacheUsageCounter {

	/**
	 * Returns number of flush request received by the cache
	 * @return flush requests' counter
	 */
	public int getFlushRequest();
	
	/**
	 * Returns number of actual cache flushes
	 * @return number of actual cache flushes
	 */
	public int getFlushActual();
	
	/**
	 * Returns number of flushed objects.
	 * Could be different than {@link #getAddedObjects()} in case of 
	 * duplicated object intakes for the cache with unique restrictions. 
	 * @return number of flushed objects
	 */
	public long getFlushedObjects();

	/**
	 * Returns number of added objects to cache
	 * @return number of added objects
	 */
	public long getAddedObjects();
	
	/**
	 * Returns number of time the cache had notified its listener about 
	 * exceeding cache size
	 * @return number of time the cache had notified its listener about 
	 * the cache size exceeding 
	 */
	public int getSizeLimitNotifications();
	
	/**
	 * Tells the cache to calculate elapsed times
	 * @param on if true the cache will start count elapsed time for each 
	 * operation
	 */
	public void gatherElapsedTimes(boolean on);
	
	/**
	 * Returns time spent by the cache for the flushes
	 * @return time spent for the cache flush in milliseconds
	 */
	public long getFlushElapsedTime();
	
	/**
	 * Reset all counters
	 */
	public void reset();
}
