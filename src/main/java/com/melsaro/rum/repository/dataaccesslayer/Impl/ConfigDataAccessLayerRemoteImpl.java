/*
 * Forwards every configuration operation to a remote ConfigRepository EJB. The constructor obtains
 * the bean once through JNDI, and each method then calls that same instance. Any exception,
 * including a remote one, is wrapped in a DataAccessLayerException. getDataTypeConfiguration is
 * the only method that adds logic: it fixes the component ID to the config manager's and uses the
 * data type's name as the configuration name.
 */
package com.melsaro.rum.repository.dataaccesslayer.Impl;

import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.repository.dataaccesslayer.ConfigDataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.DataType;
import com.melsaro.rum.repository.dataaccesslayer.beans.ConfigRepository;
import com.melsaro.rum.repository.dataaccesslayer.beans.ConfigRepositoryHome;

import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class ConfigDataAccessLayerRemoteImpl implements ConfigDataAccessLayer {

    private static final String JNDI_NAME = "ConfigRepositoryEJB";
    /**
     * Set only by the constructor; if the lookup fails the constructor throws, so no instance
     * exists with this field still null.
     */
    ConfigRepository configRepository = null;

    /**
     * The lookup happens here, so creating this object needs a reachable naming service.
     */
    public ConfigDataAccessLayerRemoteImpl() throws DataAccessLayerException {
        configRepository = (ConfigRepository) getObject(JNDI_NAME);
    }

    public void setComponentConfiguration(int manager, String componentHost, String configuration) throws DataAccessLayerException {
        try {
            configRepository.setComponentConfiguration(manager, componentHost, configuration);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public String getComponentConfiguration(int manager, String componentHost) throws DataAccessLayerException {
        try {
            return configRepository.getComponentConfiguration(manager, componentHost);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public void setComponentConfiguration(int componentID, String componentHost, String confName, String configuration) throws DataAccessLayerException {
        try {
            configRepository.setComponentConfiguration(componentID, componentHost, confName, configuration);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    /**
     * Example: a data type named X becomes a call with the config manager's ID, this host and the
     * configuration name X.
     */
    public String getDataTypeConfiguration(String componentHost, DataType dataType) throws DataAccessLayerException {
        return getComponentConfiguration(JMXModulesIDs.MODULE_ID_CONFIG_MANAGER, componentHost, dataType.getName());
    }

    public String getComponentConfiguration(int componentID, String componentHost, String configurationName) throws DataAccessLayerException {
        try {
            return configRepository.getComponentConfiguration(componentID, componentHost, configurationName);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public void cleanAllConfiguration() throws DataAccessLayerException {
        try {
            configRepository.cleanAllConfiguration();
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public Map getHostIP() throws DataAccessLayerException {
        try {
            return configRepository.getHostIP();
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }
    /**
     * A new InitialContext with no arguments takes its settings from the environment, such as
     * jndi.properties or system properties. narrow is needed because the looked-up object may be a
     * remote stub that a plain cast cannot convert to the home type. create then returns a new
     * bean reference from that home.
     */
    private static Object getObject(String jndiName) throws DataAccessLayerException {
        Object obj = null;
        try {
            Context ctx = new InitialContext();
            ConfigRepositoryHome home = null;
            obj = ctx.lookup(jndiName);
            home= (ConfigRepositoryHome) PortableRemoteObject.narrow(obj, ConfigRepositoryHome.class);
            obj = home.create();
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
        return obj;
    }
}
