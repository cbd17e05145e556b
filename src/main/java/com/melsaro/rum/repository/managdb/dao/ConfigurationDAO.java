package com.melsaro.rum.repository.managdb.dao;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;
import com.melsaro.rum.repository.managdb.ruminstallation.CorruptedFileException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBRetrievalException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBUpdateException;

/**
 * Configuration store behind the installation API, obtained from DAOFactory. Generic values are
 * addressed by type, section and key. The BAC HTTP methods address settings by host name only.
 */
public interface ConfigurationDAO {

    /**
     * Values are stored as strings. Callers convert any numeric or structured value themselves
     * before writing.
     */
    public void setConfiguration(int configurationType, String section, String key, String propertyValue)
            throws DBConnectionException, DBUpdateException;

    /**
     * Reading counterpart of setConfiguration, using the same type, section and key. Failure to
     * connect is reported separately from failure to read.
     */
    public String getConfiguration(int configurationType, String section, String key)
            throws DBConnectionException, DBRetrievalException;


    /**
     * Gets the custom configuration to connect to RUM BAC Brovar interface.
     *
     * @param host
     */
    public TopazHttpSettings getBACHttpSetting(String host);

    /**
     * Implementation for the setting custom configuration. The configuration is used to connect to BAC http interface
     *
     * @param host    - the host the configuration setting applies to
     * @param setting - http setting parameters
     *
     * @throws DBUpdateException
     * @throws DBConnectionException
     */
    public boolean setBACHttpSeting(String host, TopazHttpSettings setting) throws DBUpdateException, DBConnectionException;

    /**
     * Save HttpConnectionParams configuration to DB for the host parameter
     *
     * @param host   the host's name to save the configuration data for
     * @param params HttpConnectionParams to set
     * @throws DBUpdateException       is an error has occurred during update procedure
     * @throws DBConnectionException   if there was a problem with DB connection
     * @throws CorruptedFileException
     */
    public void setBACHttpParams(String host, HttpConnectionParams params) throws DBUpdateException, DBConnectionException, CorruptedFileException;

    /**
     * Reads HttpConnectionParams configuration from DB for the host parameter
     *
     * @param host the host's name to get the configuration data for
     * @return HttpConnectionParams configuration from DB
     * @throws DBConnectionException if there was a problem with DB connection
     */
    public HttpConnectionParams getBACHttpParams(String host) throws DBConnectionException;

}
