/*
 * Converts between a 32-character GUID and an application GUID, which is that GUID with the
 * application id appended.
 */
package com.melsaro.rum.engine.common.utils;

public class GUIDUtils {

	public static String bbGuidToApplicationGuid(String bbGUID, int applicationId) {
		return new StringBuffer().append(bbGUID).append(applicationId).toString();
	}

	/**
	 * Input shorter than 32 characters makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String applicationGuidToBBGuid(String applicationGUID) {
		return applicationGUID.substring(0, 32);// 32 is BB GUID's length
	}

	public static boolean isValidBBGUID(String bbGUID) {
		return (bbGUID != null && bbGUID.length() == 32);
	}
}
