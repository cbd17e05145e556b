package com.melsaro.rum.repository.dataaccesslayer.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for DataRepositoryBean. 
 *
 */
public interface DataRepositoryHome 
	extends EJBHome {
	
	/** Creates an instance of DataRepository bean */
	public DataRepository create()
		throws RemoteException, CreateException;

}
