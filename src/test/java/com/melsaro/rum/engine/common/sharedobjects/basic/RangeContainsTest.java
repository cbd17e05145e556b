package com.melsaro.rum.engine.common.sharedobjects.basic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RangeContainsTest {

	@Test
	public void containsItsBoundsAndComparesUnsigned() {
		Range range = new Range(new IP("10.0.0.1"), new IP("10.0.0.255"));
		assertTrue(range.isContain(new IP("10.0.0.1")));
		assertTrue(range.isContain(new IP("10.0.0.255")));
		assertFalse(range.isContain(new IP("10.0.1.0")));

		Range high = new Range(new IP("128.0.0.0"), new IP("255.255.255.255"));
		assertTrue(high.isContain(new IP("200.1.1.1")));
		assertFalse(high.isContain(new IP("127.255.255.255")));
		assertTrue(new IP("127.0.0.1").smallerThan(new IP("200.0.0.1")));
	}

	@Test(expected = IPFormatException.class)
	public void refusesAnAddressWithoutFourOctets() {
		// Only three octets.
		new IP("10.0.1");
	}
}
