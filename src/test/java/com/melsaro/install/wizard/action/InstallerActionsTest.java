/*
 * Runs installer wizard actions against a console wizard in a temporary folder. It checks that a
 * log row reaches the HTML log and the wizard log is renamed after the product, and that building
 * the log and process actions packs LogUtil. It checks that process actions keep the exit code,
 * the whole output and the error output, that a build-time resource comes back runnable beside an
 * unpacked archive, and that clean-up leaves only _jvm and _uninst.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.ProductAction;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.melsaro.install.product.action.ExecuteProcessPA;
import com.melsaro.rum.install.wizard.action.AddExternalArchiveWA;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

/** The installer actions as a wizard runs them. */
public class InstallerActionsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Properties product = new Properties();
	private Wizard wizard;

	/**
	 * Each call makes a fresh wizard under the temp folder with a product service named rum whose
	 * displayName is RUM Engine; product stays a field because the clean-up test sets
	 * installLocation after the service is registered and still expects the action to use it.
	 */
	private Wizard wizard() throws Exception {
		wizard = new Wizard(new ConsoleWizardUI(), tmp.newFolder("installer"));
		product.setProperty("displayName", "RUM Engine");
		wizard.getServices().putService("productService", new ProductService("rum", product));
		return wizard;
	}

	private static String read(File f) throws Exception {
		// ISO-8859-1 maps each byte to one char, so the whole file reads back unchanged.
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	@Test
	public void logRowsReachTheHtmlLogAndTheWizardLogIsRenamed() throws Exception {
		String home = System.getProperty("user.home");
		// user.home points at the temp folder, where the renamed wizard log is expected, and is
		// restored in finally.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			wizard().getWizardLog().setLogOutput(tmp.getRoot() + "/log.txt");
			// Written before the rename, to check that the renamed log keeps earlier content.
			wizard.getWizardLog().logEvent(this, "msg", "before the rename");
			InitCustomLogNameWizardAction init = new InitCustomLogNameWizardAction();
			LogWA row = new LogWA();
			// $P(displayName) is expected to resolve from the product properties to RUM Engine, as
			// the asserted row shows.
			row.setLogMessage("$P(displayName) row");
			row.setLogLevel(LogWA.FLOW_LEVEL);
			wizard.addBean("initLog", init);
			wizard.addBean("log", row);
			init.execute(null);
			row.execute(null);
			// The row's cells are the FLW level, the logging class, the method execute and the
			// resolved message.
			assertTrue(read(new File(init.getCustomLogName())).contains("<td>FLW</td><td>" + LogWA.class.getName() + "</td><td>execute</td><td>RUM Engine row</td>"));
			// The display name appears with its space turned to an underscore, and log.txt must be
			// gone afterwards.
			assertTrue(init.getIsLogName().startsWith(tmp.getRoot() + "/RUM_Engine."));
			assertTrue(read(new File(init.getIsLogName())).contains("before the rename"));
			assertFalse(new File(tmp.getRoot(), "log.txt").exists());
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void logAndProcessActionsPackTheLoggingClassAtBuild() throws Exception {
		File logInstaller = tmp.newFolder("logInstaller");
		File processInstaller = tmp.newFolder("processInstaller");
		// Each action builds into its own folder, so one build cannot supply the other's LogUtil
		// class.
		new LogWA().build(new WizardBuilderSupport(logInstaller));
		new ExecuteProcessWA().build(new WizardBuilderSupport(processInstaller));
		assertTrue(new File(logInstaller, "classes/com/melsaro/install/util/LogUtil.class").isFile());
		assertTrue(new File(processInstaller, "classes/com/melsaro/install/util/LogUtil.class").isFile());
	}

	@Test
	public void processResultsHoldExitCodeAndWholeOutput() throws Exception {
		ExecuteProcessWA wa = new ExecuteProcessWA();
		wa.setProcessName("sh");
		// Prints 100000 lines, writes to stderr and exits 3, so the action must read long output
		// fully and keep stderr apart.
		wa.setArguments(new String[] {"-c", "seq 1 100000; echo failed >&2; exit 3"});
		wizard().addBean("process", wa);
		wa.execute(null);
		assertEquals("3", wa.getResultCode());
		// split drops the trailing empty string, so 100000 lines give 100000 parts.
		assertEquals(100000, wa.getStdOutput().split("\n").length);
		assertTrue(wa.getStdOutput().endsWith("\n100000\n"));
		assertEquals("failed\n", wa.getStdError());

		ExecuteProcessPA pa = new ExecuteProcessPA();
		// Run through the product service's uninstall; java -version is expected to exit 0 and
		// print its version on stderr.
		pa.setProcessNameForUninstall("$J(java.home)/bin/java");
		pa.setArgumentsForUninstall(new String[] {"-version"});
		((ProductService) wizard.getServices().getService("productService")).uninstall(new ProductAction[] {pa}, wizard.getServices());
		assertEquals("0", pa.getResultCode());
		assertTrue(pa.getStdError().contains(System.getProperty("java.version")));
	}

	@Test
	public void resourcePutAtBuildTimeIsExtractedRunnable() throws Exception {
		File script = tmp.newFile("setup.sh");
		Files.write(script.toPath(), "#!/bin/sh\necho ok\n".getBytes());
		File archive = tmp.newFile("lib.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		zip.putNextEntry(new ZipEntry("lib/a.txt"));
		zip.close();
		ExternalResourceWA resource = new ExternalResourceWA();
		resource.setBuildTimePath(script.getPath());
		resource.setIsRunnableFile(true);
		AddExternalArchiveWA lib = new AddExternalArchiveWA();
		lib.setBuildTimePath(archive.getPath());
		wizard().addBean("resource", resource);
		wizard.addBean("lib", lib);
		// The builder writes into the folder the wizard was created on, where the archive's
		// lib/a.txt is expected to be unpacked.
		WizardBuilderSupport builder = new WizardBuilderSupport(new File(tmp.getRoot(), "installer"));
		resource.build(builder);
		lib.build(builder);
		assertTrue(new File(tmp.getRoot(), "installer/lib/a.txt").isFile());

		// At run time the script is extracted to getRunTimePath with the same bytes, executable
		// because isRunnableFile was set.
		resource.execute(null);
		File extracted = new File(resource.getRunTimePath());
		assertTrue(extracted.canExecute());
		assertEquals("#!/bin/sh\necho ok\n", read(extracted));
	}

	@Test
	public void cleanUpKeepsJvmAndUninstaller() throws Exception {
		File location = tmp.newFolder("RUM");
		// The chained && makes the assertion fail if any directory already exists or cannot be
		// made.
		assertTrue(new File(location, "_jvm/bin").mkdirs() && new File(location, "_uninst").mkdir() && new File(location, "lib/ext").mkdirs());
		assertTrue(new File(location, "_jvm/bin/java").createNewFile() && new File(location, "lib/ext/a.jar").createNewFile()
				&& new File(location, "readme.txt").createNewFile());
		InstallLocationCleanUpWA cleanUp = new InstallLocationCleanUpWA();
		wizard().addBean("cleanUp", cleanUp);
		product.setProperty("installLocation", location.getPath());
		cleanUp.execute(null);
		assertEquals("0", cleanUp.getResultCode());
		String[] left = location.list();
		Arrays.sort(left);
		assertEquals(Arrays.asList("_jvm", "_uninst"), Arrays.asList(left));
		assertTrue(new File(location, "_jvm/bin/java").exists());
		// A second run on the already cleaned folder must report 0 as well.
		cleanUp.execute(null);
		assertEquals("0", cleanUp.getResultCode());
	}
}
