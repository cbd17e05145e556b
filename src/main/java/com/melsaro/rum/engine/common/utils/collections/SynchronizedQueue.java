/*
 * A first-in first-out queue over a LinkedList, guarded by the instance monitor. enqueue adds at
 * the tail, while peek and dequeue work at the head and return null when the queue is empty
 * instead of throwing.
 */
package com.melsaro.rum.engine.common.utils.collections;

import java.util.LinkedList;
import java.util.List;

public class SynchronizedQueue {

	private LinkedList queue;

	public SynchronizedQueue() {
		this.queue = new LinkedList();
	}

	public SynchronizedQueue(List list) {
		this.queue = new LinkedList(list);
	}

	public synchronized Object peek() {
		if (queue.size() == 0) { return null; }
		return queue.getFirst();
	}

	public synchronized Object dequeue() {
		if (queue.size() == 0) { return null; }
		return queue.removeFirst();
	}

	public synchronized void enqueue(Object obj) {
		// Rejecting null means a null from peek or dequeue can only mean the queue is empty.
		if (obj == null) {
			throw new IllegalArgumentException("cannot insert null into the queue");
		} else {
			queue.addLast(obj);
		}
	}

	public int size() {
		return queue.size();
	}

	public synchronized void clear() {
		queue.clear();
	}

	@Override
	public synchronized String toString() {
		return queue.toString();
	}

}
