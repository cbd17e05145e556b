/*
 * Checks TopazVersion comparison and parsing, lookup of deployment types by name, and the JNDI
 * environment that BizProcessUtilsCommon builds from configuration.
 */
package com.melsaro.topaz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.util.deployment.DeploymentType;

import java.util.Hashtable;

import javax.naming.Context;

import org.junit.Test;

public class TopazUtilTest {

	@Test
	public void comparesAndRefusesMalformed() throws Exception {
		TopazVersion current = new TopazVersion(TopazVersion.getCurrentTopazVersion());
		assertEquals(1, current.compareTo(new TopazVersion("6.1.9.9")));
		assertEquals(-1, current.compareTo(new TopazVersion(6, 2, 0, 1)));
		assertEquals(0, current.compareTo(new TopazVersion(6, 2, 0, 0)));
		assertTrue(current.isSameSubVersion(new TopazVersion("6.2.3.4")));
		// These are rejected: too few parts, a part of 100, and a non-numeric part.
		String[] bad = {"6.2", "6.100.0.0", "6.x.0.0"};
		for (int i = 0; i < bad.length; i++) {
			try {
				new TopazVersion(bad[i]);
				fail(bad[i]);
			} catch (IllegalTopazVersionException e) {
			}
		}
	}

	@Test
	public void deploymentTypeByName() {
		assertSame(DeploymentType.TWO_SERVER, DeploymentType.getTypeByName("twoserver"));
		// An unknown name returns null, not an exception.
		assertNull(DeploymentType.getTypeByName("sixserver"));
	}

	@Test
	public void bizProcessSettingsFromTopazConfiguration() throws Exception {
		Hashtable env = BizProcessUtilsCommon.getInitialContext().getEnvironment();
		assertEquals("org.jnp.interfaces.NamingContextFactory", env.get(Context.INITIAL_CONTEXT_FACTORY));
		assertEquals("true", env.get("jnp.disableDiscovery"));
		// For a named host, the provider URL becomes that host with port 1099.
		assertEquals("probe7:1099", BizProcessUtilsCommon.getInitialContext("probe7").getEnvironment().get(Context.PROVIDER_URL));
	}
}
