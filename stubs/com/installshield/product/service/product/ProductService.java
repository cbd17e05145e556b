/*
 * Stand-in for InstallShield MultiPlatform (not served here): the product service. It answers from the
 * product it was given (the root bean id and the product properties that $P(...) resolves), runs the
 * product actions at install/uninstall time and keeps the summary of the last install and uninstall.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardServices;
import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ProductService {
	private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";
	private static final int INSTALL_SUMMARY = 2;
	private static final int UNINSTALL_SUMMARY = 4;

	private String rootBeanId;
	private Properties properties;
	private Map summaries = new HashMap();

	public ProductService(String rootBeanId, Properties properties) {
		this.rootBeanId = rootBeanId;
		this.properties = properties;
	}

	public String getProductTreeRoot(String productURL) throws ServiceException {
		return rootBeanId;
	}

	/** A product property, null when the product has none of that name. */
	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	/**
	 * @param summaryType 2 for the last install, 4 for the last uninstall
	 * @return the summary text under "summary.msg" (empty before the install/uninstall ran)
	 */
	public Properties getProductSummary(String productURL, int summaryType, String contentType) throws ServiceException {
		Properties summary = new Properties();
		String msg = (String) summaries.get(Integer.valueOf(summaryType));
		summary.setProperty("summary.msg", (msg == null) ? "" : msg);
		return summary;
	}

	public void install(ProductAction[] actions, WizardServices services) {
		run(actions, services, false);
	}

	public void uninstall(ProductAction[] actions, WizardServices services) {
		run(actions, services, true);
	}

	private void run(ProductAction[] actions, WizardServices services, boolean uninstall) {
		String operation = uninstall ? "uninstallation" : "installation";
		StringBuffer errors = new StringBuffer();
		for (int i = 0; i < actions.length; i++) {
			actions[i].setServices(services);
			try {
				if (uninstall) {
					actions[i].uninstall(new ProductActionSupport());
				} else {
					actions[i].install(new ProductActionSupport());
				}
			} catch (ProductException e) {
				errors.append('\n').append(LocalizedStringResolver.resolve(RESOURCES, operation + "Error"));
				errors.append(": ").append(e.getMessage());
			}
		}
		String outcome = (errors.length() == 0) ? "Successful" : "Failed";
		summaries.put(Integer.valueOf(uninstall ? UNINSTALL_SUMMARY : INSTALL_SUMMARY),
				LocalizedStringResolver.resolve(RESOURCES, "PureJavaProductServiceImpl." + operation + outcome) + errors);
	}
}
