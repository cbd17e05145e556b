/*
 * Resolves probe configuration as a chain of java.util.Properties objects with three levels:
 * built-in defaults filled in the static block, a shared defaults file in the probes directory
 * under the configuration path, and an optional per-IP file. A lazily created singleton computes
 * the directory and defaults-file paths once from Environment's configuration path.
 * getProbePropertiesByIP then layers the files so that getProperty falls through from per-IP
 * values to file defaults to built-in defaults. A missing or unreadable file is logged, and the
 * lookup falls back to the level below instead of failing.
 */
package com.melsaro.rum.engine.common.configuration;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;

public class ProbeProperties {

    private static Category _logger = LogFactory.getEasyLog(ProbeProperties.class);

    // singleton object

    private static volatile ProbeProperties instance;
	
    // Probe Properties default values
    
    public static final String PROBE_PROPERTIES_DIR = "probes";
    public static final String PROBE_DEFAULT_FILE_NAME = "probe.default.properties";
    public static final String PROBE_PROPERTIES_FILE_NAME_SUFFIX = ".properties";
    public static final String PROBE_PROPERTIES_FILE_NAME_PREFIX = "probe.";
	
    /**
     * Filled once by the static block below. It is the innermost parent of every chain built by
     * getProbePropertiesByIP(String), so its entries answer getProperty only when neither file
     * sets the key.
     */
    public static final Properties DEFAULT_PROPERTIES = new Properties();
    
    // Fixed keys for Property Names and values 
    public static final String RAW_DATA_STORAGE_PATH_PROP_NAME = "rawDataStoragePath";
    public static final String IS_SNAPSHOTS_COMPRESSED = "compressSnapshots";
    public static final String RAW_DATA_STORAGE_CHANNEL_PROP_NAME = "rawDataStorageChannel";
    public static final String SNAPSHOT_TO_BE_IGNORED_PROP_NAME = "snapshotToBeIgnored";
    
    /** path to a parameter that stores the Snapshot ChannelReader*/
    public static final String SNAPSHOT_CHANNELREADER_TYPE_PROP_NAME = "snapshot.channelReader.type";
    public static final String NETWORKHANDLER_CONNECTION_PORT = "networkHandler.connection.port";
    public static final String NETWORKHANDLER_SOCKET_TIMEOUT = "networkHandler.connection.socketTimeout";
    public static final String CHANNELREADER_TYPE_PROP_NAME = "channelReader.type";

    public static final int SNAPSHOT_CHANNELREADER_SFTP_TYPE = 0;
    public static final int SNAPSHOT_CHANNELREADER_LOCAL_TYPE = 1;
    
    /** Propety name used to configure the probe using the new config style */
    public static final String CONFIG_PROBE = "config.probe";
    
    /** Property used to configure FileChannel base path on the channel */
    public static final String CHANNELS_BASE_PATH = "channels.base.path";
    
    /** Property used to configure the Log dir */
    public static final String LOGDIR_PROP_NAME = "probe.logdir";
    
    /** Property used to configure the time setting */
    public static final String CONFIG_SET_TIME = "config.set.time" ;

    /**
     * Used only as the built-in value of probe.logdir.
     */
    private static final String LOGDIR_PATH = "/var/log/beatbox";
  
