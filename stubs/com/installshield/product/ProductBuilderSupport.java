/*
 * Stand-in for InstallShield MultiPlatform (not served here): the builder of a product bean; it packs
 * into the same installer directory as the wizard's builder.
 */
package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;

public class ProductBuilderSupport extends WizardBuilderSupport {

	public ProductBuilderSupport(File installerDir) {
		super(installerDir);
	}
}
