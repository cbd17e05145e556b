package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Class that holds information about the schema versions (the current version and the version upgrade info) 
 *
 */
public class SchemaVersionInfo {

    private static final transient Category _log = LogFactory.getEasyLog(SchemaVersionInfo.class);
    
    private static final String VERSION_INFO_FILE_NAME = "VersionInfo.properties";
    private static final String SCHEMA_VERSION_PROPERTY_NAME = "schema.version";
    /**
     * Key for the meta script path. For example, from-version 3.0 gives
     * "upgrade.from.3.0.metascript.path.", including the trailing dot, which the property file
     * must match.
     */
    private static final MessageFormat UPGRADE_META_SCRIPT_PATH_PROPERTY_PATTERN = new MessageFormat("upgrade.from.{0}.metascript.path.");
    
    private Properties schemaVersionProperties;
    
    /**
     * Instances come only from getSchemaVersionInfo, which guarantees that schema.version is
     * present.
     */
    private SchemaVersionInfo(Properties schemaVersionProperties) {
        this.schemaVersionProperties = schemaVersionProperties;
    }
    
    /**
     * @return the current schema version
     */
    public String getCurrentVersion() {
        return schemaVersionProperties.getProperty(SCHEMA_VERSION_PROPERTY_NAME);
    }
    
    /**
     * @param fromVersion
     * @return return the path for a meta script describing the upgrade steps to upgrade a schema from the given version
     * to the latest version
     */
    public String getUpgradeMetaScriptPath(String fromVersion) {
        String propName = UPGRADE_META_SCRIPT_PATH_PROPERTY_PATTERN.format(new Object[] {fromVersion});
        return schemaVersionProperties.getProperty(propName);
    }
    
    /**
     * Returns information about the current schema in the installation
     * @throws SchemaVersionInfoException
     */
    public static SchemaVersionInfo getSchemaVersionInfo() throws SchemaVersionInfoException {
        // The relative name resolves against this class's package, so the file must sit beside the
        // class on the classpath. It is read again on every call.
        final InputStream is = SchemaVersionInfo.class.getResourceAsStream(VERSION_INFO_FILE_NAME);
        
        if (is == null) {
            throw new SchemaVersionInfoException("Could not find the schema version file: " + VERSION_INFO_FILE_NAME);
        }
        
        final Properties properties = new Properties();
        try {
            properties.load(is);
            
        } catch (Exception e) {
            throw new SchemaVersionInfoException("Error while parsing schema version info file.", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                _log.error("error closing input stream to file " + VERSION_INFO_FILE_NAME, e);
            }
        }
        
        // Without this check, getCurrentVersion could return null, and RumSchema calls equals on
        // that result.
        if (properties.getProperty(SCHEMA_VERSION_PROPERTY_NAME) == null) {
            throw new SchemaVersionInfoException("Schema version could not be found in version info file. " +
                    "missing property name: '" + SCHEMA_VERSION_PROPERTY_NAME + "'");
        }
        
        return new SchemaVersionInfo(properties);
    }
}
