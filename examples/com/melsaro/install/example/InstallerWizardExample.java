/*
 * Builds a set of installer beans, runs the install steps one by one, then seeds a RUM database
 * and runs the uninstall steps, printing each bean's outcome after it runs. The wizard, its
 * product and registry services, and the builders all share one work directory under the system
 * temp directory. The settings bean is the anchor that the conditions and the group-name validator
 * attach to. The order matters. The setup script bean must run before anything that references its
 * run-time path. The database rows and the conf file must exist before the uninstall beans run.
 */
package com.melsaro.install.example;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.melsaro.install.product.action.ExecuteProcessPA;
import com.melsaro.install.util.PlatformInfo;
import com.melsaro.install.wizard.action.ExecuteProcessWA;
import com.melsaro.install.wizard.action.ExternalResourceWA;
import com.melsaro.install.wizard.action.InitCustomLogNameWizardAction;
import com.melsaro.install.wizard.action.InstallLocationCleanUpWA;
import com.melsaro.install.wizard.action.LogWA;
import com.melsaro.install.wizard.condition.InterfaceModeWC;
import com.melsaro.rum.install.api.wizard.action.GetNumberOfRUMSeconderyMachineWA;
import com.melsaro.rum.install.api.wizard.action.UninstallRUMFromDbAPIWA;
import com.melsaro.rum.install.wizard.action.Detect3rdPartyRebootNeededWizardAction;
import com.melsaro.rum.install.wizard.action.HandleExistingInstallationWizardAction;
import com.melsaro.rum.install.wizard.condition.InstallFailedCondition;
import com.melsaro.rum.install.wizard.condition.PermissionCheck;
import com.melsaro.rum.install.wizard.validator.RUMMysqlUserGroupNameValidator;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;
import com.melsaro.rum.repository.managdb.ruminstallation.InstallType;
import com.melsaro.rum.repository.managdb.ruminstallation.RUMInstallAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Properties;

/**
 * Plays the InstallShield wizard (the stand-in under stubs/) over the installer beans: builds them into an
 * installer directory, runs the install sequence into $D(temp)/rum-installer-example/RUM, then the uninstall
 * sequence against the MariaDB schema -Ddb.schema (rum_example) on -Ddb.host (127.0.0.1) as -Ddb.user/-Ddb.password
 * (rum/rum), printing each bean's result fields.
 */
public class InstallerWizardExample {
	/**
	 * Shared by the product key property and the registry entry, so both describe the same
	 * product.
	 */
	private static final String UID = "7d3ab6f1c2e64a1f9e0b5c8d4f2a1e93";

