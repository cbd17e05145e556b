package com.melsaro.topaz.util.msam;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.topaz.util.BizProcessUtilsCommon;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 *
 * Registry for MSAM monitors.
 *
 * @see com.melsaro.topaz.util.msam.BacMsamMonitor.
 * 
 */
public class BacMsamMonitorsRegistry
{

	private static final String JBOSS_INITIAL_CONTEXT_FACTORY = "org.jnp.interfaces.NamingContextFactory";
	private static final String JBOSS_URL_PKG_PREFIXES = "org.jboss.naming";
	private static final String JBOSS_PROVIDER_URL_PREFIXES = "jnp://";
	private static final String JBOSS_DEFAULT_JNDI_PORT = "1099";

	private static final String RMI_ADAPTER_NAME = "jmx/rmi/RMIAdaptor";
	private static final String MACHINE_NAME = "localhost";

	
    protected static final Category _log = LogFactory.getEasyLog(BacMsamMonitorsRegistry.class);


	/**
	 * Registers a monitor with the registry.
	 *
	 * @param monitor
	 * @throws BacMsamRegistryNotFoundException if the registration fails
	 */
	public static void registerMonitor(BacMsamMonitor monitor) throws BacMsamRegistryNotFoundException
	{
		try
		{
			_log.debug("Registering MSAM Monitor '" + monitor.getName() +"'");
			invokeMonitorManager("registerMonitor", monitor);
		}
		catch (Exception e)
		{
		    String error = "MSAM Monitor registration failed";
		    _log.error(error, e);
			// Every failure, including the getName call above, is wrapped in this one exception
			// type.
			throw new BacMsamRegistryNotFoundException(error, e);
		}
	}


	/**
	 * Unregisters a monitor from the registry.
	 *
	 * @param monitor
	 * @throws BacMsamRegistryNotFoundException if the unregistration fails
	 */
	public static void unregisterMonitor(BacMsamMonitor monitor) throws BacMsamRegistryNotFoundException
	{
		try
		{
			_log.debug("Unregistering MSAM Monitor '" + monitor.getName() + "'");
			invokeMonitorManager("unregisterMonitor", monitor);
		}
		catch (Exception e)
		{
		    String error = "MSAM Monitor unregistration failed";
		    _log.error(error, e);
			throw new BacMsamRegistryNotFoundException(error, e);
		}

	}

	/**
	 * Invoke the BacMsamMonitorsManager mbean.
	 * For server side code, invoke the MBean locally directly.
	 * For client side code, use RMI.
	 *
	 * @param operation
	 * @param monitor
	 * @throws Exception
	 */
	public static void invokeMonitorManager(String operation, BacMsamMonitor monitor) throws Exception
	{
		MBeanServer mbeanServer;
		_log.debug("invokeMonitorManager: method " + operation +
					  " monitor name is " + monitor.getName() );

		// Both the local path and the RMI path target the manager MBean under this name.
		ObjectName on = new ObjectName("Topaz:service=MSAM monitors manager");

		// The local path is taken only when useEJB() is true and this JVM has an MBeanServer.
		// Otherwise the call falls through to RMI.
		if (BizProcessUtilsCommon.useEJB())
		{
			List mbeanServers = MBeanServerFactory.findMBeanServer(null);
			if (mbeanServers != null && mbeanServers.size() > 0)
			{
				_log.debug("using EJB - searching for MBeanServer");
				// With several servers in the JVM, the first one listed is used.
				mbeanServer = (MBeanServer)mbeanServers.get(0);

				// The signature names BacMsamMonitor so it matches the parameter type of the
				// manager's registerMonitor and unregisterMonitor.
				mbeanServer.invoke(on, operation, new Object[] {monitor},
								   new String[] {BacMsamMonitor.class.getName()});
				return;
			}
		}

		// invoke the mbean through rmi
		invokeThroughRMI(operation, monitor, on);
	}


	/**
	 * Invoke MSAM monitor manager through RMI.
	 * This will be used in client code.
	 *
	 * @param operation
	 * @param monitor
	 * @param on - ObjectName
	 * @throws Exception
	 */
	private static void invokeThroughRMI(String operation, BacMsamMonitor monitor,
										 ObjectName on) throws Exception
	{
		_log.debug("creating Initial Context");
		InitialContext ctx = createInitialContext();
		try
		{
			RMIAdaptor adapter = (RMIAdaptor)ctx.lookup(RMI_ADAPTER_NAME);

			// Registering exports the monitor, so the server receives a stub that calls back into
			// this JVM. Unregistering only looks up the existing stub, which fails unless the
			// monitor is still exported.
			Remote stub = operation.equals("registerMonitor") ? UnicastRemoteObject.exportObject(monitor, 0) : UnicastRemoteObject.toStub(monitor);
			adapter.invoke(on, operation, new Object[] {stub},
						   new String[] {BacMsamMonitor.class.getName()});
			// Unexported only after the server has dropped its reference. The true flag forces
			// this even while calls are in progress.
			if (operation.equals("unregisterMonitor"))
				UnicastRemoteObject.unexportObject(monitor, true);
		}
		finally
		{
			// Closed even when the lookup or the invoke fails.
			ctx.close();
		}
	}


	/**
     * Create the Initial JNDI context for the BAC application server.
     * @return javax.naming.InitialContext
     * @exception javax.naming.NamingException
     */
    private static InitialContext createInitialContext() throws NamingException
    {
    	String url = JBOSS_PROVIDER_URL_PREFIXES + MACHINE_NAME + ":" + JBOSS_DEFAULT_JNDI_PORT;

        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, JBOSS_INITIAL_CONTEXT_FACTORY);
        props.put(Context.PROVIDER_URL, url);
        props.put(Context.URL_PKG_PREFIXES, JBOSS_URL_PKG_PREFIXES);

        return new InitialContext(props);
    }

}
