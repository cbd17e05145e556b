/*
 * Creates dynamic proxies that let a remote MBean be used through a local Java interface. A
 * factory holds one naming context, taken from RUMInitialContext for the local machine, the
 * primary machine or a named host. Its instance methods pass that context to the static overloads.
 * Each overload turns its arguments into an ObjectName and reaches the private method, which
 * checks for an interface and builds an RMIMBeanInvocationHandler. The handler looks up the RMI
 * adaptor once and rejects MBeans that are not instances of the interface. It then maps each proxy
 * call to a getAttribute, setAttribute or invoke on the remote MBean.
 */
package com.melsaro.rum.engine.common.jmx.invocation;

import com.melsaro.rum.engine.common.configuration.RUMInitialContext;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

public class RMIMBeanProxyFactory {

         /**
          * Fixed at construction; the instance createRMIMBeanProxy methods hand it to the static
          * overloads.
          */
         private Context context;

    /**
     * Each of these three methods builds a new factory on every call; none caches an instance.
     */
    public static RMIMBeanProxyFactory getLocalInstance() throws NamingException {
        return new RMIMBeanProxyFactory(RUMInitialContext.getInstance().getLocalInitialContext());
    }
    
    public static RMIMBeanProxyFactory getPrimaryMachineInstance() throws NamingException {
        return new RMIMBeanProxyFactory(RUMInitialContext.getInstance().getPrimaryInitialContext());
    }
    
    public static RMIMBeanProxyFactory getInstance(String hostname) throws NamingException {
        return new RMIMBeanProxyFactory(RUMInitialContext.getInstance().getSpecificInitialContext(hostname));
    }
    
    public RMIMBeanProxyFactory(Context context)  {
        this.context = context;
    }
    
	//
 	// Static Methods
	//
	public static Object createRMIMBeanProxy(Context context, String domain, String key, String value, Class iface) throws MalformedObjectNameException, NamingException, RUMException, RemoteException, InstanceNotFoundException {
		// The name has a single key property, in the form domain:key=value.
		ObjectName objectName = new ObjectName(domain, key, value);
		return createRMIMBeanProxy(context, objectName, iface);
	}
	
	
	public static Object createRMIMBeanProxy(Context context, String fullName, Class iface) throws MalformedObjectNameException, NamingException, RUMException, RemoteException, InstanceNotFoundException {
		ObjectName objectName = new ObjectName(fullName);
		return createRMIMBeanProxy(context, objectName, iface);
	}
	
	@SuppressWarnings("unchecked")
	public static Object createRMIMBeanProxy(Context context, String domain, Hashtable properties, Class iface) throws MalformedObjectNameException, NamingException, RUMException, RemoteException, InstanceNotFoundException {
		// Each entry of the table becomes one key property of the name.
		ObjectName objectName = new ObjectName(domain, properties);
		return createRMIMBeanProxy(context, objectName, iface);
	}
	
	private static Object createRMIMBeanProxy(Context context, ObjectName objectName, Class iface) throws RUMException, 
			NamingException, InstanceNotFoundException, RemoteException {
		// Proxy.newProxyInstance accepts only interfaces, so a class is rejected here before any
		// naming lookup takes place.
		if (!iface.isInterface()) {
			throw new RUMException(iface + " is not an interface");
		}
		
		InvocationHandler invocationHandler = new RMIMBeanInvocationHandler(context, objectName, iface);
		
		// The proxy is defined in the interface's own class loader and implements that interface
		// alone.
		return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface}, invocationHandler);
	}

    //
 	// Non Static Method
	//
    public Object createRMIMBeanProxy(String fullname, Class iface) throws MalformedObjectNameException, RUMException, NamingException, InstanceNotFoundException, RemoteException {
        return createRMIMBeanProxy(context, fullname, iface);
    }
    
    public Object createRMIMBeanProxy(String domain, String key, String value, Class iface) throws MalformedObjectNameException, RUMException, NamingException, InstanceNotFoundException, RemoteException {
        return createRMIMBeanProxy(context, domain, key, value, iface);
    }
    
    @SuppressWarnings("unchecked")
	public Object createRMIMBeanProxy(String domain, Hashtable properties, Class iface) throws MalformedObjectNameException, RUMException, NamingException, InstanceNotFoundException, RemoteException {
        return createRMIMBeanProxy(context, domain, properties, iface);
    }

    
	private static class RMIMBeanInvocationHandler implements InvocationHandler {

		private ObjectName objectName;
		private RMIAdaptor rmiAdaptor;
		/**
		 * This is the same JNDI name RMIJMXInvocation uses for the adaptor.
		 */
		private static final String JNDI_NAME = "jmx/invoker/RMIAdaptor";
		
		public RMIMBeanInvocationHandler(Context context, ObjectName objectName, 
				Class iface) throws NamingException, RemoteException, InstanceNotFoundException, RUMException {
			this.objectName = objectName;
			// The adaptor is looked up once and reused for every call on this proxy, whereas
			// RMIJMXInvocation looks it up on each call.
			this.rmiAdaptor = (RMIAdaptor)context.lookup(JNDI_NAME);

			// verify that the specified MBean is of the requested type (interface)
			if (!rmiAdaptor.isInstanceOf(objectName, iface.getName())) {
				// A type mismatch fails proxy creation itself instead of surfacing on some later
				// call.
				throw new RUMException("MBean '" + objectName.toString()
						+ "' is not instance of the given interafce '" + 
						iface.getName() + "'");
			}

		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String methodName = method.getName();
			Class[] paramTypes = method.getParameterTypes();
			Class returnType = method.getReturnType();
			// Reflection passes null args for a method without parameters, so that case counts as
			// zero.
			int nargs = (args == null) ? 0 : args.length;

			// deal with attribute accessors

			// getX/isX
			if (methodName.startsWith("get") && methodName.length() > 3 &&
					nargs == 0 && !returnType.equals(Void.TYPE)) {
				// getCount() with a non-void return reads attribute "Count". A bare "get", a
				// getter with arguments or a void get method falls through to the operation path.
				return rmiAdaptor.getAttribute(objectName, methodName.substring(3));
			} else if (methodName.startsWith("is") && methodName.length() > 2 &&
					nargs == 0 && (returnType.equals(Boolean.TYPE) || 
							returnType.equals(Boolean.class))) {
				// isX reads attribute X only when the method returns boolean or Boolean, so
				// isActive() reads "Active".
				return rmiAdaptor.getAttribute(objectName, methodName.substring(2));
			}

			// setX
			if (methodName.startsWith("set") && methodName.length() > 3 &&
					nargs == 1 && returnType.equals(Void.TYPE)) {
				// setX with one argument and a void return writes attribute X, so setLimit(5) sets
				// "Limit" to 5; two-argument setters are invoked as operations.
				Attribute attr = new Attribute(methodName.substring(3), args[0]);
				rmiAdaptor.setAttribute(objectName, attr);
				return null;
			}

			// deal with operations
			String[] signature = new String[paramTypes.length];
			// The signature uses the declared parameter class names, so int gives "int" and String
			// gives "java.lang.String"; this lets the server pick the right overloaded operation.
			for (int i = 0; i < paramTypes.length; i++) {
				signature[i] = paramTypes[i].getName() ;
			}

			try {
				return rmiAdaptor.invoke(objectName, methodName, args, signature);
			} catch (MBeanException e) {
				// Unwraps MBeanException so the caller sees the exception the MBean operation
				// itself threw; other exceptions propagate as they are.
				throw e.getTargetException();
			}
		}
	}
}
