/*
 * Stand-in for InstallShield MultiPlatform (not served here): the AWT wizard UI. The project only tests
 * for it (instanceof), so it has no members of its own.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

public abstract class AWTWizardUI implements WizardUI {
}
