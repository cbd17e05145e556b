/*
 * EJB home interface: create() returns a RUMHostModules or throws RemoteException or
 * CreateException.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RUMHostModulesHome extends EJBHome
{

	public RUMHostModules create() throws RemoteException, CreateException;

}
