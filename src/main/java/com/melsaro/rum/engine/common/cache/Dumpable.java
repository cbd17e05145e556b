package com.melsaro.rum.engine.common.cache;

/**
 * Callback for the flush task: a numeric stamp on each periodic tick, a cache name on an immediate
 * flush.
 */
abstract class Dumpable
{
	/**
	 * Dumps registered caches that are due for the given flush stamp
	 */
	abstract int flush(int flushStamp);
	
	/**
	 * Flush cache with specified name
	 * @param name the name of the cache
	 * @return 1 in case flush had happened
	 */
	abstract int flush(String name);
}
