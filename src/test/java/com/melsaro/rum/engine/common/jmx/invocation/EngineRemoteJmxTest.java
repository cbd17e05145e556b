/*
 * Drives a test MBean through the engine's RMI-based JMX invocation and proxy factory after
 * starting the in-process JBossHost. TestModule appends a word to steps for each lifecycle hook it
 * receives, so the final string shows which transitions reached the module and in what order.
 * Create is invoked twice but appears once in the expected steps, so a repeated create must not
 * run createModule again.
 */
package com.melsaro.rum.engine.common.jmx.invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaro.rum.engine.common.configuration.RUMInitialContext;
import com.melsaro.rum.engine.common.jmx.management.RUMJMXServiceMBean;
import com.melsaro.rum.engine.common.jmx.management.RUMService;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import jbossstandin.JBossHost;

import org.junit.Test;

public class EngineRemoteJmxTest {

	/**
	 * Standard MBean rules require a management interface named after the class with the suffix
	 * MBean.
	 */
	public interface TestModuleMBean extends RUMJMXServiceMBean {
	}

	/** an engine module: records the steps of its life */
	public static class TestModule extends RUMService implements TestModuleMBean {
		/**
		 * Written by calls arriving through JMX and read by the test thread; StringBuffer's
		 * methods are synchronized.
		 */
		StringBuffer steps = new StringBuffer();

		public String getModuleName() {
			return "TestModule";
		}

		public void createModule() {
			steps.append("create ");
		}

		public void startModule() {
			steps.append("start ");
		}

		public void stopModule() {
			steps.append("stop ");
		}

		public void destroyModule() {
			steps.append("destroy");
		}
	}

	@Test
	public void drivesAModuleThroughTheRMIAdaptor() throws Exception {
		JBossHost.start();
		TestModule module = new TestModule();
		ObjectName name = new ObjectName("RUM.test:service=TestModule");
		// Registered straight in the platform server; the invocation layer reaches it through the
		// local initial context.
		ManagementFactory.getPlatformMBeanServer().registerMBean(module, name);

		JMXInvocation jmx = new RMIJMXInvocation();
		jmx.init(RUMInitialContext.getInstance().getLocalInitialContext());
		// The three strings form the name RUM.test:service=TestModule, the same name registered
		// above.
		jmx.invoke("RUM.test", "service", "TestModule", "create");
		jmx.invoke("RUM.test", "service", "TestModule", "create");
		jmx.invoke(name, "start", new Object[0], new String[0]);
		// The pattern matches every MBean in the RUM.test domain, and only this one was registered
		// there.
		assertEquals(1, jmx.queryMBeans("RUM.test:*").size());
		try {
			// No MBean is registered under this name, so the call must end in RUMException.
			jmx.invoke("RUM.test", "service", "NoSuchModule", "start");
			fail();
		} catch (RUMException expected) {
		}

		RMIMBeanProxyFactory factory = RMIMBeanProxyFactory.getLocalInstance();
		RUMJMXServiceMBean proxy = (RUMJMXServiceMBean) factory.createRMIMBeanProxy("RUM.test:service=TestModule", RUMJMXServiceMBean.class);
		assertEquals("Started", proxy.getStateString());
		assertEquals("TestModule", proxy.getModuleName());
		proxy.stop();
		proxy.destroy();
		assertEquals(5, proxy.getState());
		assertEquals("create start stop destroy", module.steps.toString());
		try {
			// Asking for this name with this interface is expected to throw RUMException.
			factory.createRMIMBeanProxy("RUM.modules", "service", "ClusterManager", RUMJMXServiceMBean.class);
			fail();
		} catch (RUMException notThatInterface) {
		}
	}
}
