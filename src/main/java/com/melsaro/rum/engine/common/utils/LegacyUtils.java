/*
 * Passes text, encoding and the legacy flag straight to LegacySecurityUtils and returns its result
 * unchanged.
 */
package com.melsaro.rum.engine.common.utils;

import com.melsaro.security.legacy.LegacySecurityUtils;

public class LegacyUtils {

	public static String getLegacyString(String text, int encoding, boolean isLegacy) {
		return LegacySecurityUtils.getLegacyString(text, encoding, isLegacy);
	}
}
