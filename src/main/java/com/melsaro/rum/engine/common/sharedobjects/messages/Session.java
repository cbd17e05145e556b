/*
 * Holds the running totals for one session: counts of pages, failed pages and bytes, event counts
 * by kind, latency, download time split by page availability, and the latest page end time. Page,
 * failed-page and byte counts live as Integer boxes in a string-keyed map so they can be looked up
 * by name, while the other figures are plain fields. Callers grow the totals through the add and
 * update methods, and the averages are worked out from them each time they are asked for. The
 * whole state, base fields first, is written and read back field by field in one fixed order.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Session extends RUMObjectBase implements Serializable, Ruleable, Externalizable
{
	/**
	 * Keys under which init stores the three Integer counters in values; get returns the counters
	 * by these names.
	 */
	public static final String SESSION_BYTES = "SESSION_BYTES";
	public static final String SESSION_PAGES = "SESSION_PAGES";
	public static final String SESSION_FAILED_PAGES = "SESSION_FAILED_PAGES";

    /**
     * Set to 1 by init; its only setter takes no argument and lowers it to 0, so nothing in this
     * class raises it again except readExternal, which takes whatever value was written.
     */
    private int sessionAvailability;
	private long sessionStartTime;
	private int sessionDuration;
	private String sessionReferrer;
	private int eventAppErrorCount;
	private int eventHttpErrorCount;
	private int eventInfoCount;
	private int eventPerformanceCount;
	private double sessionTotalLatency;
	private int sessionDwellTime;
	/**
	 * Starts at -1 rather than 0; neither constructor changes it, and it is written and read as
	 * is.
	 */
	private int expectedPagesCount = -1;
	private int sessionComponentsCount;
	private String sessionProtocol;
	private boolean transactionMatched;
	private long totalDownloadTimeForAvailablePages;
	private long totalDownloadTimeForUnavailablePages;
	private long lastPageTime;

	/**
	 * Raw map holding the three counters; the getters cast each entry to Integer and unbox it, so
	 * a missing key ends in a NullPointerException. init fills all three with 0, and readExternal
	 * replaces the whole map with the one read from the stream.
	 */
	private Map values = new HashMap();

	public Session()
	{
		super("Session");
		init();
	}

	/**
	 * The message type is set after the base constructor runs, so any type it assigned is replaced
	 * by Session before init fills the counters.
	 */
	public Session(RUMObjectBase rumObj)
	{
		super(rumObj);
		this.setMessageType("Session");
		init();
	}

	/**
	 * Gives both constructors the same starting state: availability 1, all three map counters at 0
	 * and no transaction match.
	 */
	private void init()
	{
		this.sessionAvailability = 1;
		this.values.put(SESSION_BYTES, new Integer(0));
		this.values.put(SESSION_PAGES, new Integer(0));
		this.values.put(SESSION_FAILED_PAGES, new Integer(0));
		this.transactionMatched = false;
	}

	/**
	 * This method is used by the Rule Engine to fetch fields
	 * as the values are ultimately put in a Map here with
	 * names as keys
	 */
	public Object get(String key)
	{
		return this.values.get(key);
	}

	/**
	 * Reads the same base timestamp as getSessionEndTime, so setting either the session timestamp
	 * or the end time changes both.
	 */
	public long getSessionTimestamp()
	{
		return super.getTimestamp();
	}

	public void setSessionTimestamp(long sessionTimestamp)
	{
		super.setTimestamp(sessionTimestamp);
	}

	public int getSessionAvailability()
	{
		return sessionAvailability;
	}

	public void setSessionAvailability()
	{
	    this.sessionAvailability = 0;
	}

	public long getSessionEndTime()
	{
		return this.getTimestamp() ;
	}

	public void setSessionEndTime(long sessionEndTime)
	{
		setTimestamp(sessionEndTime);
	}

	public int getSessionDuration()
	{
		return sessionDuration;
	}

	public void setSessionDuration(int sessionDuration)
	{
		this.sessionDuration = sessionDuration;
	}

	public String getSessionReferrer()
	{
		return sessionReferrer;
	}

	public void setSessionReferrer(String sessionReferrer)
	{
		this.sessionReferrer = sessionReferrer;
	}

	public int getSessionPages()
	{
		return ((Integer)get(SESSION_PAGES)).intValue();
	}

	/**
	 * Reads the current count, adds one and stores a new Integer, so 4 becomes 5;
	 * addSessionFailedPage does the same for the failed count.
	 */
	public void addSessionPage()
	{
		int sessionPage = getSessionPages();
		this.values.put(SESSION_PAGES, new Integer(++sessionPage));
	}

	public int getSessionFailedPages()
	{
		return ((Integer)this.get(SESSION_FAILED_PAGES)).intValue();
	}

	public void addSessionFailedPage()
	{
		int sessionFailedPages = getSessionFailedPages();
		this.values.put(SESSION_FAILED_PAGES, new Integer(++sessionFailedPages));
	}

	public int getEventAppErrorCount()
	{
		return eventAppErrorCount;
	}

	public void addEventAppErrorCount()
	{
		this.eventAppErrorCount++;
	}

	public int getEventHttpErrorCount()
	{
		return eventHttpErrorCount;
	}

	public void addEventHttpErrorCount()
	{
		this.eventHttpErrorCount++;
	}

	public int getEventInfoCount()
	{
		return eventInfoCount;
	}

	public void addEventInfoCount()
	{
		this.eventInfoCount++;
	}

	public int getEventPerformanceCount()
	{
		return eventPerformanceCount;
	}

	public void addEventPerformanceCount()
	{
		this.eventPerformanceCount++;
	}

	public int getSessionBytes()
	{
		return ((Integer)get(SESSION_BYTES)).intValue();
	}

	public void setSessionBytes(int sessionBytes)
	{
		this.values.put(SESSION_BYTES, new Integer(sessionBytes));
	}

	public double getSessionTotalLatency()
	{
		return sessionTotalLatency;
	}

	public void setSessionTotalLatency(double sessionTotalLatency)
	{
		this.sessionTotalLatency = sessionTotalLatency;
	}

	/**
	 * Adds to the running total, whereas setSessionTotalLatency overwrites it.
	 */
	public void addSessionLatency(double sessionLatency)
	{
	    this.sessionTotalLatency += sessionLatency;
	}

	public int getSessionDwellTime()
	{
		return sessionDwellTime;
	}

	public void setSessionDwellTime(int sessionDwellTime)
	{
		this.sessionDwellTime = sessionDwellTime;
	}

	public int getExpectedPagesCount()
	{
		return expectedPagesCount;
	}

	public void setExpectedPagesCount(int expectedPagesCount)
	{
		this.expectedPagesCount = expectedPagesCount;
	}

	public int getSessionComponentsCount()
	{
		return sessionComponentsCount;
	}

	public void setSessionComponentsCount(int sessionComponentsCount)
	{
		this.sessionComponentsCount = sessionComponentsCount;
	}

	public void addSessionComponents(int components)
	{
		this.sessionComponentsCount += components;
	}

	public String getSessionProtocol()
	{
		return sessionProtocol;
	}

	public void setSessionProtocol(String sessionProtocol)
	{
		this.sessionProtocol = sessionProtocol;
	}

	public long getSessionStartTime()
	{
		return sessionStartTime;
	}

	public void setSessionStartTime(long sessionStartTime)
	{
		this.sessionStartTime = sessionStartTime;
	}

	public boolean isTransactionMatched()
	{
		return transactionMatched;
	}

	public void setTransactionMatched(boolean transactionMatched)
	{
		this.transactionMatched = transactionMatched;
	}

	public long getTotalDownloadTimeForAvailablePages()
	{
		return totalDownloadTimeForAvailablePages;
	}

	public long getTotalDownloadTimeForUnavailablePages()
	{
		return totalDownloadTimeForUnavailablePages;
	}

	/**
	 * Each download time goes into just one of the two totals, chosen by the flag; the page
	 * counters that the averages below divide by are left alone here.
	 */
	public void addPageDownloadTime(long pageDownloadTime, boolean isPageAvailable)
	{
		if(isPageAvailable)
			this.totalDownloadTimeForAvailablePages += pageDownloadTime;
		else
			this.totalDownloadTimeForUnavailablePages += pageDownloadTime;

	}

	/**
	 * Divides the sum of both download totals by the page count, and returns 0 for zero pages
	 * instead of dividing by zero. The double cast keeps the fraction: totals of 200 and 50 over 4
	 * pages give 62.5, not 62.
	 */
	public double getAverageDownloadTime()
	{
	    final int pages = getSessionPages();
		if(pages == 0) return 0;

		return (this.totalDownloadTimeForAvailablePages + this.totalDownloadTimeForUnavailablePages) / (double)getSessionPages();
	}

	/**
	 * Uses only the available-page total, divided by pages minus failed pages; with 5 pages, 1
	 * failed and an available total of 800 the result is 200.0, and when every page failed the
	 * result is 0.
	 */
	public double getAverageDownloadTimeForAvailablePages()
	{
		final int availablePages = getSessionPages() - getSessionFailedPages();
		if(availablePages == 0) return 0;

		return ((double)this.totalDownloadTimeForAvailablePages) / availablePages;
	}

	public long getLastPageTime()
	{
		return lastPageTime;
	}

	/**
	 * Keeps the latest end point seen: timestamp plus elapsed time replaces the stored value only
	 * if larger, so 1000 plus 250 raises a stored 1200 to 1250, but 1000 plus 100 leaves it. The
	 * field starts at 0, so on a new session sums of 0 or less are ignored.
	 */
	public void updateLastPageTime(long lastObjectTimeStamp, long lastObjectElapsedTime)
	{
		long lastPageTime = lastObjectTimeStamp + lastObjectElapsedTime;
		if(lastPageTime > this.lastPageTime)
		    this.lastPageTime = lastPageTime;
	}

	public void setLastPageTime(long lastPageTime)
	{
		this.lastPageTime = lastPageTime;
	}

	/**
	 * Overwrites the map counters directly, bypassing the increment methods.
	 */
	public void setSessionPages(int pages)
	{
		this.values.put(SESSION_PAGES, new Integer(pages));
	}

	public void setSessionFailedPages(int failedPages)
	{
		this.values.put(SESSION_FAILED_PAGES, new Integer(failedPages));
	}

	public void setEventAppErrorCount(int eventAppErrorCount)
	{
		this.eventAppErrorCount = eventAppErrorCount;
	}

	public void setEventHttpErrorCount(int eventHttpErrorCount)
	{
		this.eventHttpErrorCount = eventHttpErrorCount;
	}

	public void setEventInfoCount(int eventInfoCount)
	{
		this.eventInfoCount = eventInfoCount;
	}

	public void setEventPerformanceCount(int eventPerformanceCount)
	{
		this.eventPerformanceCount= eventPerformanceCount;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Session{");
		buf.append("\nsuper::").append(super.toString());
		buf.append("\nsessionAvailability=").append(this.sessionAvailability);
		buf.append("\nsessionStartTime=").append(this.sessionStartTime);
		buf.append("\nsessionDuration=").append(this.sessionDuration);
		buf.append("\nsessionReferrer=").append(this.sessionReferrer);
		buf.append("\neventAppErrorCount=").append(this.eventAppErrorCount);
		buf.append("\neventHttpErrorCount=").append(this.eventHttpErrorCount);
		buf.append("\neventInfoCount=").append(this.eventInfoCount);
		buf.append("\neventPerformanceCount=").append(this.eventPerformanceCount);
		buf.append("\nsessionTotalLatency=").append(this.sessionTotalLatency);
		buf.append("\nsessionDwellTime=").append(this.sessionDwellTime);
		buf.append("\nexpectedPagesCount=").append(this.expectedPagesCount);
		buf.append("\nsessionComponentsCount=").append(this.sessionComponentsCount);
		buf.append("\nsessionProtocol=").append(this.sessionProtocol);
		buf.append("\ntransactionMatched=").append(this.transactionMatched);
		buf.append("\ntotalDownloadTimeForAvailablePages=").append(this.totalDownloadTimeForAvailablePages);
		buf.append("\ntotalDownloadTimeForUnavailablePages=").append(this.totalDownloadTimeForUnavailablePages);
		buf.append("\nlastPageTime=").append(this.lastPageTime);
		buf.append("\nvalues=").append(this.values);
		buf.append("\n}");
		return buf.toString();
	}

	//Externalizability
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Reads in exactly the order writeExternal writes, base fields first; adding or moving a
		// field on one side only shifts every later read.
		super.readExternal(in);
		this.sessionAvailability = in.readInt();
		this.sessionStartTime = in.readLong();
		this.sessionDuration = in.readInt();
		// Strings go through readObject, so a null referrer or protocol that was written comes
		// back as null.
		this.sessionReferrer = (String)in.readObject();
		this.eventAppErrorCount = in.readInt();
		this.eventHttpErrorCount = in.readInt();
		this.eventInfoCount = in.readInt();
		this.eventPerformanceCount = in.readInt();
		this.sessionTotalLatency = in.readDouble();
		this.sessionDwellTime = in.readInt();
		this.expectedPagesCount = in.readInt();
		this.sessionComponentsCount = in.readInt();
		this.sessionProtocol = (String)in.readObject();
		this.transactionMatched = in.readBoolean();
		this.totalDownloadTimeForAvailablePages = in.readLong();
		this.totalDownloadTimeForUnavailablePages = in.readLong();
		this.lastPageTime = in.readLong();
		// The map read here replaces the one init built, so all three counters come only from the
		// stream.
		this.values = ExternalizerHelper.readExternalPropsMap(in);

	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Base state goes first so that readExternal hands the superclass the same stream
		// position.
		super.writeExternal(out);
		out.writeInt(this.sessionAvailability);
		out.writeLong(this.sessionStartTime);
		out.writeInt(this.sessionDuration);
		out.writeObject(this.sessionReferrer);
		out.writeInt(this.eventAppErrorCount);
		out.writeInt(this.eventHttpErrorCount);
		out.writeInt(this.eventInfoCount);
		out.writeInt(this.eventPerformanceCount);
		out.writeDouble(this.sessionTotalLatency);
		out.writeInt(this.sessionDwellTime);
		out.writeInt(this.expectedPagesCount);
		out.writeInt(this.sessionComponentsCount);
		out.writeObject(this.sessionProtocol);
		out.writeBoolean(this.transactionMatched);
		out.writeLong(this.totalDownloadTimeForAvailablePages);
		out.writeLong(this.totalDownloadTimeForUnavailablePages);
		out.writeLong(this.lastPageTime);
		ExternalizerHelper.writeExternalPropsMap(this.values, out);
	}
}
