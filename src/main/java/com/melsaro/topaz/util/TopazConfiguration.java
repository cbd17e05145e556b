package com.melsaro.topaz.util;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The Topaz global configuration: the keys of topaz.properties in the conf directory of rum.home.
 * A key that is absent (or a file that cannot be read) gives null or the caller's default.
 */
public class TopazConfiguration
{
	private static final String TOPAZ_PROPERTIES_FILE_NAME = "topaz.properties";

	private static TopazConfiguration _instance = null;

	private Properties _properties = new Properties();

	public static synchronized TopazConfiguration getInstance()
	{
		if (_instance == null)
		{
			_instance = new TopazConfiguration();
		}
		return _instance;
	}

	private TopazConfiguration()
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(new File(Environment.getInstance().getConfPath(), TOPAZ_PROPERTIES_FILE_NAME));
			_properties.load(fis);
		}
		catch (Exception e)
		{
			LogFactory.getEasyLog(TopazConfiguration.class).warn("Unable to load " + TOPAZ_PROPERTIES_FILE_NAME + ", defaults will be used", e);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					LogFactory.getEasyLog(TopazConfiguration.class).debug(e);
				}
			}
		}
	}

	public String get(String key)
	{
		return _properties.getProperty(key);
	}

	public String get(String key, String defaultValue)
	{
		return _properties.getProperty(key, defaultValue);
	}
}
