package com.melsaro.security.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LegacySecurityUtilsTest {

	@Test
	public void encryptThenDecryptFields1And2() {
		for (int field = 1; field <= 2; field++) {
			String encrypted = LegacySecurityUtils.getLegacyString("s3cret pass", field, true);
			assertFalse(encrypted.equals("s3cret pass"));
			assertEquals("s3cret pass", LegacySecurityUtils.getLegacyString(encrypted, field, false));
		}
		assertEquals("plain", LegacySecurityUtils.getLegacyString("plain", 0, true));
	}
}
