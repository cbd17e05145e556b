/*
 * A LinkedHashMap that drops its eldest entry once an insertion pushes the size above a fixed
 * limit. Only the constructor taking accessOrder, called with true, gives least-recently-used
 * eviction; the other constructors keep insertion order, so the oldest insert is evicted first.
 */
package com.melsaro.rum.engine.common.utils.collections;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class LRUCacheSizeLimited extends LinkedHashMap {

	private int sizeLimit;

	public LRUCacheSizeLimited(int sizeLimit) {
		super();
		this.sizeLimit = sizeLimit;
	}

	public LRUCacheSizeLimited(int initialCapacity, int sizeLimit) {
		super(initialCapacity);
		this.sizeLimit = sizeLimit;
	}

	public LRUCacheSizeLimited(int initialCapacity, float loadFactor, int sizeLimit) {
		super(initialCapacity, loadFactor);
		this.sizeLimit = sizeLimit;
	}

	public LRUCacheSizeLimited(int initialCapacity, float loadFactor, boolean accessOrder, int sizeLimit) {
		super(initialCapacity, loadFactor, accessOrder);
		this.sizeLimit = sizeLimit;
	}

	public LRUCacheSizeLimited(Map m, int sizeLimit) {
		super(m);
		this.sizeLimit = sizeLimit;
	}

	/**
	 * LinkedHashMap calls this after each insertion; with a limit of 3, the fourth put makes the
	 * size 4, returns true and removes the eldest, leaving 3.
	 */
	@Override
	public boolean removeEldestEntry(Map.Entry eldest) {
		return size() > sizeLimit;
	}
}
