/*
 * Reads configuration flags and builds JNDI naming contexts from provider settings. Both flag
 * readers return true when the setting is missing or equals "yes" in any case, and false for any
 * other value. The no-argument getInitialContext builds one context from the configured URL,
 * factory class, URL packages and discovery setting, then caches it in a static field for later
 * calls. The host variant builds a new context for host:1099 on every call from the same factory
 * settings. On a NamingException both variants log a fatal message and rethrow.
 */
package com.melsaro.topaz.util;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Common utility functions for business processes. 
 * <p>
 */
public class BizProcessUtilsCommon
{
	/**
	 * Context shared by all callers of getInitialContext(); it stays null until a creation
	 * succeeds, so a failed attempt is tried again on the next call.
	 */
	private static InitialContext _initialContext = null;

	/**
	 * Protect constructor since it is a static only class
	 */
	protected BizProcessUtilsCommon()
	{
	}

	/**
	 * Is the web application configured to use EJB? Note that the default is
	 * true.
	 */
	public static boolean useEJB()
	{
		TopazConfiguration conf = TopazConfiguration.getInstance();
		String useEJBstr = conf.get("global.configuration.topaz.useEJB");
		if (useEJBstr != null)
		{
			// Only a case-insensitive "yes" keeps EJB on; a value such as "true" or "no" turns it
			// off.
			if (!useEJBstr.equalsIgnoreCase("yes"))
			{
				return false;
			}
		}
		// default is to use ejbz
		return true;
	}

	/**
	 * Is the web application configured to use Ejb Home Factory Caching? Note that the default is
	 * true.
	 */
	public static boolean useHomeFactoryCaching()
	{
		TopazConfiguration conf = TopazConfiguration.getInstance();
		String useEJBstr = conf.get("global.configuration.topaz.useHomeFactoryCaching");
		if (useEJBstr != null)
		{
			// Same rule as useEJB: "YES" keeps caching on, while "false" or "on" turns it off.
			if (!useEJBstr.equalsIgnoreCase("yes"))
			{
				return false;
			}
		}
		// default is to use caching
		return true;
	}
    
	public static InitialContext getInitialContext() throws NamingException
	{
		// After the first success, later calls return the cached instance without reading the
		// configuration again.
		if (_initialContext == null)
		{
			TopazConfiguration conf = TopazConfiguration.getInstance();
			String url = conf.get("global.configuration.topaz.jndi.provider.url", "localhost:1099");
			String factoryUrlPkgs = conf.get("global.configuration.topaz.jndi.factory.url.pkgs", "org.jboss.naming");
			String initialContextFactory = conf.get("global.configuration.topaz.jndi.factory.initial", 
                    "org.jnp.interfaces.NamingContextFactory");
			
			conf.get("global.configuration.topaz.jndi.user", null);
			conf.get("global.configuration.topaz.jndi.password", null);
			String disableJndiDiscovery = conf.get("global.configuration.topaz.disable.jndi.discovery", "true");

			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
			env.put(Context.PROVIDER_URL, url);
			env.put("java.naming.factory.url.pkgs",  factoryUrlPkgs);
			// Passed through as the string from configuration, which is "true" when the setting is
			// absent.
			env.put("jnp.disableDiscovery",  disableJndiDiscovery);

			try
			{
				_initialContext = new InitialContext(env);
			}
			catch (NamingException ne)
			{
				String msg = "We were unable to get a connection to the Naming Service at " + url
						+ "Please make sure that the server is running.";
				LogFactory.getEasyLog(BizProcessUtilsCommon.class).fatal(msg, ne);
				throw ne;
			}
		}
		return _initialContext;
	}
	
	public static InitialContext getInitialContext(String host) throws NamingException
	{
		InitialContext ctx = null;
		TopazConfiguration conf = TopazConfiguration.getInstance();
		// The port is fixed at 1099 here, unlike the configured provider URL used by the cached
		// variant.
		String url = host + ":1099";
		String factoryUrlPkgs = conf.get("global.configuration.topaz.jndi.factory.url.pkgs", "org.jboss.naming");
		String initialContextFactory = conf.get("global.configuration.topaz.jndi.factory.initial", 
                "org.jnp.interfaces.NamingContextFactory");
		String disableJndiDiscovery = conf.get("global.configuration.topaz.disable.jndi.discovery", "true");

		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
		env.put(Context.PROVIDER_URL, url);
		env.put("java.naming.factory.url.pkgs",  factoryUrlPkgs);
		env.put("jnp.disableDiscovery",  disableJndiDiscovery);

		try
		{
			ctx = new InitialContext(env);
		}
		catch (NamingException ne)
		{
			String msg = "We were unable to get a connection to the Naming Service at " + url
					+ "Please make sure that the server is running.";
			LogFactory.getEasyLog(BizProcessUtilsCommon.class).fatal(msg, ne);
			throw ne;
		}
		return ctx;
	}

}
