/*
 * Loads key/value settings from common.properties in the common configuration directory supplied
 * by Environment, layered over built-in defaults, and serves them through one lazily created
 * instance. The first getInstance call runs init, which builds the Properties object with the
 * defaults table as its fallback before reading the file. Every failure path therefore still
 * leaves the defaults readable. The getters all read that shared static object, and the typed ones
 * convert its string values.
 */
package com.melsaro.rum.engine.common.configuration;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;

public class CommonProperties
{
	private static Category							log							= LogFactory.getEasyLog(CommonProperties.class);
	private static String							PROPERTY_IGNORE_DATA_OLDER_THAN					= "IgnoreDataOlderThanMS";
	private static String							PROPERTY_DEFAULT_URL_ENCODING			= "DefaultURLEncoding";
	private static final String						PROPERTY_RUM_CONSOLE_PORT				= "RUMConsolePort";
	private static final String						PROPERTY_RUM_CONSOLE_PROTOCOL			= "RUMConsoleProtocol";
	private static final String						PROPERTY_RUM_RECOVER_OPEN_SESSIONS			= "RecoverOpenSessions";
	private static Properties						defaultProperties						= new Properties();

	static
	{
		// 28800000 read as milliseconds is 28,800,000 / 3,600,000 = 8 hours. It is stored as a
		// string because Properties.getProperty returns only String values and gives null for any
		// other type.
		defaultProperties.put(PROPERTY_IGNORE_DATA_OLDER_THAN, String.valueOf(28800000));
		defaultProperties.put(PROPERTY_DEFAULT_URL_ENCODING, "UTF-8");
	}

	private static String							COMMON_PROPERTIES_FILE_NAME				= "common.properties";
	private static volatile CommonProperties			instance								= null;
	private static Properties						commonProperties						= null;

	public static CommonProperties getInstance()
	{
		// Double-checked locking: the volatile field lets this unsynchronized check see a fully
		// built instance. The second check inside the lock stops two threads that both saw null
		// from loading the file twice.
		if (instance == null)
		{
			synchronized (CommonProperties.class)
			{
				if (instance == null)
				{
					instance = new CommonProperties();
				}
			}// synchronized
		}
		return instance;
	}

	private CommonProperties()
	{
		init();
	}

	private static void init()
	{
		FileInputStream fis = null;
		try
		{
			// defaults are in place even if the environment or the file is unavailable
			commonProperties = new Properties(defaultProperties);
			String commonPropertiesFullPath = Environment.getInstance().getConfCommonPath() + File.separator + COMMON_PROPERTIES_FILE_NAME;
			fis = new FileInputStream(commonPropertiesFullPath);
			// Keys in the file shadow same-named defaults, and keys absent from the file still
			// resolve through the defaults table.
			commonProperties.load(fis);
		}
		catch (RUMException e)
		{
			// A missing rum.home setting arrives here as RUMException before any stream is opened,
			// so fis stays null and the finally block skips the close.
			log.warn("File " + COMMON_PROPERTIES_FILE_NAME + " Does not exist. Using defaults: " + defaultProperties, e);
		}
		catch (FileNotFoundException fnfe)
		{
			log.warn("File " + COMMON_PROPERTIES_FILE_NAME + " Does not exist. Using defaults: " + defaultProperties, fnfe);
		}
		catch (IOException ioe)
		{
			log.warn("File " + COMMON_PROPERTIES_FILE_NAME + " Does not exist. Using defaults: " + defaultProperties, ioe);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e1)
				{
					log.debug(e1);
				}
			}
		}
	}

	/**
	 * Get property IgnoreDataOlderThanMS from file common.properties.
	 * 
	 * @return IgnoreDataOlderThanMS property if exists or its default value,
	 *         from type long.
	 */
	public long getIgnoreDataOlderThanMS()
	{
		String value = commonProperties.getProperty(PROPERTY_IGNORE_DATA_OLDER_THAN);
		// Throws NumberFormatException if the file sets a non-numeric value; with no entry in the
		// file it parses the default of 8 hours.
		return Long.parseLong(value);
	}

	/**
	 * Get property DefaultURLEncoding from file common.properties.
	 * 
	 * @return DefaultURLEncoding property if exists or its default value, from
	 *         type string.
	 */
	public String getDefaultURLEncoding()
	{
		return commonProperties.getProperty(PROPERTY_DEFAULT_URL_ENCODING);
	}

	public String getRumConsolePort()
	{
		// No default exists for the console port or protocol, so these getters return null when
		// the file omits them.
		return commonProperties.getProperty(PROPERTY_RUM_CONSOLE_PORT);
	}

	public String getRumConsoleProtocol()
	{
		return commonProperties.getProperty(PROPERTY_RUM_CONSOLE_PROTOCOL);
	}
	public boolean shouldRecoverOpenSessions()
	{
		String recover = commonProperties.getProperty(PROPERTY_RUM_RECOVER_OPEN_SESSIONS);
		// Only a case-insensitive "true" yields true; a missing key or any other text, such as
		// "yes", yields false.
		if (recover!=null && recover.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	public String getProperty(String key)
	{
		return commonProperties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue)
	{
		// The given default is used only when neither the file nor the built-in defaults hold the
		// key.
		return commonProperties.getProperty(key, defaultValue);
	}
}
