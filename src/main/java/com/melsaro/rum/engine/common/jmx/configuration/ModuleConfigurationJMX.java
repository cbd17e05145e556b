/*
 * Base for module configuration beans: it keeps the module name and builds a version string from
 * the manifest of the jar holding the concrete subclass.
 */
package com.melsaro.rum.engine.common.jmx.configuration;

import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.Attributes;

public abstract class ModuleConfigurationJMX implements ModuleConfiguration {

	private String name;
	
	protected ModuleConfigurationJMX(String name) {
		super();
		this.name = name;
	}

	public String getModuleName() {
		return name;
	}

	public String getBuildNumber() {
		try {
			String className = getClass().getName();
			// The simple class name plus ".class" lets getResource find the class file relative to
			// the subclass's own package.
			className = className.substring(className.lastIndexOf('.') + 1) + ".class";
			URL jarUrl = getClass().getResource(className);
			JarURLConnection jconn = (JarURLConnection)jarUrl.openConnection();
		
			Attributes attr = jconn.getManifest().getAttributes("BAC");
		
			String buildNumber = attr.getValue("MIC-Build-number");
			String version = attr.getValue("Implementation-Version");
			String time = attr.getValue("MIC-Build-Time");
			// For example, version 2.0, build 17 and time T give "Version 2.0, build 17 at T"; an
			// absent attribute prints as null.
			return new StringBuffer().append("Version ").
				append(version).append(", build ").append(buildNumber)
				.append(" at ").append(time).toString();
		} catch (Throwable e) {
			// Any failure returns the exception's message, which may be null; this covers a class
			// not loaded from a jar or a missing manifest section.
			return e.getMessage();
		}
	}

}
