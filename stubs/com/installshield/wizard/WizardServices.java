/*
 * Stand-in for InstallShield MultiPlatform (not served here): the wizard's services by name, and the
 * resolution of the string macros the beans use:
 *   $P(name)            a product property (productService)
 *   $W(beanId.property) a property of a wizard bean (its getter)
 *   $D(temp), $D(home)  the temporary and the user's home directory
 *   $J(name)            a Java system property
 *   $L(bundle, key, args...) a resource bundle string with its arguments formatted in
 * Macros nest; one that cannot be resolved is left as it is.
 */
package com.installshield.wizard;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

public class WizardServices {
	private Wizard wizard;
	private Map services = new HashMap();

	WizardServices(Wizard wizard) {
		this.wizard = wizard;
	}

	public void putService(String name, Object service) {
		services.put(name, service);
	}

	public Object getService(String name) throws ServiceException {
		Object service = services.get(name);
		if (service == null) {
			throw new ServiceException("service not available: " + name);
		}
		return service;
	}

	public String resolveString(String s) {
		return resolve(s, null);
	}

	/** Resolves s, adding each macro that cannot be resolved to unresolved (when not null). */
	String resolve(String s, List unresolved) {
		if (s == null) {
			return null;
		}
		StringBuffer out = new StringBuffer();
		int from = 0;
		for (int at = s.indexOf('$'); at >= 0; at = s.indexOf('$', at + 1)) {
			int end = (at + 2 < s.length() && "PWDJL".indexOf(s.charAt(at + 1)) >= 0 && s.charAt(at + 2) == '(')
					? closingParenthesis(s, at + 2) : -1;
			if (end < 0 || at < from) {
				continue;
			}
			List args = new ArrayList();
			int argStart = at + 3;
			for (int i = argStart; i <= end; i++) {
				if (i == end || (s.charAt(i) == ',' && s.charAt(at + 1) == 'L')) {
					args.add(resolve(s.substring(argStart, i), unresolved).trim());
					argStart = i + 1;
				} else if (s.charAt(i) == '(') {
					i = closingParenthesis(s, i);
				}
			}
			String value = evaluate(s.charAt(at + 1), args);
			if (value == null) {
				value = s.substring(at, end + 1);
				if (unresolved != null) {
					unresolved.add(value);
				}
			}
			out.append(s.substring(from, at)).append(value);
			from = end + 1;
		}
		return out.append(s.substring(from)).toString();
	}

	private static int closingParenthesis(String s, int open) {
		int depth = 0;
		for (int i = open; i < s.length(); i++) {
			if (s.charAt(i) == '(') {
				depth++;
			} else if (s.charAt(i) == ')' && --depth == 0) {
				return i;
			}
		}
		return -1;
	}

	private String evaluate(char macro, List args) {
		String name = (String) args.get(0);
		switch (macro) {
			case 'P':
				ProductService product = (ProductService) services.get("productService");
				return (product == null) ? null : product.getProperty(name);
			case 'W':
				int dot = name.indexOf('.');
				WizardBean bean = (dot < 0) ? null : wizard.getBean(name.substring(0, dot));
				if (bean == null) {
					return null;
				}
				try {
					String property = name.substring(dot + 1);
					return String.valueOf(bean.getClass().getMethod("get" + Character.toUpperCase(property.charAt(0))
							+ property.substring(1), new Class[0]).invoke(bean, new Object[0]));
				} catch (Exception e) {
					return null;
				}
			case 'D':
				return name.equals("temp") ? System.getProperty("java.io.tmpdir")
						: name.equals("home") ? System.getProperty("user.home") : null;
			case 'J':
				return System.getProperty(name);
			default:
				try {
					return LocalizedStringResolver.resolve(name, (String) args.get(1), args.subList(2, args.size()).toArray());
				} catch (MissingResourceException e) {
					return null;
				} catch (IndexOutOfBoundsException e) {
					return null;
				}
		}
	}
}
