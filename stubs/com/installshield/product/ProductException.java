/*
 * Stand-in for InstallShield MultiPlatform (not served here): a product action's failure, which the
 * product service records in the install/uninstall summary.
 */
package com.installshield.product;

public class ProductException extends Exception {

	public ProductException(String message) {
		super(message);
	}
}
