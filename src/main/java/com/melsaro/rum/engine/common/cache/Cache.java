package com.melsaro.rum.engine.common.cache;

import java.util.Collection;

/**
 * The <code>Cache</code> is very simple and efficient storage for any type of 
 * the data. It commits the collected data via {@link CacheWriter} when the storage 
 * size exceeds the allowed maximum, upon explicit request ({@link #flush }) or 
 * until collected data is written "each" number of method invocation {@link #flush(CacheWriter)}.
 */
public class Cache {

	private CacheWriter writer = null;
	private CacheContainer cache = null;
	private String name = null;

	private int maxSize;
	private SizeLimitEventListener listener;
	private CacheCounters counters;
	private int flushRatio;
	

	/**
	 * Creates cache instance with specified name, writer and identificator
	 * which is used to define type of internal container
	 * @param cacheName cache instance name
	 * @param writer call back to be used to write dump
	 * @param identificator interface used to identify the unique 
	 * value to be stored in the cache
	 */
	public Cache(String cacheName, CacheWriter writer, Identificator identificator) {
		// A non-null identificator gives a container that keeps one entry per key. Null gives a
		// container that keeps every added entry.
		this(cacheName, writer, identificator != null? 
				(CacheContainer) new UniqueCacheContainer(identificator):
		 (CacheContainer) new MultiCacheContainer());
	}

	/**
	 * Creates cache instance with specified name and writter
	 * @param cacheName cache instance name
	 * @param writer call back to be used to write dump
	 */
	public Cache(String cacheName, CacheWriter writer) {
		this(cacheName, writer, (Identificator)null);
	}

	private Cache(String cacheName, CacheWriter writer, CacheContainer cache) {
		this.writer =  writer;
		this.cache = cache;
		
		this.name = cacheName;
		this.counters = new CacheCounters();
		// A ratio of 1 makes the stamp test in shouldFlush true for every stamp, so each timer
		// tick flushes.
		this.flushRatio = 1;
	}

	/**
	 * Sets the limit of the number of objects in the cache.
	 * The default value is 0. If the cache already exceeds new size the next 
	 * {@link #add} method invocation will check the size and if it more then inform  
	 * limit listener.   
	 * @param size cache limit. Should be 0 or positive.
	 */
	public void setSizeLimit(int size) {
		// Zero or a negative size turns off both the listener event and the size-based flush.
		this.maxSize = size;
	}
	
	/**
	 * Sets the flush ratio. Possible values from 1 till any positive number
	 * @param ratio the flush ratio
	 */
	public void setFlushRatio(int ratio) {
		if(ratio > 0) {
			this.flushRatio = ratio;
		}
		else {
			throw new IllegalArgumentException(ratio+"is not valid ration, must be positive");
		}
	}
	
	/**
	 * A flush is due when a limit is set and reached, or on every flushRatio-th stamp. With ratio
	 * 3, stamps 2, 5 and 8 pass, and stamp 0 does not. A negative stamp passes only when the ratio
	 * is 1.
	 */
	boolean shouldFlush(int counter) {
		return (maxSize > 0 && maxSize <= size()) || (counter % flushRatio == flushRatio - 1);
	}
	
	/**
	 * Returns cache name.
	 * @return name of the cache
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets a new write for the Cache
	 * @param writer A new writer object
	 */
	public void setWriter(CacheWriter writer) {
		this.writer = writer;
	}

	
	/**
	 * Flush cache content to the dump
	 * @return number of entries dumped
	 */
	public int flush(CacheWriter writer) {
		// The request is counted even when nothing is written. Actual flushes and flushed objects
		// are counted only after the writer dumps a batch.
		this.counters.flushRequest++;
		long start = 0;
		// start stays 0 when timing is off, and that skips the elapsed-time update below.
		if(this.counters.gatherElapsed) {
			start = System.currentTimeMillis();
		}
		// Entries are taken out before the writer is checked. With a null writer they are dropped
		// and 0 is returned.
		Collection list = cache.reset();
		if(list == null || writer == null) {
			return 0;
		}
		int flushed = writer.dump(list);
		this.counters.flush++;
		this.counters.flushed+=flushed;
		if(start != 0) {
			this.counters.flushElapsed += System.currentTimeMillis()-start;
		}
		return flushed;		
	}
	
	/**
	 * Adds element to cache.
	 * @param o element to be stored in cache. Cannot be null.
	 */
	public void add(Object o) {
		// The listener is told before the add, once the size has already reached the limit. With a
		// limit of 10, the 11th add and every later one raise an event until a flush empties the
		// cache.
		if(listener != null && maxSize > 0 &&  size() >= maxSize) {
			listener.cacheSizeExceeded(this);
			counters.sizeLimitEvent++;
		}
		this.cache.add(o);		
		counters.added++;
	}
	

	/**
	 * Flush cache to dump
	 * @return number of table entries written to the dump
	 */
	public int flush(){	
		return flush(writer);
	}
	
	/**
	 * Returns current number of entries in the cache
	 * @return number of entries
	 */
	public int size() {
		return cache.size();
	}
	
	/**
	 * Set listener for the cache's size limit notification event. 
	 * @param listener new listener to be 
	 */
	public void setSizeLimitEventListener(SizeLimitEventListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns cache usage counter to be able to get information about cache 
	 * data intake and flush activity.
	 * @return cache counter
	 */
	public CacheUsageCounter getUsageCounter() {
		return this.counters;
	}
	
	
}
