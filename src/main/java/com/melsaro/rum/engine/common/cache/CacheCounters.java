/*
 * Holds usage statistics that Cache updates directly through these package-private fields during
 * add and flush. The getters expose the values to callers through CacheUsageCounter.
 */
package com.melsaro.rum.engine.common.cache;

class CacheCounters implements CacheUsageCounter{

	long added;
	int flush;
	int flushRequest;
	int sizeLimitEvent;
	long flushed;
	
	long flushElapsed;
	boolean gatherElapsed;

	public int getFlushActual() {
		return flush;
	}

	public int getFlushRequest() {
		return flushRequest;
	}

	public long getAddedObjects() {
		return added;
	}

	public int getSizeLimitNotifications() {
		return sizeLimitEvent;
	}

	public void gatherElapsedTimes(boolean on) {
		gatherElapsed = on;		
	}

	public long getFlushElapsedTime() {
		return flushElapsed;
	}

	/**
	 * Clears every count but leaves gatherElapsed as it was, so elapsed-time gathering stays on or
	 * off.
	 */
	public void reset() {
		added = 0;
		flushed = 0;
		flush = 0;
		flushRequest = 0;
		sizeLimitEvent = 0;
		flushElapsed = 0;
	}

	public long getFlushedObjects() {
		return flushed;
	}
}
