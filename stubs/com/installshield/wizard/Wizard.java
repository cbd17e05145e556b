/*
 * Stand-in for InstallShield MultiPlatform (not served here): the wizard that runs the beans. It holds the UI,
 * the services (file, security and system services of this machine, plus those the installer gives it),
 * the wizard log, the beans by id (for $W(...)) and the resources the builder packed into the installer directory.
 */
package com.installshield.wizard;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Wizard {
	private WizardUI ui;
	private File installerDir;
	private WizardServices services = new WizardServices(this);
	private WizardLog wizardLog = new WizardLog(services);
	private Map beans = new HashMap();
	private int exitCode = -1;

	/**
	 * @param ui the user interface, null for a silent wizard
	 * @param installerDir the directory WizardBuilderSupport packed the installer into
	 */
	public Wizard(WizardUI ui, File installerDir) {
		this.ui = ui;
		this.installerDir = installerDir;
		services.putService("fileService", new FileService());
		services.putService("securityService", new SecurityService());
		services.putService("systemUtilService", new SystemUtilService());
		if (System.getProperty("os.name").startsWith("Windows")) {
			services.putService("win32RegistryService", new Win32RegistryService());
		}
	}

	/** Adds a bean to the wizard under its bean id. */
	public void addBean(String beanId, WizardBean bean) {
		beans.put(beanId, bean);
		bean.setWizard(this, beanId);
	}

	WizardBean getBean(String beanId) {
		return (WizardBean) beans.get(beanId);
	}

	URL getResource(String name) {
		File file = new File(installerDir, name);
		try {
			return file.isFile() ? file.toURI().toURL() : null;
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public WizardUI getUI() {
		return ui;
	}

	public WizardLog getWizardLog() {
		return wizardLog;
	}

	public WizardServices getServices() {
		return services;
	}

	/** Ends the wizard: no further bean runs. */
	public void exit(int exitCode) {
		this.exitCode = exitCode;
	}

	/** The code the wizard exited with, -1 while it runs. */
	public int getExitCode() {
		return exitCode;
	}
}
