/*
 * Declares configuration storage keyed by component ID and host, optionally by a configuration
 * name. It also offers a per-host data-type lookup, a full wipe and a host-IP map. Every operation
 * reports failures as DataAccessLayerException.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import java.util.Map;

public interface ConfigDataAccessLayer {
	void setComponentConfiguration(int componentID , String componentHost , String configuration) throws DataAccessLayerException;
	String getComponentConfiguration(int componentID, String componentHost) throws DataAccessLayerException;
	
	String getDataTypeConfiguration(String componentHost,DataType dataType) throws DataAccessLayerException;
	
	void setComponentConfiguration(int componentID , String componentHost , String confName, String configuration) throws DataAccessLayerException;
	String getComponentConfiguration(int componentID, String componentHost,String confName) throws DataAccessLayerException;
	
	void cleanAllConfiguration() throws DataAccessLayerException;
	
	Map getHostIP() throws DataAccessLayerException;
	
	
}
