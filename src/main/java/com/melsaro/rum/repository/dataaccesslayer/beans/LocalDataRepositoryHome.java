package com.melsaro.rum.repository.dataaccesslayer.beans;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for LocalDataRepository. 
 *
 */
public interface LocalDataRepositoryHome extends EJBLocalHome {
  /** Creates an instance of LocalDataRepository bean */
  public LocalDataRepository create() throws CreateException;
}
