/*
 * Round-trips strings through LegacySecurityUtils.getLegacyString, using true to encrypt and false
 * to decrypt.
 */
package com.melsaro.security.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LegacySecurityUtilsTest {

	@Test
	public void encryptThenDecryptField1() {
		String encrypted = LegacySecurityUtils.getLegacyString("s3cret pass", 1, true);
		assertFalse(encrypted.equals("s3cret pass"));
		assertEquals("s3cret pass", LegacySecurityUtils.getLegacyString(encrypted, 1, false));
		// With field 0, the string is returned unchanged.
		assertEquals("plain", LegacySecurityUtils.getLegacyString("plain", 0, true));
	}

	@Test
	public void passwordsOf128To255BytesComeBack() {
		// A 200-character password sits in the 128 to 255 byte range and must survive the round
		// trip.
		String longPassword = new String(new char[200]).replace('\0', 'p');
		assertEquals(longPassword, LegacySecurityUtils.getLegacyString(LegacySecurityUtils.getLegacyString(longPassword, 1, true), 1, false));
	}
}
