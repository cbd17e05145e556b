package com.melsaro.rum.engine.common.cache;

import java.beans.ExceptionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract class to write or update dumps or data bases etc.
 * <code>CacheWriter</code> acts as a call back for the 
 * {@link Cache} class which delegates to the register it
 * cached entries when size limit exceeds. 
 * */
public abstract class CacheWriter{

	/**
	 * Maps an exception class to a LinkedList of listeners. Empty lists are removed, so every key
	 * has at least one listener.
	 */
	private Map exceptionListeners;

	/**
	 * Creates instance
	 */
	public CacheWriter() {
		this.exceptionListeners = new HashMap(); 
	}
	
	/**
	 * Dumps entries specified in the collection
	 * @param entries collection of entries
	 * @return number of entries dumped 
	 */
	public abstract int dump(Collection entries);

	/**
	 * Register listener on particular exception in this writter
	 * @param listener new listener that will be called on specified class exceptions
	 * @param exceptionClass exception class to listen to. When exception
	 * of this class or any of the subclass are trown by writer, the listener are to be called
	 */
	public synchronized void registerListener(ExceptionListener listener,
			Class exceptionClass) {
		// The first registration for a class creates its list. Registering the same listener twice
		// makes it get called twice.
		Collection listeners = getListeners(exceptionClass);
		if(listeners == null) {
			listeners = new LinkedList();
			exceptionListeners.put(exceptionClass, listeners);
		}
		listeners.add(listener);		
	}
	
	/**
	 * Unregister exception listener with specified class
	 * @param listener listener to unregister
	 * @param exceptionClass exception class the listener had been registered for 
	 */
	public synchronized void unregisterListener(ExceptionListener listener,
			Class exceptionClass) {
		Collection listeners = getListeners(exceptionClass);
		if(listeners != null) {
			listeners.remove(listener);
			// The class is dropped once its last listener goes, so notify only scans live entries.
			if(listeners.size() == 0) {
				exceptionListeners.remove(exceptionClass);
			}
		}						
	}

	/**
	 * Listeners are called under every registered class that e is an instance of, superclasses
	 * included. A listener registered under both IOException and Exception is called twice for an
	 * IOException. The order across classes follows HashMap iteration.
	 */
	protected synchronized void notifyExceptionListeners(Exception e) {
		Set entries = exceptionListeners.entrySet();
		Iterator i = entries.iterator();
		while(i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			if(((Class)entry.getKey()).isInstance(e)) {
				Iterator li = ((List)entry.getValue()).iterator();
				while(li.hasNext()) {
					ExceptionListener listener = (ExceptionListener)li.next();
					listener.exceptionThrown(e);					
				}
			}
		}		
	}

	private Collection getListeners(Class exceptionClass) {
		return (Collection)exceptionListeners.get(exceptionClass);
	}
	

}
