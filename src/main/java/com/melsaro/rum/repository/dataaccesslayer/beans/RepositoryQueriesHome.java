/*
 * EJB home interface: create() returns a RepositoryQueries remote reference or throws
 * RemoteException or CreateException.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepositoryQueriesHome extends EJBHome
{

	public RepositoryQueries create() throws RemoteException, CreateException;

}
