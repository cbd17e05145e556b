/*
 * Stores and reads per-host configuration strings for a MySQL repository, including the HTTP
 * connection settings kept as XML. Every database call builds a fresh MySQLConnectionWrapper from
 * the shared DBConnectionProperties, hands its connection to ConfigRepositoryHelper, and closes
 * the wrapper in a finally block. The HTTP-setting methods serialize to or parse from an
 * "http_settings" XML document and store it through setConfiguration and getConfiguration. All of
 * them use the config-manager module ID and the HTTP_SETTINGS name, so they read and write one
 * record per host.
 */
package com.melsaro.rum.repository.managdb.dao.mysql;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;
import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.xml.ElementWrapper;
import com.melsaro.rum.engine.common.xml.XMLException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ConfigRepositoryHelper;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.ConfigurationDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionWrapper;
import com.melsaro.rum.repository.managdb.ruminstallation.CorruptedFileException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBRetrievalException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBUpdateException;

import java.sql.SQLException;

import org.apache.log4j.Category;

public class MySQLConfigurationDAO implements ConfigurationDAO {

	private static Category log = LogFactory.getEasyLog(MySQLConfigurationDAO.class);

	private DBConnectionProperties dbConnectionProperties;
	private ConfigRepositoryHelper configHelper = new ConfigRepositoryHelper();
	
	/**
	 * Configuration name for the HTTP settings record, stored under the config-manager module ID
	 * and keyed by host.
	 */
	private static final String BAC_HTTP_SETTINGS = "HTTP_SETTINGS";
	

	public MySQLConfigurationDAO(DBConnectionProperties connectionProperties) {
		this.dbConnectionProperties = connectionProperties;
	}

	public void setConfiguration(int componentID, String componentIP,
			String configurationName, String Configuration) throws DBConnectionException, DBUpdateException {
		MySQLConnectionWrapper con = new MySQLConnectionWrapper(dbConnectionProperties);
		try {
			configHelper.setComponentConfiguration(componentID, componentIP,
					configurationName, Configuration, con.getConnection());
		} catch (RUMException e) {
			// Helper-level failures become update errors; an SQLException is reported as a
			// connection failure instead.
			throw new DBUpdateException("Failed to set configuration for component ID:", e);
		} catch (SQLException e) {
			throw new DBConnectionException("Failed to create DB connection",e);
		}finally{
			// Runs after both success and failure, so each call releases the connection it opened.
			closeConnection(con);
		}

	}

	public String getConfiguration(int componentID, String componentIP,
			String configurationName) throws DBConnectionException, DBRetrievalException {

		MySQLConnectionWrapper con = new MySQLConnectionWrapper(dbConnectionProperties);
		try {
			// The finally block still closes the wrapper after this value is returned.
			return configHelper.getComponentConfiguration(componentID, componentIP,
					configurationName, con.getConnection());
		} catch (RUMException e) {
			throw new DBRetrievalException("Failed to get configuration for" +
					" component ID:" + componentID, e);
		} catch (SQLException e) {
			throw new DBConnectionException("Failed to create DB connection",e);
		}finally{
			closeConnection(con);
		}

	}
	
	
	public boolean setBACHttpSeting(String host, TopazHttpSettings setting) throws DBUpdateException, DBConnectionException {
		
		String settingsStr = null;
		ElementWrapper settingsElement = null;
		
		try {
			// The XML is built and converted to a string before any database work, so a
			// serialization failure never touches the database.
			settingsElement = ElementWrapper.createNewDocument( "http_settings" );
			setting.saveToDOM(settingsElement);
			
			settingsStr = settingsElement.writeToString();
			
		} catch (XMLException e) {
			
			log.error("Failed to create xml String from setting object", e);
			// An XML failure is reported through the return value, but database failures still
			// propagate as exceptions, so true means the string was handed to setConfiguration
			// without error.
			return false;
		}
		
		setConfiguration(JMXModulesIDs.MODULE_ID_CONFIG_MANAGER, host, MySQLConfigurationDAO.BAC_HTTP_SETTINGS, settingsStr);
		return true;
	}
	
	public TopazHttpSettings getBACHttpSetting(String host) 
	{
		TopazHttpSettings settings = null;
		try 
		{
			HttpConnectionParams connectionParams = getBACHttpParams(host);
			settings = new TopazHttpSettings(connectionParams);
		} 
		catch (Exception e) 
		{
			log.error("failed to create topaz http setting object, "+e.toString(),e);
			settings = null;
		}
		return settings;
	}
	
	public void setBACHttpParams(String host, HttpConnectionParams params) throws DBUpdateException, DBConnectionException, CorruptedFileException{
		try{
			ElementWrapper settingsElement = ElementWrapper.createNewDocument("http_settings");
			params.save(settingsElement);
			String settingsStr = settingsElement.writeToString();
			setConfiguration(JMXModulesIDs.MODULE_ID_CONFIG_MANAGER, host, BAC_HTTP_SETTINGS, settingsStr);
		}catch(XMLException e){
			// Unlike setBACHttpSeting, a serialization failure here is thrown as
			// CorruptedFileException rather than logged.
			throw new CorruptedFileException("Couldn't convert Http Connection params into XML format", e);
		}
	}
	
	public HttpConnectionParams getBACHttpParams(String host) throws DBConnectionException{
		String settingStr = null;
		try{
			settingStr = getConfiguration(JMXModulesIDs.MODULE_ID_CONFIG_MANAGER, host, MySQLConfigurationDAO.BAC_HTTP_SETTINGS);
		}catch(DBRetrievalException e){
			log.info("No BAC Settings found in RUM DB. returning initialized HttpConnectionParams object. ");
			return new HttpConnectionParams();
		}
		if(settingStr != null){
			try{
				ElementWrapper settingsElement = ElementWrapper.parse(settingStr);
				return new HttpConnectionParams(settingsElement);
			}catch(XMLException e){
				log.warn("Couldn't convert from Http Connection params XML format. returning initialized HttpConnectionParams object.", e);
				return new HttpConnectionParams();
			}
		}
		// A null stored string also yields default parameters, so this method returns null only if
		// a constructor does.
		return new HttpConnectionParams();
	}

	private void closeConnection(MySQLConnectionWrapper connection) {
		if(connection != null){
			connection.closeConnetion();
		}
		
	}
}
