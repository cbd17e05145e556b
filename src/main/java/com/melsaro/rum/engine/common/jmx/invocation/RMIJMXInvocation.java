/*
 * Implements JMXInvocation by looking up a JBoss RMIAdaptor in the naming context given to init
 * and forwarding queries and operation calls to it. The lookup is repeated on every call, so init
 * must run before any query or invoke. The string-based invoke overloads build an ObjectName and
 * delegate to the ObjectName overload. Checked naming, JMX and remote errors are all rethrown
 * wrapped in RUMException.
 */
package com.melsaro.rum.engine.common.jmx.invocation;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.rmi.RemoteException;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * This class does JMX invocation through the JBoss RMI adaptor.
 */
public class RMIJMXInvocation implements JMXInvocation {

	/**
	 * Holds the context stored by init; every adapter lookup goes through it.
	 */
	Context context = null;
	
	/**
	 * @see com.melsaro.rum.engine.common.jmx.invocation.JMXInvocation#init(javax.naming.Context)
	 */
	public void init(Context context) throws NamingException {
		this.context = context;
	}

	public Set queryMBeans(String parameter) throws RUMException {
		Set returnSet = null;
		
		try {
			// The parameter is parsed as an ObjectName pattern, so "jboss:*" matches every MBean
			// in that domain; the null query expression adds no further filter.
			ObjectName filter = new ObjectName(parameter);
			returnSet = getAdapter().queryMBeans(filter, null);
		} catch (MalformedObjectNameException e) {
			throw new RUMException(e);
		} catch (NamingException ne) {
			throw new RUMException(ne);
		} catch (RemoteException e) {
			throw new RUMException(e);
		}
		
		return returnSet;		
		
	}
	
	public Object invoke(ObjectName objectName, String functionName, Object[] parameters, String[] parametersTypes) throws RUMException {
		Object returnObject = null;
		
		try {
			// The types array holds class names that select among overloaded operations, and it
			// must line up one-to-one with parameters.
			returnObject = getAdapter().invoke (
				objectName, 
				functionName, 
				parameters,
				parametersTypes
			);
		} catch (NamingException ne) {
			throw new RUMException(ne);
		} catch (InstanceNotFoundException e) {
			throw new RUMException(e);
		} catch (MBeanException e) {
			throw new RUMException(e);
		} catch (ReflectionException e) {
			throw new RUMException(e);
		}  catch (RemoteException e) {
			throw new RUMException(e);
		} 
		
    
		return returnObject;
	}

	public Object invoke(String domain, String type, String value, String functionName, Object[] parameters, String[] parametersTypes) throws RUMException {
		Object returnObject = null;
		ObjectName objectName = null;
		
		try {
			// Builds a name with exactly one key property: domain "a", type "service" and value
			// "X" give a:service=X.
			objectName = new ObjectName(domain, type, value);
		} catch (MalformedObjectNameException e) {
			throw new RUMException(e);
		} 
		
		returnObject = invoke(objectName, functionName, parameters, parametersTypes);
    
		return returnObject;
	}
	
	public Object invoke(String domain, String type, String value, String functionName) throws RUMException {
		Object returnObject = null;
		ObjectName objectName = null;
		
		try {
			objectName = new ObjectName(domain, type, value);
		} catch (MalformedObjectNameException e) {
			throw new RUMException(e);
		} 
		
		// Empty arrays select the operation that takes no arguments.
		returnObject = invoke(objectName, functionName, new Object[0], new String[0]);
    
		return returnObject;
	}
	
	
	/**
	 * Get rmi adapter by JNDI lookup.
	 * 
	 * @return
	 * 		rmi adapter
	 * @throws NamingException
	 */
	private RMIAdaptor getAdapter() throws NamingException {
		//	Get the mbean server
		return (RMIAdaptor) context.lookup("jmx/invoker/RMIAdaptor");
	}
	
}
