package com.melsaro.rum.repository.dataaccesslayer.beans;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for LocalRUMHostModules. 
 */
public interface LocalRUMHostModulesHome extends EJBLocalHome {

	/** Creates an instance of LocalRUMHostModules bean */
	public LocalRUMHostModules create() throws CreateException;

}