	public static void main(String[] args) throws Exception {
		// Every path hangs off this directory, so repeated runs reuse and overwrite the same tree.
		File work = new File(System.getProperty("java.io.tmpdir"), "rum-installer-example");
		File location = new File(work, "RUM");
		File installer = new File(work, "installer");
		new File(location, "_jvm").mkdirs();
		new File(location, "_uninst").mkdirs();
		// The conf directory must exist before rum_conf.properties is written into it near the
		// end; FileOutputStream does not create parent directories.
		new File(location, "conf").mkdirs();
		// The script echoes its first argument. Run with "install" it prints "RUM setup: install";
		// run with "uninstall" it prints "RUM setup: uninstall".
		File script = new File(work, PlatformInfo.isWindows() ? "setup.cmd" : "setup.sh");
		FileOutputStream out = new FileOutputStream(script);
		out.write((PlatformInfo.isWindows() ? "@echo RUM setup: %1\r\n" : "#!/bin/sh\necho RUM setup: $1\n").getBytes());
		out.close();

		// what the wizard is given: the product to install and the products installed on this machine
		Properties product = new Properties();
		// The keys carry the "rumEngine" prefix that the ProductService is created with below. The
		// version parts make up 8.1.0.0.
		product.setProperty("displayName", "Real User Monitor Engine");
		product.setProperty("installLocation", location.getPath());
		product.setProperty("rumEngine.key.UID", UID);
		product.setProperty("rumEngine.key.version.major", "8");
		product.setProperty("rumEngine.key.version.minor", "1");
		product.setProperty("rumEngine.key.version.maintenance", "0");
		product.setProperty("rumEngine.key.version.update", "0");
		// Uses the same installer directory as both builder supports, so build output and the
		// running wizard agree.
		Wizard wizard = new Wizard(new ConsoleWizardUI(), installer);
		ProductService productService = new ProductService("rumEngine", product);
		wizard.getServices().putService("productService", productService);
		// Registers the same UID at 8.0.2 at this install location, so an older version of the
		// product appears as already installed.
		wizard.getServices().putService("registryService", new RegistryService(new SoftwareObject[] {
				new SoftwareObject(new SoftwareObjectKey(UID, new SoftwareVersion("8.0.2")), location.getPath())}));

		// the beans with the fields the installer sets
		InitCustomLogNameWizardAction initLog = new InitCustomLogNameWizardAction();
		LogWA log = new LogWA();
		// The $P(...) names match the displayName and installLocation properties set above.
		log.setLogMessage("Installing $P(displayName) into $P(installLocation)");
		log.setLogLevel(LogWA.FLOW_LEVEL);
		HandleExistingInstallationWizardAction existing = new HandleExistingInstallationWizardAction();
		existing.setInstallOverOlderShowMessage(false);
		// A plain bean registered as "rumSettings". It has no behaviour of its own here; it only
		// gives the conditions and the validator a bean to attach to.
		WizardBean settings = new WizardBean();
		Detect3rdPartyRebootNeededWizardAction reboot = new Detect3rdPartyRebootNeededWizardAction();
		ExternalResourceWA setupScript = new ExternalResourceWA();
		setupScript.setBuildTimePath(script.getPath());
		setupScript.setIsRunnableFile(true);
		ExecuteProcessWA runSetup = new ExecuteProcessWA();
		// "setupScript" must match that bean's id in ids, and setupScript must execute before this
		// bean so its runTimePath is set.
		runSetup.setProcessName("$W(setupScript.runTimePath)");
		runSetup.setArguments(new String[] {"install"});
		GetNumberOfRUMSeconderyMachineWA secondaries = new GetNumberOfRUMSeconderyMachineWA();
		secondaries.setDbType("mysql");
		UninstallRUMFromDbAPIWA removeHost = new UninstallRUMFromDbAPIWA();
		removeHost.setDbType("mysql");
		InstallLocationCleanUpWA cleanUp = new InstallLocationCleanUpWA();
		// This array and beans are parallel: index i pairs an id with its bean. Reordering or
		// adding to one without the other registers beans under the wrong ids.
		String[] ids = {"initLog", "log", "existing", "rumSettings", "reboot", "setupScript", "runSetup", "secondaries", "removeHost", "cleanUp"};
		WizardBean[] beans = {initLog, log, existing, settings, reboot, setupScript, runSetup, secondaries, removeHost, cleanUp};
		PermissionCheck admin = new PermissionCheck();
		InterfaceModeWC console = new InterfaceModeWC();
		console.setInterfaceMode(InterfaceModeWC.CONSOLE);
		InstallFailedCondition installFailed = new InstallFailedCondition();
		WizardBeanCondition[] conditions = {admin, console, installFailed};
		RUMMysqlUserGroupNameValidator groupName = new RUMMysqlUserGroupNameValidator();
		groupName.setField(settings, new UserInputField("MySQL user group", "rumgrp"));
		ExecuteProcessPA javaVersion = new ExecuteProcessPA();
		// The install direction runs java -version. The uninstall direction runs the setup script
		// with "uninstall", so one product action serves both directions.
		javaVersion.setProcessNameForInstall("$J(java.home)/bin/java");
		javaVersion.setArgumentsForInstall(new String[] {"-version"});
		javaVersion.setProcessNameForUninstall("$W(setupScript.runTimePath)");
		javaVersion.setArgumentsForUninstall(new String[] {"uninstall"});

		// build
		WizardBuilderSupport builder = new WizardBuilderSupport(installer);
		// Each bean is added to the wizard under its id before it is built.
		for (int i = 0; i < beans.length; i++) {
			wizard.addBean(ids[i], beans[i]);
			beans[i].build(builder);
		}
		// Each condition is bound to the settings bean before it is built.
		for (int i = 0; i < conditions.length; i++) {
			conditions[i].setWizardBean(settings);
			conditions[i].build(builder);
		}
		// The product action gets its own ProductBuilderSupport over the same installer directory.
		javaVersion.build(new ProductBuilderSupport(installer));
		print("build", "requiredServices=" + builder.getRequiredServices() + " buildCanceled=" + builder.isBuildCanceled());

		// install
		initLog.execute(null);
		print("InitCustomLogNameWizardAction", "customLogName=" + initLog.getCustomLogName() + " isLogName=" + initLog.getIsLogName());
		log.execute(null);
		existing.execute(null);
		print("HandleExistingInstallationWizardAction", "existingInstallationFound=" + existing.getExistingInstallationFound()
				+ " existingIs=" + existing.getExistingIs() + " wizard exit code=" + wizard.getExitCode());
		print("PermissionCheck", "evaluate=" + admin.evaluate());
		print("InterfaceModeWC(console)", "evaluate=" + console.evaluate());
		print("RUMMysqlUserGroupNameValidator", "validate=" + groupName.validate());
		// The reboot check runs and prints only on Windows.
		if (PlatformInfo.isWindows()) {
			reboot.execute(null);
			print("Detect3rdPartyRebootNeededWizardAction", "isRebootNeeded=" + reboot.getIsRebootNeeded());
		}
		setupScript.execute(null);
		print("ExternalResourceWA", "runTimePath=" + setupScript.getRunTimePath());
		runSetup.execute(null);
		print("ExecuteProcessWA", "resultCode=" + runSetup.getResultCode() + " stdOutput=" + runSetup.getStdOutput().trim() + " stdError=" + runSetup.getStdError().trim());
		// Goes through the product service with the wizard's services, so javaVersion runs its
		// install-direction process.
		productService.install(new ProductAction[] {javaVersion}, wizard.getServices());
		print("ExecuteProcessPA(install)", "resultCode=" + javaVersion.getResultCode() + " stdError=" + javaVersion.getStdError().trim());
		// Evaluated after every install step, so it sees the results of the steps above.
		print("InstallFailedCondition", "evaluate=" + installFailed.evaluate());

		// the RUM DB as the installer's settings step leaves it: this host the primary, one secondary host
		DBConnectionProperties db = new DBConnectionProperties(System.getProperty("db.host", "127.0.0.1"), 3306,
				System.getProperty("db.schema", "rum_example"), System.getProperty("db.user", "rum"), System.getProperty("db.password", "rum"), null);
		try {
			// A DBConnectionException here means there is nothing to drop, so it is ignored and
			// the run continues.
			new RUMManageDBImpl().dropDBSchema(db);
		} catch (DBConnectionException e) {
			// no schema left by an earlier run
		}
		// This host is registered as primary (true) and one other host as secondary (false), so
		// the secondary count starts at 1.
		RUMInstallAPI.installRUMToDB(db, DBType.MYSQL, InstallType.PRIMARY, true,
				InetAddress.getLocalHost().getHostAddress(), InetAddress.getLocalHost().getHostName());
		RUMInstallAPI.installRUMToDB(db, DBType.MYSQL, InstallType.SECONDARY, false, "10.0.0.2", "rum-secondary");
		Properties conf = new Properties();
		conf.setProperty("db.host", db.getHost());
		conf.setProperty("db.port", String.valueOf(db.getPort()));
		conf.setProperty("db.schema", db.getDbName());
		conf.setProperty("db.user", db.getUser());
		// Only the password is stored encrypted, using the install location. The other entries are
		// written in plain text.
		conf.setProperty("db.password", RUMInstallAPI.encryptDBPassword(db.getPassword(), location.getPath()));
		out = new FileOutputStream(new File(location, "conf/rum_conf.properties"));
		conf.store(out, null);
		out.close();

		// uninstall
		secondaries.execute(null);
		print("GetNumberOfRUMSeconderyMachineWA", "resultCode=" + secondaries.getResultCode() + " numberOfMachinesFound=" + secondaries.getNumberOfMachinesFound());
		// The same product action now runs its uninstall-direction process, the setup script with
		// "uninstall".
		productService.uninstall(new ProductAction[] {javaVersion}, wizard.getServices());
		print("ExecuteProcessPA(uninstall)", "resultCode=" + javaVersion.getResultCode() + " stdOutput=" + javaVersion.getStdOutput().trim());
		removeHost.execute(null);
		print("UninstallRUMFromDbAPIWA", "resultCode=" + removeHost.getResultCode() + " secondaries left="
				+ RUMInstallAPI.getSecondaryMachinesCount(db, DBType.MYSQL));
		// Runs last, after every step that uses files under the install location; the listing
		// shows what remains there.
		cleanUp.execute(null);
		print("InstallLocationCleanUpWA", "resultCode=" + cleanUp.getResultCode() + " left=" + Arrays.asList(location.list()));
	}

	/**
	 * Prints one line in the form "== <bean>: <results>".
	 */
	private static void print(String bean, String results) {
		System.out.println("== " + bean + ": " + results);
	}
}
