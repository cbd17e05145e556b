/*
 * Stand-in for InstallShield MultiPlatform (not served here): reads the Windows registry through "reg query".
 * Root 4 is HKEY_LOCAL_MACHINE.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Win32RegistryService {
	private static final int HKEY_LOCAL_MACHINE = 4;

	public boolean keyExists(int root, String key) throws ServiceException {
		return query(root, key, null) != null;
	}

	/** True when the key has no values and no subkeys (or does not exist). */
	public boolean isKeyEmpty(int root, String key) throws ServiceException {
		List lines = query(root, key, null);
		return lines == null || lines.size() <= 1;
	}

	public boolean valueExists(int root, String key, String name) throws ServiceException {
		return query(root, key, name) != null;
	}

	/** The data of the value, "" when there is none. */
	public String getStringValue(int root, String key, String name, boolean expand) throws ServiceException {
		List lines = query(root, key, name);
		for (int i = 0; lines != null && i < lines.size(); i++) {
			String[] fields = ((String) lines.get(i)).trim().split("\\s{4}", 3);
			if (fields.length == 3 && fields[0].equals(name)) {
				return fields[2];
			}
		}
		return "";
	}

	/** The non-blank lines "reg query" prints for the key (or its value), null when it does not exist. */
	private List query(int root, String key, String name) throws ServiceException {
		if (root != HKEY_LOCAL_MACHINE) {
			throw new ServiceException("unsupported registry root: " + root);
		}
		List command = new ArrayList();
		command.add("reg");
		command.add("query");
		command.add("HKLM\\" + key);
		if (name != null) {
			command.add("/v");
			command.add(name);
		}
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			List lines = new ArrayList();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.trim().length() > 0) {
					lines.add(line);
				}
			}
			return (process.waitFor() == 0) ? lines : null;
		} catch (Exception e) {
			throw new ServiceException("cannot query the registry key " + key, e);
		}
	}
}
