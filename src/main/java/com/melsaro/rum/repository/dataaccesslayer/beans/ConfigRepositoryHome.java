/*
 * Home interface through which clients obtain a remote ConfigRepository by calling create().
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface  ConfigRepositoryHome extends EJBHome {
	
	ConfigRepository create()
    throws RemoteException,CreateException;
}
