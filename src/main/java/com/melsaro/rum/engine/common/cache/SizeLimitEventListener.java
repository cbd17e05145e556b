package com.melsaro.rum.engine.common.cache;

/**
 * Listener for the cache's size limit notification event.
 */
public interface SizeLimitEventListener {

	/**
	 * This method is called when cache size exceeds its limit.
	 * @param cache cache that has exceeded its size.
	 */
	public void cacheSizeExceeded(Cache cache);
}
