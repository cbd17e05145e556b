/*
 * Wraps a map in a SyncMap guarded by a writer-preference read-write lock, so readers can run
 * together while writers get exclusive access. The key, entry and value views are copied while the
 * read lock is held. Callers therefore iterate a snapshot that later writes cannot disturb, and
 * changes to that snapshot do not reach the map.
 */
package com.melsaro.rum.engine.common.utils.collections;

import EDU.oswego.cs.dl.util.concurrent.SyncMap;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConcurrentReaderSyncronizedMap extends SyncMap {

	/**
	 * Kept so the overridden views can read the backing map directly once the read lock is held.
	 */
	private Map map;

	public ConcurrentReaderSyncronizedMap(Map map) {
		super(map, new WriterPreferenceReadWriteLock());
		this.map = map;
	}

	public Set keySet() {
		// beforeRead takes the read lock, and afterRead in the finally block releases it even if
		// copying throws.
		boolean wasInterrupted = beforeRead();
		try {
			return new HashSet(map.keySet());
		} finally {
			afterRead(wasInterrupted);
		}
	}

	public Set entrySet() {
		boolean wasInterrupted = beforeRead();
		try {
			return new HashSet(map.entrySet());
		} finally {
			afterRead(wasInterrupted);
		}
	}

	public Collection values() {
		boolean wasInterrupted = beforeRead();
		try {
			return new ArrayList(map.values());
		} finally {
			afterRead(wasInterrupted);
		}
	}

	@Override
	public String toString() {
		boolean wasInterrupted = beforeRead();
		try {
			return map.toString();
		} finally {
			afterRead(wasInterrupted);
		}
	}
}
