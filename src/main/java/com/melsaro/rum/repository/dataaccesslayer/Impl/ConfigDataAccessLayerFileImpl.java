/*
 * Serves component configuration from XML files under the configured path instead of from a
 * repository. Each read goes through getComponentConfiguration and then getConfig, which maps the
 * component ID to a file name with getFileName and returns the whole file as one string. The host
 * and the configuration name play no part in choosing the file. Write and clean operations only
 * log at debug level and store nothing, and getHostIP returns an empty map. Every failure reaches
 * callers as a DataAccessLayerException.
 */
package com.melsaro.rum.repository.dataaccesslayer.Impl;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.ConfigDataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.DataType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

public class ConfigDataAccessLayerFileImpl implements ConfigDataAccessLayer {

    /**
     * Shared by all instances; the isDebugEnabled checks below skip building the log strings when
     * debug is off.
     */
    private static final Category log = LogFactory.getEasyLog(ConfigDataAccessLayerFileImpl.class);

    /**
     * Nothing is persisted, so a later get still returns the file content rather than this
     * configuration.
     */
    public void setComponentConfiguration(int componentID, String componentHost, String configuration) throws DataAccessLayerException {
        if(log.isDebugEnabled()) {
            log.debug("GOT CONFIGURAION: " + componentID + " instance: " + componentHost + " configuration: " + configuration);
        }
    }

    public String getComponentConfiguration(int componentID, String componentHost) throws DataAccessLayerException {
        try {
            return getConfig(componentID);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    /**
     * Every data type is read with the config manager's ID, so the result is the content of
     * ConfigManagerConfiguration.xml whatever the data type's name.
     */
    public String getDataTypeConfiguration(String componentHost, DataType dataType) throws DataAccessLayerException {
        return getComponentConfiguration(JMXModulesIDs.MODULE_ID_CONFIG_MANAGER, componentHost, dataType.getName());
    }

    public void setComponentConfiguration(int componentID, String componentHost, String confName, String configuration) throws DataAccessLayerException {
        try {
            if(log.isDebugEnabled()) {
                log.debug("GOT CONFIGURAION: " + componentID + " instance: " + componentHost + "confName" + confName + " configuration: " + configuration);
            }
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    /**
     * The result depends on componentID alone, so two configuration names for the same component
     * return the same file content.
     */
    public String getComponentConfiguration(int componentID, String componentHost, String configurationName) throws DataAccessLayerException {
        try {
            return getConfig(componentID);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public void cleanAllConfiguration() throws DataAccessLayerException {
        try {
            if(log.isDebugEnabled()) {
                log.debug("cleanAllConfiguration was called");
            }
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }
    /**
     * Sizes the buffer from the file length and fills it with one read. A missing file makes the
     * FileReader constructor throw FileNotFoundException, which leaves through the IOException
     * path and is wrapped by the public callers.
     */
    private String getConfig(int ID) throws DataAccessLayerException, IOException {
        String filename = getFileName(ID);
        File file = new File(filename);
        char[] chars = new char[(int)file.length()];
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            reader.read(chars,0,chars.length);
            return new String(chars);
        }
        catch(IOException e) {
            throw e;
        }
        finally {
            // reader is still null when the FileReader constructor fails, so in that case there is
            // nothing to close.
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns a new empty HashMap on every call, so callers see no hosts.
     */
    public Map getHostIP() throws DataAccessLayerException {
        return new HashMap();
    }

    // Maps a component ID to its configuration file
    private String getFileName(int ID) throws DataAccessLayerException {
        try {
            // Example: a conf path of /opt/conf and the resolver module ID give
            // /opt/conf/dataaccesslayer/ResolverConfiguration.xml.
            String path = Environment.getInstance().getConfPath();
            path = path + "/dataaccesslayer/";
            switch(ID) {
                case JMXModulesIDs.MODULE_ID_BBRETRIEVER:
                    return path + "BBRetrieverConfiguration.xml";
                case JMXModulesIDs.MODULE_ID_STAT_MANAGER:
                    return path + "StatisticsManagerConfiguration.xml";
                case JMXModulesIDs.MODULE_ID_CONFIG_MANAGER:
                    return path + "ConfigManagerConfiguration.xml";
                case JMXModulesIDs.MODULE_ID_SESSION_MANAGER:
                    return path + "SessionManagerConfiguration.xml";
                case JMXModulesIDs.MODULE_ID_PUBLISHER:
                    return path + "PublisherConfiguration.xml";
                case JMXModulesIDs.MODULE_ID_RESOLVER:
                    return path + "ResolverConfiguration.xml";
                default:
                    // The catch below also catches this exception and wraps it once more, so
                    // callers see it as the cause of another DataAccessLayerException.
                    throw new DataAccessLayerException("Unknown Module ID");
            }
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }
}