    static {

        // Network Handler Default Propertities
        
        DEFAULT_PROPERTIES.setProperty("networkHandler.connection.type", "SSH");
        // Properties stores strings only, so numeric defaults such as this port and the timeouts
        // below are kept as text.
        DEFAULT_PROPERTIES.setProperty(NETWORKHANDLER_CONNECTION_PORT, "22");
        DEFAULT_PROPERTIES.setProperty(NETWORKHANDLER_SOCKET_TIMEOUT, "30000");
        DEFAULT_PROPERTIES.setProperty("networkHandler.shell.class", "Standard");
        DEFAULT_PROPERTIES.setProperty("networkHandler.shell.commandTimeout", "30000");
        DEFAULT_PROPERTIES.setProperty(CHANNELREADER_TYPE_PROP_NAME, "remote");
        DEFAULT_PROPERTIES.setProperty(SNAPSHOT_CHANNELREADER_TYPE_PROP_NAME, "remote");

        DEFAULT_PROPERTIES.setProperty("channels.use.temp.file", "true");
        
        // initial channels definition
        DEFAULT_PROPERTIES.setProperty("channels", //
                "pages, sessions, missingComponents");
        DEFAULT_PROPERTIES.setProperty(ProbeProperties.CHANNELS_BASE_PATH, "/var/spool/beatbox/channels");
        
        // page channel
        DEFAULT_PROPERTIES.setProperty("channel.pages.subdir", "rum-pages");
        DEFAULT_PROPERTIES.setProperty("channel.pages.tempFileName", "rum-pages.tmp");
        DEFAULT_PROPERTIES.setProperty("channel.pages.linesToRead", "4000");
        DEFAULT_PROPERTIES.setProperty("channel.pages.readIntervalMS", "3000");
        
        DEFAULT_PROPERTIES.setProperty("channel.pages.linesToPublish", "60");
        DEFAULT_PROPERTIES.setProperty("channel.pages.publishIntervalMS", "1000");
        
        DEFAULT_PROPERTIES.setProperty("channel.pages.buffer", "4000");
        
        // sessions channel
        DEFAULT_PROPERTIES.setProperty("channel.sessions.subdir", "rum-sessions");
        DEFAULT_PROPERTIES.setProperty("channel.sessions.tempFileName", "rum-sessions.tmp");
        DEFAULT_PROPERTIES.setProperty("channel.sessions.linesToRead", "4000");
        DEFAULT_PROPERTIES.setProperty("channel.sessions.readIntervalMS", "10000");
        
        DEFAULT_PROPERTIES.setProperty("channel.sessions.linesToPublish", "50");
        DEFAULT_PROPERTIES.setProperty("channel.sessions.publishIntervalMS", "2000");
        
        DEFAULT_PROPERTIES.setProperty("channel.sessions.buffer", "4000");
        
        // missingComponents channel
        DEFAULT_PROPERTIES.setProperty("channel.missingComponents.subdir", "rum-components");
        DEFAULT_PROPERTIES.setProperty("channel.missingComponents.tempFileName", "rum-components.tmp");
        DEFAULT_PROPERTIES.setProperty("channel.missingComponents.linesToRead", "4000");
        DEFAULT_PROPERTIES.setProperty("channel.missingComponents.readIntervalMS", "10000");
        
        DEFAULT_PROPERTIES.setProperty("channel.missingComponents.linesToPublish", "50");
        DEFAULT_PROPERTIES.setProperty("channel.missingComponents.publishIntervalMS", "2000");

        DEFAULT_PROPERTIES.setProperty("channel.missingComponents.buffer", "4000");
        
        // webServices Channel
        DEFAULT_PROPERTIES.setProperty("channel.webServices.subdir", "rum-webservices");
        // webServices does not appear in the default channels list above, although its per-channel
        // keys are set here.
        DEFAULT_PROPERTIES.setProperty("channel.webServices.tempFileName", "rum-webservices.tmp");
        DEFAULT_PROPERTIES.setProperty("channel.webServices.linesToRead", "4000");
        DEFAULT_PROPERTIES.setProperty("channel.webServices.readIntervalMS", "3000");
        
        DEFAULT_PROPERTIES.setProperty("channel.webServices.linesToPublish", "100");
        DEFAULT_PROPERTIES.setProperty("channel.webServices.publishIntervalMS", "1000");
        
        DEFAULT_PROPERTIES.setProperty("channel.webServices.buffer", "4000");

        DEFAULT_PROPERTIES.setProperty(SNAPSHOT_TO_BE_IGNORED_PROP_NAME, "false");

        // Raw data storage parameters
        DEFAULT_PROPERTIES.setProperty(RAW_DATA_STORAGE_CHANNEL_PROP_NAME, "response-content"); 
        DEFAULT_PROPERTIES.setProperty(RAW_DATA_STORAGE_PATH_PROP_NAME, "/var/spool/beatbox/rawstorage"); 
        DEFAULT_PROPERTIES.setProperty(IS_SNAPSHOTS_COMPRESSED, "true"); 
        
        //Config Probe Default values
        DEFAULT_PROPERTIES.setProperty(CONFIG_PROBE, "true"); 
        DEFAULT_PROPERTIES.setProperty(LOGDIR_PROP_NAME, LOGDIR_PATH); 
        DEFAULT_PROPERTIES.setProperty(CONFIG_SET_TIME,"true");
        
        DEFAULT_PROPERTIES.setProperty("connection.http.port", "2020");
        DEFAULT_PROPERTIES.setProperty("connection.http.ssl", "false");        	
    }
 
