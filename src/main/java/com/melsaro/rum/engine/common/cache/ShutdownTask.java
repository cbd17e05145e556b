/*
 * Runs CacheManager.stop on its own thread, so stop(timeout) can bound its wait.
 */
package com.melsaro.rum.engine.common.cache;

class ShutdownTask implements Runnable{

	private CacheManager mgr;

	ShutdownTask(CacheManager mgr) {
		this.mgr = mgr; 
	}
	
	public void run() {
		mgr.stop();
	}
}
