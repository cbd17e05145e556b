package com.melsaro.rum.engine.common.cache;

import com.melsaro.rum.engine.common.jmx.timer.JMXTimerException;
import com.melsaro.rum.engine.common.log.LogFactory;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;

/**
 * The cache manager. Responsible for the periodic commit of the cached entries. 
 * 
 * */
public class CacheManager extends Dumpable {

	private static final int DUMP_INTERVAL = 60000;
	private static final Category log = LogFactory.getEasyLog(CacheManager.class);
	
	private CacheFlushTask updater;
	private List cacheList;
	
	
	/**
	 * Creates a cache manager with the specified name.
	 */
	public CacheManager(String name) {
		// Default flush interval of 60 seconds.
		this.updater = new CacheFlushTask(this, name, DUMP_INTERVAL);
		// Timer threads can iterate over a copy-on-write list while add registers caches, with no
		// locking.
		this.cacheList = new CopyOnWriteArrayList();
	}
    
	/**
	 * Sets timer interval in milliseconds. Takes effect in case timer already 
	 * started
	 * @param msec the flush interval
	 * @throws JMXTimerException
	 */
	public void setFlushInterval(long msec) throws JMXTimerException {
		updater.setInterval(msec);
	}
	
	/**
	 * Starts CacheManager workflow
	 * @throws JMXTimerException
	 */
	public void start() throws JMXTimerException {
		updater.start();						
	}
	
	/**
	 * Adds cache to the list of managed caches.
	 * @param cache the cache to be added to manager 
	 */
	public void add(Cache cache) {
		cacheList.add(cache);
		// Every managed cache sends its size-limit events to the one shared flush task.
		cache.setSizeLimitEventListener(updater);
	}
	
	/**
	 * Flush managed caches that pass the check for flush stamp 0.
	 * @return number of caches dumped
	 */
	public int flush() {
		// Stamp 0 passes only for caches with flush ratio 1 or at their size limit.
		return flush(0);		
	}
		
	/**
	 * Flush managed caches, that pass the check
	 * @param flushStamp  numeric value passed to {@link Cache#shouldFlush(int)} 
	 * @return number of caches dumped
	 */
	int flush(int flushStamp) {
		int retval = 0;
		Iterator i = cacheList.iterator();
		while(i.hasNext()) {
			Cache cache = (Cache)i.next();
			if(cache.shouldFlush(flushStamp)) {
				// Only caches that actually wrote entries are counted.
				if(cache.flush() > 0) {
					retval++;
				}
			}
		}		
		return retval;
	}
		
	/**
	 * Flush managed cache with specified name
	 * @param name the name of the cache to flush 
	 * @return number of caches dumped
	 */
	int flush(String name) {
		int retval = 0;
		Iterator i = cacheList.iterator();
		while(i.hasNext()) {
			Cache cache = (Cache)i.next();
			// Every cache whose name equals the given one is flushed, not just the first.
			if(cache.getName().equals(name)) {
				if(cache.flush() > 0) {
					retval++;
				}
			}
		}		
		return retval;
	}

	/**
	 * Stops manager workflow and flushes cached data.
	 * @param timeout time to wait for the finalization 
	 */
	public boolean stop(int timeout) {
		boolean retval = false;
		// A timeout of 0 stops on the caller's thread and always returns true. Otherwise the
		// method waits up to timeout ms, and if shutdown is still running it returns false and
		// interrupts the shutdown thread.
		if(timeout == 0) {
			stop();
			retval = true;
		}
		else {
			Thread shutdownThread = new Thread(new ShutdownTask(this));
			shutdownThread.start();
			// If the caller is interrupted while waiting, false is returned and the shutdown
			// thread keeps running.
			try {
				shutdownThread.join(timeout);
				retval = !shutdownThread.isAlive();
				if(!retval) {
					shutdownThread.interrupt();
				}
			} catch (InterruptedException e) {
				log.warn("stop thread interrupted", e);
			}
		}
		return retval;
	}
	
	/**
	 * Stops manager workflow and flushes cached data.
	 * Stop procedure consists of {@link #flush()} call and termination of the working timer
	 */
	public void stop(){
		// Caches are flushed while the timer is still registered, and the timer is removed
		// afterwards.
		this.flush();								
		updater.destroy();		
	}
}
