package com.melsaro.rum.repository.dataaccesslayer.beans;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for LocalRepositoryQueries. 
 *
 */
public interface LocalRepositoryQueriesHome extends EJBLocalHome {

	/** Creates an instance of LocalRepositoryQueries bean */
	public LocalRepositoryQueries create() throws CreateException;

}
