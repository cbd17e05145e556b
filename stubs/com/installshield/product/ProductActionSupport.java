/*
 * Stand-in for InstallShield MultiPlatform (not served here): handed to ProductAction.install/uninstall;
 * the project's actions use none of its members.
 */
package com.installshield.product;

public class ProductActionSupport {
}
