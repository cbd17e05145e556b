package com.melsaro.rum.engine.common.configuration;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Properties;

import org.apache.log4j.Category;

public class LocalHostAddress
{
	private static Category		log							= LogFactory.getEasyLog(LocalHostAddress.class);
	private static final String	HOST_FILE_NAME_WORKAROUND	= "hosts";
	private static final String	LOCAL_HOST					= "localhost";
	private static final String	LOCAL_HOST_IP				= "127.0.0.1";
	private static final String	HOST_NAME_PROP_KEY			= "host";
	private static final String	HOST_IP_PROP_KEY			= "ip";
	private String				localHostName				= null;
	private String				localHostIP					= null;
	private static volatile LocalHostAddress instance = null;

	public static LocalHostAddress getInstance()
	{
		if (instance == null)
		{
			synchronized (LocalHostAddress.class)
			{
				if (instance == null)
				{
					instance = new LocalHostAddress();
				}
			}// synchronized
		}
		return instance;
	}

	private LocalHostAddress()
	{
		init();
	}

	private void init()
	{
		boolean isSuccess = false;
		try
		{
			// This call returns true or throws; the catch below is what moves control on to the
			// file fallback.
			isSuccess = setParametersInetAddress();
			log.info("Success in reading Host Address using InetAddress.");
		}
		catch (Exception e)
		{
			log.error("Failed to read Host Address using InetAddress.");
		}
		if (!isSuccess)
		{
			try
			{
				log.info("Fallback: trying to load Host Address from file");
				isSuccess = setParametersFromFiles();
				log.info("Success in reading Host Address from file.");
			}
			catch (Exception e)
			{
				log.debug("Failed to read Host Address from file.", e );
			}
		}
		// Reached when InetAddress threw and the file was absent, lacked a key, or could not be
		// read.
		if (!isSuccess)
		{	
			// both attempts failed - use localhost instead
			log.error("Using localhost instead of the real host name");
			localHostName = LOCAL_HOST;
			localHostIP = LOCAL_HOST_IP;
		}
		if (log.isInfoEnabled()) { log.info("Using host address: Hostname=" + localHostName + ". HostAddress=" + localHostIP); }
	}

	private boolean setParametersInetAddress() throws Exception
	{
		boolean isSuccess = false;
		String localHostName = null;
		String loaclHostIP = null;
		try
		{
			// These are two separate getLocalHost calls. Both values are held in locals and copied
			// to the fields only after both succeed, so a failure leaves the fields unchanged.
			localHostName = InetAddress.getLocalHost().getHostName();
			loaclHostIP = InetAddress.getLocalHost().getHostAddress();
			isSuccess = true;
		}
		catch (Exception e)
		{
			throw e;
		}
		this.localHostIP = loaclHostIP;
		this.localHostName =  localHostName;
		return isSuccess;
	}

	private boolean setParametersFromFiles() throws Exception
	{
		boolean isSuccess = false;
		String localHostName = null;
		String localHostIP = null;
		// Environment.getInstance throws RUMException when rum.home is unset, and init catches it
		// like any other file failure.
		File hostsFile = new File(Environment.getInstance().getConfPath() + File.separatorChar + HOST_FILE_NAME_WORKAROUND);
		if (hostsFile.exists())
		{
			FileInputStream fos = null;
			try
			{
				fos = new FileInputStream(hostsFile);
				Properties hostProperties = new Properties();
				hostProperties.load(fos);
				localHostName = (String) hostProperties.get(HOST_NAME_PROP_KEY);
				localHostIP = (String) hostProperties.get(HOST_IP_PROP_KEY);
				log.info("Read from file localHostName=" + localHostName + " localHostIP=" + localHostIP);
				// Both the host and ip keys must be present; with only one, the fields stay
				// untouched and false is returned.
				if (localHostName != null && localHostIP != null)
				{
					this.localHostName = localHostName;
					this.localHostIP = localHostIP;
					isSuccess = true;
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				if (fos != null)
				{
					fos.close();
				}
			}
		}
		return isSuccess;
	}

	public boolean equals(String host)
	{
		// Matches case-insensitively against either the name or the IP, and null returns false.
		// Because it takes a String, it overloads rather than overrides Object.equals, so
		// collections and equals(Object) calls never reach it.
		return host != null && (host.equalsIgnoreCase(this.localHostName) || host.equalsIgnoreCase(this.localHostIP));
	}

	public String getLocalHostName()
	{
		return localHostName;
	}

	public String getLocalHostIP()
	{
		return localHostIP;
	}
}
