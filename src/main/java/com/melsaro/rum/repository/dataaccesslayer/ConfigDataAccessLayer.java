package com.melsaro.rum.repository.dataaccesslayer;

import java.util.Map;

public interface ConfigDataAccessLayer {
	void setComponentConfiguration(int scopeLevel , String configurationKey , String configurationValue) throws DataAccessLayerException;
	String getComponentConfiguration(int scopeLevel, String configurationKey) throws DataAccessLayerException;
	
	String getDataTypeConfiguration(String key,DataType dataType) throws DataAccessLayerException;
	
	void setComponentConfiguration(int scopeLevel , String configurationKey , String configurationValue, String configurationDescription) throws DataAccessLayerException;
	String getComponentConfiguration(int scopeLevel, String configurationKey,String configurationDescription) throws DataAccessLayerException;
	
	void cleanAllConfiguration() throws DataAccessLayerException;
	
	Map getHostIP() throws DataAccessLayerException;
	
	
}
