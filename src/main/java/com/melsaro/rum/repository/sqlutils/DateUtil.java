package com.melsaro.rum.repository.sqlutils;

import java.util.Calendar;

/**
 * This class is a utility for dates.
 */
public class DateUtil {

	/**
	 * -1 means not yet computed. After the first call the value is reused for the life of the
	 * class.
	 */
	private static int GMTOffset = -1;

	public final static int GetGMTOffset() {
		if (-1 != GMTOffset)
			return GMTOffset;

		Calendar here = Calendar.getInstance();
		// Zone offset plus the DST offset in effect at the moment of the first call.
		GMTOffset = here.get(Calendar.DST_OFFSET) + here.get(Calendar.ZONE_OFFSET);
		return GMTOffset;
	}

	/**
	 * Retrieves the start time in GMT time of the day that includes the given time.
	 * @param time
	 * @return the start time of the day that includes the given time.
	 */
	public final static long GetDayForTime(long time) {
		// Get the GMT time to be used for limiting the lookup to known dates in
		// the cache:
		long gmtTime = time - GetGMTOffset();
		// Get rid of the extra hours (in millies) in this day (MINUS because if
		// time is greater than 00:00, we want to get it)
		gmtTime = ((gmtTime / 86400000L) * 86400000L);
		// Example: with offset 0, 90000000 ms (01:00 on day 1) becomes 86400000. Division
		// truncates toward zero, so times before the epoch move up toward it.
		return gmtTime;
	}
}
