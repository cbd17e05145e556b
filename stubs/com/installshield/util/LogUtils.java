/*
 * Stand-in for InstallShield MultiPlatform (not served here): the project only packs this class into the
 * installer (WizardBuilderSupport.putClass), so it has no members.
 */
package com.installshield.util;

public class LogUtils {
}
