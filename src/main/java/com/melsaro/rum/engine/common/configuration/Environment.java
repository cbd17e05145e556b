/*
 * Derives the engine's directory layout once from the rum.home system property and hands out the
 * resulting path strings from a lazily built single instance. Construction fails with RUMException
 * when rum.home is unset or empty. Because the exception escapes before instance is assigned, a
 * later getInstance call tries again.
 */
package com.melsaro.rum.engine.common.configuration;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.utils.FileUtils;

import java.io.File;

public class Environment
{
	private static final String			CONF_DIR							= "conf";
	private static final String			PERSISTENT_DIR						= "persistency";
	private static final String			LOG_DIR								= "log";
	private static final String			DETAILED_LOG_DIR					= LOG_DIR + File.separator + "detailed";
	private static final String			DAT_DIR								= "dat";
	private static final String			XMBEAN_DATA_SUFFIX_DIR				= "xmbean-attrs";
	private static volatile Environment	instance							= null;
	private String						rumHome								= null;
	private String						configurationBasicPath				= "";
	private String						configurationCommonPath				= "";
	private String						persistencyPath						= "";
	private String						logPath								= "";
	private String						datPath								= "";
	private String						jmxAttributesPersistentPath			= "";

	public static Environment getInstance() throws RUMException
	{
		if (instance == null)
		{
			synchronized (Environment.class)
			{
				if (instance == null)
				{
					instance = new Environment();
				}
			}// synchronized
		}
		return instance;
	}

	private Environment() throws RUMException
	{
		init();
	}

	private void init() throws RUMException
	{
		rumHome = getSystemProperty("rum.home");
		// This check runs before any path is built, so no getter returns a path based on a missing
		// home.
		if (rumHome == null || rumHome.length() == 0)
		{
			throw new RUMException("Environment variable 'rum.home' is not defined !!!");
		}
		// With rum.home set to /opt/rum on a system using '/', this gives /opt/rum/conf and then
		// the common path /opt/rum/conf/common.
		configurationBasicPath = rumHome + File.separatorChar + CONF_DIR;
		configurationCommonPath = configurationBasicPath + File.separatorChar + "common";
		persistencyPath = rumHome + File.separatorChar + PERSISTENT_DIR;
		// Only the persistency directory and log/detailed are passed to FileUtils.ensureDirReady;
		// the conf and dat paths are computed without that call.
		FileUtils.ensureDirReady(rumHome, PERSISTENT_DIR);
		logPath = rumHome + File.separatorChar + LOG_DIR;
		FileUtils.ensureDirReady(rumHome, DETAILED_LOG_DIR);
		datPath = rumHome + File.separatorChar + DAT_DIR;
		// This path is built from a different system property than rum.home, so it can lie outside
		// the engine's home directory.
		jmxAttributesPersistentPath = getSystemProperty("jboss.server.data.dir") + File.separatorChar
				+ XMBEAN_DATA_SUFFIX_DIR;
	}// function

	public String getRUMHome()
	{
		return rumHome;
	}// function

	public String getConfPath()
	{
		return configurationBasicPath;
	}// function

	public String getConfCommonPath()
	{
		return configurationCommonPath;
	}// function

	public String getPersistencyPath()
	{
		return persistencyPath;
	}// function

	public String getSystemProperty(String property)
	{
		return System.getProperty(property);
	}// function

	public String getLogPath()
	{
		return logPath;
	}// function

	public String getDatPath()
	{
		return this.datPath;
	}

	public String getXmbeanDataDir()
	{
		return this.jmxAttributesPersistentPath;
	}
}// class
