/*
 * Stand-in for InstallShield MultiPlatform (not served here): the product service's strings that its
 * install/uninstall summaries are written with (InstallFailedCondition looks for them there).
 */
package com.installshield.product.i18n;

import java.util.ListResourceBundle;

public class ProductResources extends ListResourceBundle {

	protected Object[][] getContents() {
		return new Object[][] {
			{"PureJavaProductServiceImpl.installationSuccessful", "The installation was successful."},
			{"PureJavaProductServiceImpl.installationFailed", "The installation failed."},
			{"PureJavaProductServiceImpl.installationCanceled", "The installation was canceled."},
			{"PureJavaProductServiceImpl.uninstallationSuccessful", "The uninstallation was successful."},
			{"PureJavaProductServiceImpl.uninstallationFailed", "The uninstallation failed."},
			{"installationError", "Installation error"},
			{"uninstallationError", "Uninstallation error"}};
	}
}
