/*
 * Maps health status codes to display names and back, through two maps filled once by the static
 * initializer. Both directions throw IllegalArgumentException for anything unregistered:
 * toString(5) gives "WARNING", while toString(3) throws.
 */
package com.melsaro.rum.engine.common.jmx.management;

import java.util.HashMap;
import java.util.Map;

public class HealthStatusConsts {

	public static final int HEALTH_STATUS_NOT_INIT	= -1;
	public static final int HEALTH_STATUS_BAD 		= 0;
	public static final int HEALTH_STATUS_WARNING 	= 5;
	public static final int HEALTH_STATUS_OK 		= 10;
	
	/**
	 * Written only during class initialization, through addToMaps.
	 */
	private static Map integerToString = new HashMap();
	private static Map stringToInteger = new HashMap();
	
	static {
		addToMaps(HEALTH_STATUS_NOT_INIT, "NOT_INIT");
		addToMaps(HEALTH_STATUS_BAD, "ERROR");
		addToMaps(HEALTH_STATUS_WARNING, "WARNING");
		addToMaps(HEALTH_STATUS_OK, "OK");
	}
	
	/**
	 * Registers each pair in both directions; the maps stay exact inverses only while every code
	 * and every name is registered once.
	 */
	private static void addToMaps(int intStatus, String stringStatus) {
		Integer integerStatus = new Integer(intStatus);
		integerToString.put(integerStatus, stringStatus);
		stringToInteger.put(stringStatus, integerStatus);
	}
	
	public static String toString(int intStatus) {
		String stringStatus = (String) integerToString.get(new Integer(intStatus));
		if (stringStatus != null) {
			return stringStatus;
		} else {
			throw new IllegalArgumentException("Undefined Health Status Const [" + intStatus + "]");
		}
	}
	
	public static int parseAsInt(String stringStatus) {
		// Unboxes the parsed value; an unknown or null string throws inside parseAsInteger before
		// intValue is reached.
		return parseAsInteger(stringStatus).intValue();
	}
	
	public static Integer parseAsInteger(String stringStatus) {
		Integer integerStatus = (Integer) stringToInteger.get(stringStatus);
		if (integerStatus != null) {
			return integerStatus;
		} else {
			throw new IllegalArgumentException("Undefined Health Status string Const [" + stringStatus + "]");
		}
	}
	
	
}
