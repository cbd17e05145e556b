/*
 * Remote interface of the configuration bean. It stores and reads a host-to-IP map and
 * per-component configuration strings keyed by component ID and host, optionally with a
 * configuration name, and it can clear all configuration. Every method declares RemoteException,
 * as EJB remote interfaces require.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

public interface ConfigRepository extends EJBObject {

	void setHostIP(Map hostIP) throws RUMException,RemoteException;
	Map getHostIP() throws RUMException,RemoteException;
	
	void setComponentConfiguration(int componentID, String componentHost,String configuration) throws RUMException,RemoteException;
	String getComponentConfiguration(int componentID, String componentHost) throws RUMException,RemoteException;
	
	void setComponentConfiguration(int componentID, String componentHost,String confName,String configuration) throws RUMException,RemoteException;
	String getComponentConfiguration(int componentID, String componentHost,String confName) throws RUMException,RemoteException;
	
	void cleanAllConfiguration() throws RUMException, RemoteException;
	

}
