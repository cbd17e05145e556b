/*
 * Contract for querying and invoking MBeans, with failures reported as RUMException. A target is
 * named either by an ObjectName or by a domain with one key/value pair, and the shortest invoke
 * overload passes no arguments.
 */
package com.melsaro.rum.engine.common.jmx.invocation;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.util.Set;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

public interface JMXInvocation {
  public void init(Context context) throws NamingException;
  public Set queryMBeans(String parameter) throws RUMException;
  public Object invoke(ObjectName objectName, String functionName, Object[] parameters, String[] signature) throws RUMException;
  public Object invoke(String domain, String type, String value, String functionName, Object[] parameters, String[] signature) throws RUMException;
  public Object invoke(String domain, String type, String value, String functionName) throws RUMException;
}
