package com.melsaro.rum.install.wizard.action;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.melsaro.rum.install.wizard.condition.PermissionCheck;
import com.melsaro.rum.install.wizard.validator.RUMMysqlUserGroupNameValidator;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.*;

/** The pre-install checks. */
public class InstallerChecksTest {
	/**
	 * Messages are kept in the order they were shown, so the assertions check both their text and
	 * their order.
	 */
	private List messages = new ArrayList();
	private Wizard wizard = new Wizard(new ConsoleWizardUI() {
		public void displayUserMessage(String title, String message, int type) {
			messages.add(message);
		}
	}, new File("."));

	/**
	 * Installs the product and registry services, runs the check, and returns its verdict joined
	 * with the exit code. For example, "older" with exit code -1 gives "older-1".
	 */
	private String existingIs(String installedVersion) {
		Properties product = new Properties();
		product.setProperty("displayName", "RUM");
		product.setProperty("rum.key.UID", "rum-uid");
		product.setProperty("rum.key.version.major", "8");
		product.setProperty("rum.key.version.minor", "1");
		product.setProperty("rum.key.version.maintenance", "0");
		product.setProperty("rum.key.version.update", "0");
		wizard.getServices().putService("productService", new ProductService("rum", product));
		wizard.getServices().putService("registryService", new RegistryService(new SoftwareObject[] {new SoftwareObject(
				new SoftwareObjectKey("rum-uid", new SoftwareVersion(installedVersion)), "/opt/RUM")}));
		HandleExistingInstallationWizardAction check = new HandleExistingInstallationWizardAction();
		// The prompts for older and same installations are off, so only the newer case shows a
		// message.
		check.setInstallOverOlderShowMessage(false);
		check.setInstallOverSameShowMessage(false);
		wizard.addBean("existing", check);
		check.execute(null);
		return check.getExistingIs() + wizard.getExitCode();
	}

	@Test
	public void existingInstallationOlderSameNewer() {
		// An installed 8.0.9 is older than 8.1.0.0.
		assertEquals("older-1", existingIs("8.0.9"));
		assertEquals("same-1", existingIs("8.1"));
		assertEquals("newer0", existingIs("8.10.0.0"));
		assertEquals(Arrays.asList("A newer version of RUM (8.10.0.0) is installed on this machine than the one you are installing (8.1.0.0)."), messages);
		// A wizard with a null UI runs silently. The newer case is still expected to leave exit
		// code 0.
		wizard = new Wizard(null, new File(".")); // silent mode
		assertEquals("newer0", existingIs("8.10.0.0"));
	}

	@Test
	public void nonAdminUserAndBadUserGroupName() {
		WizardBean panel = new WizardBean();
		wizard.addBean("rumSettings", panel);
		String user = System.getProperty("user.name");
		// user.name is set to "nobody" so PermissionCheck sees a user who is not root. It is
		// restored in finally so that later tests see the real name.
		System.setProperty("user.name", "nobody");
		try {
			PermissionCheck admin = new PermissionCheck();
			admin.setWizardBean(panel);
			assertFalse(admin.evaluate());
		} finally {
			System.setProperty("user.name", user);
		}
		RUMMysqlUserGroupNameValidator validator = new RUMMysqlUserGroupNameValidator();
		validator.setField(panel, new UserInputField("MySQL group", "rum_grp"));
		// The underscore makes "rum_grp" invalid, while "rumgrp" passes.
		assertFalse(validator.validate());
		validator.setField(panel, new UserInputField("MySQL group", "rumgrp"));
		assertTrue(validator.validate());
		// The permission check and the failed validation each report one message through the UI,
		// in that order.
		assertEquals(Arrays.asList("You must be logged on as root to install.", "MySQL group may hold only lower-case letters and digits."), messages);
	}
}
