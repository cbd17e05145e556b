/*
 * Tests BacMsamMonitorsRegistry with monitors registered both in the test JVM and from a second
 * JVM over RMI, as seen through the manager MBean's operations. It also tests how getStatisticsMap
 * parses customer IDs. main is the body of that second JVM: it signals on standard output once
 * registered and waits on standard input before unregistering.
 */
package com.melsaro.topaz.util.msam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManager;
import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import jbossstandin.JBossHost;

import org.junit.Test;

public class MsamMonitorsRegistryTest {

	/** a monitor as an application writes one */
	public static class DiskMonitor implements BacMsamMonitor {
		private String name;
		/**
		 * Holds the last array passed to getStatistics, so the tests can see which customer IDs
		 * were parsed.
		 */
		int[] customers;

		public DiskMonitor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public List getDetailNames() {
			return Collections.singletonList("disk");
		}

		public MsamStatus calcOverallStatus(Map map) {
			return MsamStatus.ERROR;
		}

		public Map callMonitor() {
			Map results = new HashMap();
			results.put("disk", new MsamDescribedStatus("full", MsamStatus.ERROR));
			return results;
		}

		public Statistics getStatistics(int[] custArray) {
			customers = custArray;
			return new Statistics();
		}

		public String getNameResourceKey() {
			// The statistics map is keyed by this resource key, not by the monitor name.
			return name + ".key";
		}

		public String getHACServiceName() {
			return "hac";
		}
	}

	/** a client JVM (no MBeanServer of its own): registers a monitor over RMI, unregisters it on a line of input */
	public static void main(String[] args) throws Exception {
		DiskMonitor monitor = new DiskMonitor(args[0]);
		BacMsamMonitorsRegistry.registerMonitor(monitor);
		// The parent reads lines until this one, so it must come after registration.
		System.out.println("registered");
		// Blocks until the parent writes a line, keeping the monitor registered while the parent
		// checks it.
		System.in.read();
		BacMsamMonitorsRegistry.unregisterMonitor(monitor);
		// The parent checks for exit code 0.
		System.exit(0);
	}

	@Test
	public void monitorsRegisteredLocallyAndOverRMI() throws Exception {
		JBossHost.start();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName manager = new ObjectName("Topaz:service=MSAM monitors manager");
		DiskMonitor local = new DiskMonitor("LocalMonitor");
		BacMsamMonitorsRegistry.registerMonitor(local);

		// The child uses the same Java, classpath and rum.home. Its error output is merged so
		// readLine sees everything it prints.
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Drum.home=" + System.getProperty("rum.home"),
				getClass().getName(), "RemoteMonitor").redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			for (String line = out.readLine(); !"registered".equals(line); line = out.readLine()) {
				// A null line means the child ended before it registered.
				assertNotNull("the client ended before registering", line);
			}
			String[] names = ((String) server.invoke(manager, "showAvaliableMonitors", null, null)).split(",");
			assertEquals(new HashSet(Arrays.asList(new String[] {"LocalMonitor", "RemoteMonitor"})), new HashSet(Arrays.asList(names)));
			String[] sig = {String.class.getName()};
			// Calling the remote monitor yields its overall status followed by each detail with
			// its description and status.
			assertEquals("Overall Status=Error; disk=(full, Error)", server.invoke(manager, "callMonitor", new Object[] {"RemoteMonitor"}, sig));

			// Entries are separated by '#', and each is a monitor name, '$', then comma-separated
			// customer IDs; here the local monitor gets 1 and 2 and the remote one gets 3.
			Map statistics = (Map) server.invoke(manager, "getStatisticsMap", new Object[] {"LocalMonitor$1, 2#RemoteMonitor$3"}, sig);
			assertEquals(new HashSet(Arrays.asList(new String[] {"LocalMonitor.key", "RemoteMonitor.key"})), statistics.keySet());
			// Sorted so the check does not depend on the order of the parsed IDs.
			Arrays.sort(local.customers);
			assertEquals("[1, 2]", Arrays.toString(local.customers));

			// The newline releases the child's read so it unregisters and exits.
			client.getOutputStream().write('\n');
			client.getOutputStream().flush();
			assertTrue(client.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, client.exitValue());
			BacMsamMonitorsRegistry.unregisterMonitor(local);
			// With both monitors gone, the list is an empty string.
			assertEquals("", server.invoke(manager, "showAvaliableMonitors", null, null));
		} finally {
			// Ensures the child process never outlives a failed test.
			client.destroy();
		}
	}

	@Test
	public void statisticsSkipNonNumericCustomerInTheMiddle() throws Exception {
		BacMsamMonitorsManager manager = new BacMsamMonitorsManager();
		// The manager is started directly, without JBossHost.
		manager.start();
		DiskMonitor monitor = new DiskMonitor("LocalMonitor");
		manager.registerMonitor(monitor);
		// The non-numeric "x" in the middle is skipped, and IDs 1 and 2 still reach the monitor.
		Map statistics = manager.getStatisticsMap("LocalMonitor$1, x, 2");
		assertEquals(Collections.singleton("LocalMonitor.key"), statistics.keySet());
		Arrays.sort(monitor.customers);
		assertEquals("[1, 2]", Arrays.toString(monitor.customers));
	}
}
