/*
 * Switches the default time zone to GMT+02:00 to check DateUtil's offset and day calculation
 * outside GMT, restoring the previous zone in finally.
 */
package com.melsaro.rum.repository.sqlutils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/**
 * Day starts computed outside GMT
 */
public class DateUtilTest {

	@Test
	public void offsetOfTheLocalZone() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			assertEquals(7200000, DateUtil.GetGMTOffset());
			assertEquals(86400000L, DateUtil.GetDayForTime(2 * 86400000L + 3600000L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
