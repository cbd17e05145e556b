package com.melsaro.infra.utils.lang;

/**
 * <p> String helpers </p>
 */
public class StringUtils {

	/**
	 * @return true when the string is null or has no characters
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
