package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

/**
 * Used while iterating on date range and there is no available data table in 
 * the SQL server which match the dates range. Thrown by the iterating
 * helper functions.
 */
public class BadDatesRangeException extends Exception {
	/**
	 * The requested range is kept in package-visible fields. No message is passed to Exception, so
	 * getMessage returns null.
	 */
	long reportStartTime;
	long reportEndTime;
	
		
	public BadDatesRangeException(long reportStartTime, long reportEndTime) {
		this.reportEndTime = reportEndTime;
		this.reportStartTime= reportStartTime;

	}
	
	

}
