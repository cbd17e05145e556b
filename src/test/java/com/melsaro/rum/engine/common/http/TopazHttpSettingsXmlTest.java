/*
 * Saves TopazHttpSettings into a new XML document and rebuilds them from that document's string
 * form, checking that URL, credentials, proxy and SSL settings come back equal. Passwords must be
 * recovered from the XML even though their plain text does not appear in it. Malformed XML is
 * expected to surface as HttpConfigurationException.
 */
package com.melsaro.rum.engine.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.rum.engine.common.xml.ElementWrapper;

import java.io.File;

import org.junit.Test;

public class TopazHttpSettingsXmlTest {

	@Test
	public void settingsSurviveTheXmlRoundTrip() throws Exception {
		HttpConnectionParams params = new HttpConnectionParams();
		params.setUrl("http://bac:8080/topaz");
		params.setUseAuth(true);
		params.setAuthUserName("admin");
		params.setAuthPassword("s3cret");
		params.setUseProxy(true);
		// On loading, this URL is split into host "proxy" and port 3128.
		params.setProxyURL("http://proxy:3128");
		params.setProxyUserName("pu");
		params.setProxyPassword("pp");
		TopazHttpSettings settings = new TopazHttpSettings(params);

		ElementWrapper root = ElementWrapper.createNewDocument("http_settings");
		settings.saveToDOM(root);
		String xml = root.writeToString();
		assertFalse(xml.contains("s3cret")); // passwords are kept encrypted

		TopazHttpSettings loaded = new TopazHttpSettings(xml);
		assertEquals("http://bac:8080/topaz", loaded.getFullURL());
		assertEquals("admin", loaded.getAuthUserName());
		assertEquals("s3cret", loaded.getAuthPassword());
		assertEquals("proxy", loaded.getProxyHost());
		assertEquals(3128, loaded.getProxyPort());
		// Proxy authentication is never switched on directly here, so it is expected to follow
		// from the proxy user name and password being set.
		assertTrue(loaded.isUseProxyAuth());
		assertEquals("pp", loaded.getProxyPassword());
	}

	@Test
	public void sslSettingsSurviveTheXmlRoundTrip() throws Exception {
		TopazHttpSettings settings = new TopazHttpSettings();
		settings.setBaseTopazURL("https://bac/topaz");
		settings.setSSLCertValidationSettings(false, false, true);
		// The two passwords are those of the key store and of the private key, checked separately
		// after loading.
		settings.setSSLKeystore(new File("/opt/rum/bac.jks"), "kspw", "pkpw");

		ElementWrapper root = ElementWrapper.createNewDocument("http_settings");
		settings.saveToDOM(root);
		TopazHttpSettings loaded = new TopazHttpSettings(root.writeToString());
		// The whole SSL configuration is compared through equals, so every field that equals
		// covers must survive the round trip.
		assertEquals(settings.getSSLSettings(), loaded.getSSLSettings());
		assertEquals("kspw", new String(loaded.getKeystorePassword()));
		assertEquals("pkpw", new String(loaded.getPrivateKeyPassword()));
	}

	@Test(expected = HttpConfigurationException.class)
	public void badXmlIsAConfigurationError() throws Exception {
		// The attribute value is cut off, so the string is not well-formed XML.
		new TopazHttpSettings("<http_settings url=");
	}
}