    /**
     * Both paths are set once in the constructor and never change afterwards.
     */
    private String probePropertiesRepositoryPath;
    private String probeDefaultPropertiesAbsoluteFilename;

    /**
     * Builds both paths from Environment's configuration path. For example, a configuration path
     * of /opt/conf gives /opt/conf/probes and /opt/conf/probes/probe.default.properties. A
     * RUMException from Environment leaves instance null, so the next getInstance call tries
     * again.
     */
    private ProbeProperties() throws RUMException
    {  
    	probePropertiesRepositoryPath = 
    		new StringBuffer().append(
                 Environment.getInstance().getConfPath())
                .append(File.separatorChar)
                .append(PROBE_PROPERTIES_DIR)
                .toString();
    	
    	probeDefaultPropertiesAbsoluteFilename =
    		new StringBuffer().append(probePropertiesRepositoryPath)
    			.append(File.separatorChar)
    			.append(PROBE_DEFAULT_FILE_NAME)
    			.toString();
    }
    
    /**
     * Uses double-checked locking. The volatile instance field ensures that a thread skipping the
     * lock never sees a partly built object, and the second null check under the lock stops two
     * threads from both constructing.
     */
    public static ProbeProperties getInstance() throws RUMException 
    {
    	if (instance == null)
    	{
	    	synchronized(ProbeProperties.class)
	    	{
	    		if (instance == null)
	    		{
	    			instance = new ProbeProperties();
	    		}
	    	}
    	}
    	
    	return instance;
    }
    
    public final String getProbePropertiesRepositoryPath()
    {
    	return probePropertiesRepositoryPath;
    }

    
    public final String getProbeDefaultPropertiesFilename()
    {
    	return probeDefaultPropertiesAbsoluteFilename;
    }

    
    public final String getProbePropertiesFilenameByIP(String probeIP)
    {
    	StringBuffer probePropAbsFilename = new StringBuffer(probePropertiesRepositoryPath);

    	probePropAbsFilename
    		.append(File.separatorChar)
	    	.append(PROBE_PROPERTIES_FILE_NAME_PREFIX)
	    	.append(probeIP)
	    	.append(PROBE_PROPERTIES_FILE_NAME_SUFFIX);
    	
    	return probePropAbsFilename.toString();
    }

    /**
     * Uses the built-in DEFAULT_PROPERTIES as the innermost fallback level.
     */
    public final Properties getProbePropertiesByIP(String IP)
    {
    	return getProbePropertiesByIP(IP, DEFAULT_PROPERTIES);
    }
    
