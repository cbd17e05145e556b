package com.melsaro.security.legacy;

/**
 * A plain reversible scrambling of a string (field 2 of LegacySecurityUtils.getLegacyString):
 * each character is xor-ed with a fixed key and written as four hex digits.
 */
public class LegacyCrypt
{
	private static final String KEY = "LegacyCrypt";

	public static String encrypt(String strIn)
	{
		StringBuffer out = new StringBuffer(strIn.length() * 4);
		for (int i = 0; i < strIn.length(); i++)
		{
			int c = strIn.charAt(i) ^ KEY.charAt(i % KEY.length());
			out.append(Integer.toHexString(c | 0x10000).substring(1).toUpperCase());
		}
		return out.toString();
	}

	public static String decrypt(String strIn)
	{
		StringBuffer out = new StringBuffer(strIn.length() / 4);
		for (int i = 0; i < strIn.length() / 4; i++)
		{
			int c = Integer.parseInt(strIn.substring(i * 4, i * 4 + 4), 16);
			out.append((char) (c ^ KEY.charAt(i % KEY.length())));
		}
		return out.toString();
	}
}
