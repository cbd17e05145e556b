/*
 * Checks the values given when XML configuration leaves parts out. HttpConnectionParams is built
 * from an element with only a url and a Proxy flag. TransactionSnapshotModeConfiguration is given
 * the mode tag empty, set to true, or absent.
 */
package com.melsaro.rum.engine.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.utils.configuration.TransactionSnapshotModeConfiguration;

import org.junit.Test;

public class XmlDefaultsTest {

	@Test
	public void missingChildrenAndAttributesGiveTheDefaults() throws Exception {
		// Only the url and useProxy are given, so authentication is expected off and the proxy URL
		// null. Trust and expiry validation are expected to default to on.
		HttpConnectionParams params = new HttpConnectionParams(ElementWrapper.parse(
				"<http_settings url='http://bac/'><Proxy useProxy='true'/></http_settings>"));
		assertEquals("http://bac/", params.getUrl());
		assertFalse(params.isUseAuth());
		assertTrue(params.isUseProxy());
		assertNull(params.getProxyURL());
		assertTrue(params.isValidateTrusted());
		assertTrue(params.isValidateExpired());
	}

	@Test
	public void snapshotModeIsOffUnlessSaidOn() throws Exception {
		// An empty transaction_snapshot_mode element counts as off. The next call passes the mode
		// element itself as the root, and is_on is still found there.
		assertFalse(TransactionSnapshotModeConfiguration.isTrxSnapshotModeOn(
				ElementWrapper.parse("<conf><transaction_snapshot_mode/></conf>")));
		assertTrue(TransactionSnapshotModeConfiguration.isTrxSnapshotModeOn(
				ElementWrapper.parse("<transaction_snapshot_mode><is_on>true</is_on></transaction_snapshot_mode>")));
	}

	@Test
	public void snapshotModeIsOffWithoutItsTag() throws Exception {
		// With no mode tag at all the answer is off, not an exception.
		assertFalse(TransactionSnapshotModeConfiguration.isTrxSnapshotModeOn(ElementWrapper.parse("<conf/>")));
	}
}
