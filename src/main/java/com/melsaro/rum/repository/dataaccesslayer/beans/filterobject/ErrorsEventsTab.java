/*
 * Describes the error and event part of a filter: an id array of events and boolean switches for
 * sessions without events, slow pages and several event categories. Every data setter marks the
 * tab initialized, and that flag gates the id section of its text form.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.filterobject;

import java.io.Serializable;

public class ErrorsEventsTab implements Serializable{
	private boolean isSessionNoEvents;
	private boolean isSlowPages;
	private Integer[] events;
	
	/**
	 * The header and ids appear only when initialized, while the boolean switches are always
	 * appended. containInfoEvents is not part of the text. For example, events {4,9} with
	 * everything else false gives "Error Events:\nIDs:[4][9], isSessionNoEvents:false, ..." and so
	 * on.
	 */
	public String toSring(){
		StringBuffer b = new StringBuffer();
		if (isInitialized()) {
			b.append("Error Events:\n");
			b.append("IDs:");
			if (events == null)
				b.append("none");
			else
				for (int i = 0; i < events.length; i++) {
					Integer event = events[i];
					b.append("[").append(event).append("]");
				}
		}
		 b.append(", isSessionNoEvents:").append(isSessionNoEvents).append(", isSlowPages:").append(isSlowPages).append(" ,containPerformanceEvents").append(containPerformanceEvents);
		 b.append(", containHttpEvents:").append(containHttpEvents).append(", containApplicationEvents:").append(containApplicationEvents);
		return b.toString();
	}
	
	
	/**
	 * Raised by every setter except setInitialized. The boolean fields start false, so reading a
	 * switch on a fresh tab gives false, the same as an explicit false.
	 */
	boolean isInitialized = false;
	boolean containHttpEvents;
	boolean containPerformanceEvents;
	boolean containInfoEvents;
	boolean containApplicationEvents;
	
	
	public boolean isSessionNoEvents() {
		return isSessionNoEvents;
	}
	public void setSessionNoEvents(boolean isSessionNoEvents) {
		this.isSessionNoEvents = isSessionNoEvents;
		isInitialized = true;
	}
	public boolean isSlowPages() {
		return isSlowPages;
	}
	public void setSlowPages(boolean isSlowPages) {
		this.isSlowPages = isSlowPages;
		isInitialized = true;
	}
	public Integer[] getEvents() {
		return events;
	}
	public void setEvents(Integer[] events) {
		this.events = events;
		isInitialized = true;
	}
	public boolean isInitialized() {
		return isInitialized;
	}
	/**
	 * Can clear the flag after data setters ran. Stored values stay, but the id section then drops
	 * out of the text.
	 */
	public void setInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}
	public boolean isContainHttpEvents() {
		return containHttpEvents;
	}
	public void setContainHttpEvents(boolean containHttpEvents) {
		this.containHttpEvents = containHttpEvents;
		isInitialized = true;
	}
	public boolean isContainPerformanceEvents() {
		return containPerformanceEvents;
	}
	public void setContainPerformanceEvents(boolean containPerformanceEvents) {
		this.containPerformanceEvents = containPerformanceEvents;
		isInitialized = true;
	}
	public boolean isContainInfoEvents() {
		return containInfoEvents;
	}
	public void setContainInfoEvents(boolean containInfoEvents) {
		this.containInfoEvents = containInfoEvents;
		isInitialized = true;
	}
	public boolean isContainApplicationEvents() {
		return containApplicationEvents;
	}
	public void setContainApplicationEvents(boolean containApplicationEvents) {
		this.containApplicationEvents = containApplicationEvents;
		isInitialized = true;
	}
	
	
}
