/*
 * Stand-in for InstallShield MultiPlatform (not served here): the security service, answering for the
 * current user: on Windows an administrator (who may run "net session"), elsewhere root (user.name).
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

public class SecurityService {

	public boolean isCurrentUserAdmin() throws ServiceException {
		if (!System.getProperty("os.name").startsWith("Windows")) {
			return "root".equals(System.getProperty("user.name"));
		}
		try {
			Process process = new ProcessBuilder(new String[] {"net", "session"}).redirectErrorStream(true).start();
			while (process.getInputStream().read() >= 0) {
			}
			return process.waitFor() == 0;
		} catch (Exception e) {
			throw new ServiceException("cannot check the current user", e);
		}
	}
}
