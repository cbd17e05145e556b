package com.melsaro.rum.engine.common.utils.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melsaro.rum.engine.common.http.HttpSettings;

import org.junit.Test;

public class ProbeHttpSettingsFactoryTest {

	@Test
	public void buildsTheSettingsFromConfProbes() throws Exception {
		HttpSettings settings = ProbeHttpSettingsFactory.getProbeSettings("10.1.2.3", "/rum/status");
		assertEquals("http://10.1.2.3:2020/rum/status", settings.getFullURL());
		assertFalse(settings.isUseAuth());
		assertFalse(settings.isUseSSL());
	}
}
