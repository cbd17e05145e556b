/*
 * Stand-in for InstallShield MultiPlatform (not served here): a bean of the wizard (panel, action).
 */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WizardBean {
	private Wizard wizard;
	private String beanId = "";

	void setWizard(Wizard wizard, String beanId) {
		this.wizard = wizard;
		this.beanId = beanId;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public String getBeanId() {
		return beanId;
	}

	public WizardServices getServices() {
		return wizard.getServices();
	}

	public Object getService(String name) throws ServiceException {
		return getServices().getService(name);
	}

	/** A resource packed into the installer at build time, null when there is none of that name. */
	public URL getResource(String name) {
		return wizard.getResource(name);
	}

	/** Resolves the $P, $W, $D, $J and $L macros in s; one that cannot be resolved is left as it is. */
	public String resolveString(String s) {
		return getServices().resolveString(s);
	}

	/**
	 * As resolveString, but fails on a macro that cannot be resolved.
	 * @throws IllegalArgumentException naming the macros left unresolved
	 */
	public String resolveStringWithValidation(String s) {
		List unresolved = new ArrayList();
		String resolved = getServices().resolve(s, unresolved);
		if (!unresolved.isEmpty()) {
			throw new IllegalArgumentException("cannot resolve " + unresolved + " in " + s);
		}
		return resolved;
	}

	/** Writes an event to the wizard log (to System.err while the bean is in no wizard). */
	public void logEvent(Object source, String type, Object message) {
		if (wizard == null) {
			System.err.println(source.getClass().getName() + ", " + type + ", " + message);
		} else {
			wizard.getWizardLog().logEvent(source, type, message);
		}
	}

	/** Packs the bean's own class into the installer. */
	public void build(WizardBuilderSupport support) {
		try {
			support.putClass(getClass().getName());
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}
}
