package com.melsaro.rum.repository.dataaccesslayer.beans;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for LocalConfigRepository. 
 *
 */
public interface LocalConfigRepositoryHome extends EJBLocalHome {
	
	   /** Creates an instance of LocalConfigRepository bean */
	   public LocalConfigRepository create()
	      throws CreateException;

	}
