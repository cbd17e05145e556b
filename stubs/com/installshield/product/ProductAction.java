/*
 * Stand-in for InstallShield MultiPlatform (not served here): a bean of the product tree that the product
 * service runs at install and uninstall time. It resolves strings through the wizard's services.
 */
package com.installshield.product;

import com.installshield.wizard.WizardServices;

import java.io.IOException;

public class ProductAction {
	private WizardServices services;

	public void install(ProductActionSupport support) throws ProductException {
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
	}

	/** Packs the action's own class into the installer. */
	public void build(ProductBuilderSupport support) {
		try {
			support.putClass(getClass().getName());
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	public String resolveString(String s) {
		return services.resolveString(s);
	}

	/** Called by the product service before it runs the action. */
	public void setServices(WizardServices services) {
		this.services = services;
	}
}
