package com.melsaro.rum.repository.sqlutils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * This class implements an iterator for dates, 
 * pass the first and last day of interest to get an iterator on all days between them (inclusive).
 * This implementation considers all days between to have the same length, of 24 hours (when GMT time is used).
 */
public class DateIterator implements Iterator {

	/**
	 * GMT has no daylight saving, so adding one day always moves exactly 24 hours.
	 */
	final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");; 	//TODO: this implementation treats all days as same length, 24 hours.
																//TODO: daylight saving?
	Calendar startDate = new GregorianCalendar(GMT_TIME_ZONE);
	Calendar endDate;
	Calendar theDate;


	/**
	 * Creates a new iterator.
	 * @param startTimestamp
	 * @param endTimestamp
	 */
	public DateIterator(long startTimestamp, long endTimestamp) {
		super();
		//ready start date
		startDate.setTimeInMillis(startTimestamp);
		//ready end date:
		endDate = new GregorianCalendar(GMT_TIME_ZONE);
		endDate.setTimeInMillis(endTimestamp);
		//the iterator date starts at start date:
		theDate = new GregorianCalendar(GMT_TIME_ZONE);
		// Iteration starts at the exact start timestamp, not at midnight, so every returned Date
		// keeps the start's time of day.
		theDate.setTimeInMillis(startDate.getTimeInMillis());
	}
	
	/**
	 * Creates a new iterator.
	 * @param startTime
	 * @param endTime
	 */
	public DateIterator(Date startTime, Date endTime) {
		this(startTime.getTime(), endTime.getTime());
	}
	

	/**
	 * Not supported
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @return true if there are more dates left
	 */
	public boolean hasNext() {
		// The end is inclusive. Example: start at 10:00 and end next day at 09:00 yields one date,
		// because the second candidate, 10:00 next day, is past the end.
		return theDate.getTimeInMillis() <= endDate.getTimeInMillis();
	}

	/**
	 * @return The next date in the iteration sequence.
	 */
	public Object next() {
		//save current and proceed
		Date itDate = theDate.getTime();
		// next() does not consult hasNext(). Past the end it keeps returning later days.
		theDate.add(Calendar.DAY_OF_YEAR, 1);
		return itDate;
	}

}
