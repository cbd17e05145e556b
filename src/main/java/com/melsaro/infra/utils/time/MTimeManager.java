package com.melsaro.infra.utils.time;

/**
 * <p> The time source of the engine </p>
 */
public class MTimeManager {

	/**
	 * @return the current time in seconds since the epoch
	 */
	public static long getEasyTime() {
		return System.currentTimeMillis() / 1000;
	}
}
