package com.melsaro.rum.engine.common.utils.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.rum.engine.common.configuration.ProbeProperties;
import com.melsaro.rum.engine.common.http.CustomSSLSocketFactory;
import com.melsaro.rum.engine.common.http.HttpSettings;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ProbeHttpSettingsFactoryTest {

	@Test
	public void buildsTheSettingsFromConfProbes() throws Exception {
		HttpSettings settings = ProbeHttpSettingsFactory.getProbeSettings("10.1.2.3", "/rum/status");
		assertEquals("http://10.1.2.3:2020/rum/status", settings.getFullURL());
		assertFalse(settings.isUseAuth());
		assertFalse(settings.isUseSSL());
	}

	@Test
	public void sslProbeChecksTrustAndHostNameUnlessToldNot() throws Exception {
		// The path comes from ProbeProperties for this IP, so the file written here is the one
		// getProbeSettings reads. It is deleted in finally so that no later run finds it.
		File probeFile = new File(ProbeProperties.getInstance().getProbePropertiesFilenameByIP("10.1.2.4"));
		FileWriter w = new FileWriter(probeFile);
		w.write("connection.http.ssl=true\n");
		w.close();
		try {
			HttpSettings settings = ProbeHttpSettingsFactory.getProbeSettings("10.1.2.4", "/rum/status");
			// The file sets neither check, so the socket factory's defaults are expected:
			// untrusted certificates refused and host names validated.
			CustomSSLSocketFactory factory = (CustomSSLSocketFactory) settings.getProtocol().getSocketFactory();
			assertFalse(factory.isAcceptAllUntrusted());
			assertTrue(factory.isValidateHostName());
		} finally {
			probeFile.delete();
		}
	}
}
