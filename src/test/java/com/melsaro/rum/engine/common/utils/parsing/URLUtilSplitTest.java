/*
 * Checks how URLUtil handles queries. It splits a query into a map with percent-decoding and a
 * chosen pair separator, maps a name with no value to "", and extracts the query part of a URL,
 * giving null when there is no '?'.
 */
package com.melsaro.rum.engine.common.utils.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class URLUtilSplitTest {

	@Test
	public void splitsAndDecodesTheQuery() {
		Map params = new HashMap();
		// By default only '&' separates pairs, so ";y=2" stays inside x's value. "empty=" and a
		// bare "flag" both map to "".
		URLUtil.splitParameters(params, "q=a%20b&empty=&flag&x=1;y=2");
		assertEquals("a b", params.get("q"));
		assertEquals("", params.get("empty"));
		assertEquals("", params.get("flag"));
		assertEquals("1;y=2", params.get("x"));

		params.clear();
		// With ';' given as the separator, "x=1;y=2" splits into two pairs.
		URLUtil.splitParameters(params, "x=1;y=2", true, ';');
		assertEquals("1", params.get("x"));
		assertEquals("2", params.get("y"));
	}

	@Test
	public void urlWithoutQuestionMarkHasNoQuery() {
		assertNull(URLUtil.extractURLQuery("http://www.example.com/shop/login"));
		assertEquals("a=1", URLUtil.extractURLQuery("http://www.example.com/shop/login?a=1"));
	}

	@Test
	public void unknownEncodingLeavesValuesEncoded() {
		Map params = new HashMap();
		// An unknown charset name is expected to leave the value undecoded instead of throwing.
		URLUtil.splitParameters(params, "q=a%20b", false, ';', true, "no-such-charset");
		assertEquals("a%20b", params.get("q"));
	}
}
