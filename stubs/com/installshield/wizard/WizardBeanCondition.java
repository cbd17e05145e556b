/*
 * Stand-in for InstallShield MultiPlatform (not served here): a condition on a wizard bean.
 */
package com.installshield.wizard;

import java.io.IOException;

public abstract class WizardBeanCondition {
	private WizardBean wizardBean;

	public void setWizardBean(WizardBean wizardBean) {
		this.wizardBean = wizardBean;
	}

	public WizardBean getWizardBean() {
		return wizardBean;
	}

	/** 1: the condition holds when evaluateTrueCondition is true (the only form this stand-in evaluates). */
	public int getEvaluate() {
		return 1;
	}

	public boolean evaluate() {
		return evaluateTrueCondition() == (getEvaluate() == 1);
	}

	protected abstract boolean evaluateTrueCondition();

	public abstract String defaultName();

	public abstract String describe();

	public boolean isImmutable() {
		return false;
	}

	/** Packs the condition's own class into the installer. */
	public void build(WizardBuilderSupport support) {
		try {
			support.putClass(getClass().getName());
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	public void logEvent(Object source, String type, Object message) {
		if (wizardBean == null) {
			System.err.println(source.getClass().getName() + ", " + type + ", " + message);
		} else {
			wizardBean.logEvent(source, type, message);
		}
	}
}