    /**
     * The result is one of three objects. If the defaults file is missing or unreadable, it is the
     * defaultProperties object itself. If only the per-IP file is missing or unreadable, it is the
     * defaults-file layer. If both files load, it is the per-IP layer. Setting values on the
     * result can therefore change the caller's defaults object.
     */
    public final Properties getProbePropertiesByIP(String probeIP, Properties defaultProperties)
    {
    	Properties finalProps = null;
    	
    	// loads defaults from the general properties file
        
    	finalProps = defaultProperties;
        // Created before the existence check, but it is returned only when the defaults file is
        // read successfully.
        Properties defaultFromFile = new Properties(defaultProperties);
    	
        File defaultPropFile = new File(probeDefaultPropertiesAbsoluteFilename);
        
        // When the defaults file is absent, the per-IP file is never consulted, even if it exists.
        if (!defaultPropFile.exists())
        {
        	_logger.warn(
        			formatReportProblemWithDefaultPropertiesFile("File does not exist."));
        	
        	finalProps = defaultProperties;
        }
        else
        {
        	FileInputStream defaultPropFIS = null;
        	
        	try 
        	{
        		defaultPropFIS = new FileInputStream(defaultPropFile);
        		// Keys absent from the file are not copied in; getProperty reaches them through
        		// the parent set in the constructor.
        		defaultFromFile.load(defaultPropFIS);
        		
        	    // Chained to the file defaults, so a per-IP file only needs the keys it overrides.
        	    Properties perIPProps = new Properties(defaultFromFile);
        	    
        	    // load properties from the probe repository
        	    
        	    String perIpFileName = getProbePropertiesFilenameByIP(probeIP);
        	    
        	    File propPerIPFile = new File(perIpFileName);
        	    
        	    if (!propPerIPFile.exists())
        	    {
        	    	_logger.debug(
        	    			formatReportProblemWithPerIPPropertiesFile(
        	    					"File does not exist.", perIpFileName));
        	    	
        	    	// A missing per-IP file is treated as normal and logged at debug level, while
        	    	// a missing defaults file is logged as a warning.
        	    	finalProps = defaultFromFile;
        	    }
        	    else
        	    {
        	    	FileInputStream propPerIPFIS = null;
        	    	
        			try 
        			{
        				propPerIPFIS = new FileInputStream(propPerIPFile);			
        				// If load fails partway, the partly filled perIPProps is dropped and the
        				// catch returns the file-defaults layer instead.
        				perIPProps.load(propPerIPFIS);
        				
        				finalProps = perIPProps;
        			}
        			catch (IOException e) 
        			{
        		    	_logger.error(
        		    			formatReportProblemWithPerIPPropertiesFile(
        		    					"File cannot be read.", perIpFileName),
        		    					e);
        		    	
        		    	finalProps = defaultFromFile;
        			}
        			finally
        			{
        				// A failure to close is logged at debug level only and does not change the
        				// result.
        				try
        				{
        					if (propPerIPFIS != null)
        					{
        						propPerIPFIS.close();
        					}
        				}
        				catch (IOException e) 
        				{
        			    	if (_logger.isDebugEnabled())
        			    	{
        			    		_logger.debug(
        			    			new StringBuffer()
        			    				.append("getProbePropertiesByIP: problem closing the file ")
        			    				.append(perIpFileName)
        			    				.toString(),
        			    				e);
        			    	}
        				}
        			}
        	    }
        	}
        	catch (IOException e) 
        	{
		    	// Only failures opening or loading the defaults file reach this catch, because
		    	// per-IP read errors are handled by the inner catch. Any partly loaded
		    	// defaultFromFile is discarded.
		    	_logger.error(
		    			formatReportProblemWithDefaultPropertiesFile("File cannot be read."),
		    			e);
		    	
		    	finalProps = defaultProperties;
        	}
        	finally
        	{
				try
				{
					if (defaultPropFIS != null)
					{
						defaultPropFIS.close();
					}
				}
				catch (IOException e) 
				{
			    	if (_logger.isDebugEnabled())
			    	{
			    		_logger.debug(
			    			new StringBuffer()
			    				.append("getProbePropertiesByIP: problem closing the file ")
			    				.append(probeDefaultPropertiesAbsoluteFilename)
			    				.toString(),
			    				e);
			    	}
				}
        	}
        }
    	
        return finalProps;
   }
    
    /**
     * Produces, for example: getProbePropertiesByIP: <defaults file> - File does not exist.
     * Default built-in properties will be used.
     */
    private String formatReportProblemWithDefaultPropertiesFile(String problemDescription)
    {
    	StringBuffer lgMsg = new StringBuffer();
    	
    	lgMsg.append("getProbePropertiesByIP: ")
			.append(probeDefaultPropertiesAbsoluteFilename)
			.append(" - ")
			.append(problemDescription);
    			
    	lgMsg.append(" Default built-in properties will be used.");
    	
    	return lgMsg.toString();
    }
    
    /**
     * Names the per-IP file that failed and the defaults file whose values are used in its place.
     */
    private String formatReportProblemWithPerIPPropertiesFile(String problemDescription, String fileName)
    {
    	StringBuffer lgMsg = new StringBuffer();
    	
    	lgMsg.append("getProbePropertiesByIP: ")
			.append(fileName)
			.append(" - ")
			.append(problemDescription);
    			
    	lgMsg.append(" Properties from file ").append(
    			probeDefaultPropertiesAbsoluteFilename)
    		.append(" will be used.");
    	
    	return lgMsg.toString();
    }

}
