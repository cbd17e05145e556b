/*
 * Stand-in for InstallShield MultiPlatform (not served here): the wizard log. Events are appended to the
 * file its log output names (macros resolved when writing).
 */
package com.installshield.wizard.service;

import com.installshield.wizard.WizardServices;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class WizardLog {
	private WizardServices services;
	private String logOutput = "$D(temp)/log.txt";

	public WizardLog(WizardServices services) {
		this.services = services;
	}

	public String getLogOutput() {
		return logOutput;
	}

	public void setLogOutput(String logOutput) {
		this.logOutput = logOutput;
	}

	public synchronized void logEvent(Object source, String type, Object message) {
		String line = "(" + new Date() + "), " + source.getClass().getName() + ", " + type + ", " + message;
		try {
			File file = new File(services.resolveString(logOutput));
			file.getAbsoluteFile().getParentFile().mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(file, true));
			out.println(line);
			out.close();
		} catch (IOException e) {
			System.err.println(line);
		}
	}
}
