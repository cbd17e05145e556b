/*
 * Drives flushes of a Dumpable from a JMX timer. start registers a recurring notification every
 * interval, and each tick asks the Dumpable to flush with an increasing stamp. A size-limit event
 * instead schedules a one-time notification carrying the cache name, which flushes only that
 * cache. A non-null notificationId marks the timer as started; destroy clears it and setInterval
 * restarts the timer when it is set.
 */
package com.melsaro.rum.engine.common.cache;

import com.melsaro.rum.engine.common.jmx.timer.JMXTimer;
import com.melsaro.rum.engine.common.jmx.timer.JMXTimerException;
import com.melsaro.rum.engine.common.jmx.timer.TimerNotification;
import com.melsaro.rum.engine.common.jmx.timer.TimerNotificationListener;
import com.melsaro.rum.engine.common.log.LogFactory;

import org.apache.log4j.Category;

class CacheFlushTask implements TimerNotificationListener, SizeLimitEventListener{
	
	/**
	 * Delay before an immediate flush runs, and the minimum gap between two immediate flushes.
	 */
	private static long IMMEDIATE_FLUSH_DELAY = 5;//5 ms
	private static long SUBSEQUENT_FLUSH_DELAY = 2000;//2 sec 
	private static final Category log = LogFactory.getEasyLog(CacheManager.class);
	
	Dumpable dumpable = null;
	private JMXTimer jmxTimer;
	private Integer notificationId = null;
	private long interval;
	private int flushCounter;
	private long lastFlush;
	String name;
	
	CacheFlushTask(Dumpable cacheManager, String name, int interval) {
		this.dumpable = cacheManager;
		this.interval = interval;
		
		this.name = name;
		this.flushCounter = 0;
	}
	
	void start() throws JMXTimerException{
		this.jmxTimer = new JMXTimer(name);		
		// The first tick and each later tick both come after interval milliseconds.
		this.notificationId = jmxTimer.addNotification(this, interval, interval);
		try{
			this.jmxTimer.start();  
		}
		catch (JMXTimerException e) {
			// Removes the notification just registered, so a failed start leaves the task in the
			// not-started state.
			destroy();
			this.notificationId = null;
			throw e;
		}
	}

	public void handleNotification(TimerNotification timerNotification, Object context) {
		Object userData = timerNotification.getUserData();
		if(userData instanceof String) {
			dumpable.flush((String)userData);
		}
		else {
			// The stamp starts at 1 and feeds Cache.shouldFlush. For example, with flushRatio 3 a
			// cache flushes on ticks 2, 5, 8 and so on, because the stamp modulo 3 equals 2.
			dumpable.flush(++flushCounter); 
		}
	}
	
	void destroy() {
		if (this.notificationId != null) {
			try {
				this.jmxTimer.removeNotificationListener(this);
				this.jmxTimer.removeNotification(notificationId);
				this.notificationId = null;
			} catch (JMXTimerException e) {
				log.warn(name+": failed to stop flush timer", e);
			}
		}
	}

	public void cacheSizeExceeded(Cache cache) {
		if(notificationId != null){
			long ts = System.currentTimeMillis();
			boolean shouldNotify = false;
			synchronized (this) {
				// Checked and updated under the lock, so at most one immediate flush is scheduled
				// per 2 seconds across all caches. For example, after a flush at 10000 ms the next
				// is allowed only after 12000 ms; the first call always passes because lastFlush
				// starts at 0.
				shouldNotify = (this.lastFlush +SUBSEQUENT_FLUSH_DELAY < ts); 
				if(shouldNotify) {
					lastFlush = ts;
				}
			}
			if(shouldNotify) {
				try {
					this.jmxTimer.addOneTimeNotification(IMMEDIATE_FLUSH_DELAY, cache.getName());
				} catch (JMXTimerException e) {
					log.warn(name+": immediate flush failed", e);
				}
			}
		}
		else {
			// Nothing is scheduled here; the entries stay in the cache until a later flush.
			log.warn(name+": timer is not started, "+cache.size()+" entries ignorred");
		}
	}

	void setInterval(long msec) throws JMXTimerException {
		this.interval = msec;
		// A stopped task only stores the new interval, which takes effect on the next start.
		if(this.notificationId != null){
			destroy();
			start();  
		}		
	}
}
