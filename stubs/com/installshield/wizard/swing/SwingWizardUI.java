/*
 * Stand-in for InstallShield MultiPlatform (not served here): the Swing wizard UI. The project only tests
 * for it (instanceof), so it has no members of its own.
 */
package com.installshield.wizard.swing;

import com.installshield.wizard.WizardUI;

public abstract class SwingWizardUI implements WizardUI {
}
