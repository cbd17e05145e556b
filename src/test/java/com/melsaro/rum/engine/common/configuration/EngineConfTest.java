/*
 * Reads the environment, common and probe configuration singletons against the shipped
 * configuration tree under the rum.home system property, and checks how LocalHostAddress compares
 * strings with this host. The expected numbers and strings are those of the shipped files, so
 * editing those files means editing these assertions.
 */
package com.melsaro.rum.engine.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class EngineConfTest {

	@Test
	public void readsTheShippedConf() throws Exception {
		Environment env = Environment.getInstance();
		assertEquals(new File(System.getProperty("rum.home"), "conf" + File.separator + "common").getPath(), env.getConfCommonPath());
		assertTrue(new File(env.getPersistencyPath()).isDirectory());

		CommonProperties common = CommonProperties.getInstance();
		// 28800000 ms is eight hours.
		assertEquals(28800000L, common.getIgnoreDataOlderThanMS());
		assertEquals("8080", common.getRumConsolePort());
		assertFalse(common.shouldRecoverOpenSessions());
		// An unknown key yields the given default.
		assertEquals("dflt", common.getProperty("NoSuchKey", "dflt"));

		// the file's keys over the built-in defaults; no probe.<ip>.properties for this probe
		Properties probe = ProbeProperties.getInstance().getProbePropertiesByIP("10.1.2.3");
		assertEquals("22", probe.getProperty(ProbeProperties.NETWORKHANDLER_CONNECTION_PORT));
	}

	@Test
	public void localHostAddressKnowsThisHost() {
		LocalHostAddress local = LocalHostAddress.getInstance();
		// equals takes a String and matches this host's IP or name; the upper-cased name still
		// matches, so the name comparison ignores case, and null gives false instead of throwing.
		assertTrue(local.equals(local.getLocalHostIP()));
		assertTrue(local.equals(local.getLocalHostName().toUpperCase()));
		assertFalse(local.equals("192.0.2.77"));
		assertFalse(local.equals((String) null));
	}
}
