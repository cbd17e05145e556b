/*
 * Supplies the engine's current time in milliseconds, passes general formatting to the shared time
 * utilities, and writes a Calendar as a compact timestamp into a caller's buffer through one
 * shared two-digit formatter.
 */
package com.melsaro.rum.engine.common.time;

import com.melsaro.infra.utils.time.MTimeManager;
import com.melsaro.infra.utils.time.MTimeUtils;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Calendar;

public class Time {
	private static NumberFormat df = new DecimalFormat("00");
	private static FieldPosition fp = new FieldPosition(0);

	public static long getEasyTime() {
		return MTimeUtils.secondsToMillis(MTimeManager.getEasyTime());
	}

	public static String format(long timeMilis) {
		return MTimeUtils.format(timeMilis);
	}

	/**
	 * Synchronized because the static DecimalFormat and FieldPosition are shared by all callers.
	 * Calendar months start at zero, hence the +1; for 5 March 2021 09:07:03 this appends
	 * 20210305-090703, with only the year left unpadded.
	 */
	public static synchronized StringBuffer formatYYYYMMDDHHMMSS(Calendar calendar, StringBuffer toAppend) {
		toAppend.append(calendar.get(Calendar.YEAR));
		df.format(calendar.get(Calendar.MONTH) + 1, toAppend, fp);
		df.format(calendar.get(Calendar.DAY_OF_MONTH), toAppend, fp);
		toAppend.append('-');
		df.format(calendar.get(Calendar.HOUR_OF_DAY), toAppend, fp);
		df.format(calendar.get(Calendar.MINUTE), toAppend, fp);
		return df.format(calendar.get(Calendar.SECOND), toAppend, fp);
	}
}
