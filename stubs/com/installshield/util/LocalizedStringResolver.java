/*
 * Stand-in for InstallShield MultiPlatform (not served here): resolves a key of a resource bundle,
 * formatting the arguments into it (java.text.MessageFormat). Also serves the $L(bundle, key, args) macro.
 */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

	/**
	 * @throws java.util.MissingResourceException when the bundle or the key is not found
	 */
	public static String resolve(String bundle, String key, Object[] args) {
		return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), args);
	}

	public static String resolve(String bundle, String key) {
		return resolve(bundle, key, new Object[0]);
	}
}
