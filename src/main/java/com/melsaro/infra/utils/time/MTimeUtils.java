package com.melsaro.infra.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p> Time conversions and formatting </p>
 */
public class MTimeUtils {

	public static long secondsToMillis(long seconds) {
		return seconds * 1000;
	}

	/**
	 * @param timeMillis - milliseconds since the epoch
	 * @return the local date and time as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String format(long timeMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
	}
}
