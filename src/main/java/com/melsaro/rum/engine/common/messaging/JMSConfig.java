package com.melsaro.rum.engine.common.messaging;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.jms.Session;

import org.apache.log4j.Category;

/**
 * <p> This class reads and hold the JMS configuration from JMS.properties </p>
 * <p> if the init fails it uses default values and logs an error. </p>
 */
public class JMSConfig {
    /**
     * This also runs LogFactory initialisation, and that reads the same configuration path.
     */
    private static Category log = LogFactory.getEasyLog(JMSConfig.class);     
	private static JMSConfig instance = null;
    private Properties config = new Properties();
    
	/** <p> a synchronized way to access the JMSConfig instance </p>
	 * @return a synchronized way to access the JMSConfig
	 */
	public static JMSConfig getInstance() {
        synchronized (JMSConfig.class) {
			if (instance == null) {
                // If loading fails, the instance holds empty properties. Every getter then returns
                // its default, and loading is never retried.
                try {
				    instance = new JMSConfig();
                } catch (Exception e) {
                    log.error("Unable to load JMS.properties, defaults will be used", e);
                    instance = new JMSConfig(new Properties());
                }
			}
	    }
	    return instance;
    }			

    private JMSConfig() throws IOException, RUMException {
        // The stream is opened outside the try, so a missing file throws before there is anything
        // to close.
        FileInputStream fis = new FileInputStream(getConfFilePath());    
        try {
            config.load(fis);
        } finally {
            fis.close();
        }
    }

    /**
     * <p> create a configuration holding the given properties, used for defaults </p>
     */
    private JMSConfig(Properties properties) {
        config = properties;
    }
    
    /**
     * <p> get the jms configuration file path. </p>
     * 
     * @return - jms configuration file path
     * @throws RUMException -
     * if failed to retrieve the jms configuration file location
     */
    private String getConfFilePath() throws RUMException {
        return new File(Environment.getInstance().getConfCommonPath(), "JMS.properties").getAbsolutePath();
    }
    
    /**
     * <p> a sugar method to test if the durable subscription for the particular
     * subscribe is set or not </p>
     * @param subscriberName -
     * the subscriber name for which we can to know if the subscribe is durable or 
     * not
     * @return true if the subscribe expects durable subscription else return false 
     */
    public boolean isDurableSubscriber(String subscriberName) {
        // Key example: subscriber "audit" reads "audit.durable.subscriber".
        return getBooleanProperty(subscriberName + ".durable.subscriber", false);
    }

    /**
     * <p> a sugar method to test if the persistency property for the particular
     * publsiher is set or not </p>
     * @param publisherName -
     * the publsiher name agains which  we need to know if the  persistency property set
     * @return true if it is persisted else return false
     */
    public boolean isPublisherPersistent(String publisherName) {
    	// This uses the same key pattern as isTopicPersistent. A publisher and a topic with the
    	// same name share one setting.
    	return getBooleanProperty(publisherName + ".persistent", false);
    }
    
    /** <p> a sugar method to test if the persistency property for the particular 
     * topic is set or not</p>
     *  
     * @param topicName -
     * the topic name for which to test if the persistency property is set or not
     * @return true if it is persisted else false 
     */ 
    public boolean isTopicPersistent(String topicName) {
        return getBooleanProperty(topicName + ".persistent", false);
    }

    /** <p> a sugar method to test if the recovery property for the particular 
     * topic is set or not</p>
     *  
     * @param topicName -
     * the topic name for which to test if the recovery property is set or not
     * @return true if the recovery is set for the topic
     */ 
    public boolean isTopicRecovery(String topicName) {
        return getBooleanProperty(topicName + ".recovery", false);
    }

    /** <p> a sugar method to get the recovery URL for the particular 
     * topic</p>
     *  
     * @param topicName -
     * the topic name for which to return recovery URL
     * @return the recovery URL
     */ 
    public String getTopicRecoveryURL(String topicName) {
        return config.getProperty(topicName + ".recovery.URL");
    }
    
    /** <p> a sugar method to get the recovery topic name for the particular 
     * topic</p>
     *  
     * @param topicName -
     * the topic name for which to return recovery topic name
     * @return the recovery topic name
     */ 
    public String getTopicRecoveryTopicName(String topicName) {
        // With no entry, topic "Alerts" maps to recovery topic "AlertsRecovery".
        return config.getProperty(topicName + ".recovery.topicName", topicName + "Recovery");
    }

    /** <p> get the boolean property for the name passed </p>
     * 
     */
    private boolean getBooleanProperty(String name, boolean def) {
        String val = config.getProperty(name);
        // A missing or empty value gives the default. Any other value except a case-insensitive
        // "true" gives false, so "yes" or "1" read as false.
        if (val == null || val.length() == 0) {
            return def;
        }
        else {
            return (val.equalsIgnoreCase("true"));
        }
        
    }
    
    /** <p> retun the acknowledgement mode </p>
     *  
     * @return acknowledgement mode 
     * <p> Session.CLIENT_ACKNOWLEDGE say we used JMS message ack mechanism </p> 
     * <p> Session.AUTO_ACKNOWLEDGE say that we did not used JMS message ack mechanism </p>  
     */
    public int getAcknowledgeMode(String name) {
        // A missing key or an unrecognised value gives CLIENT_ACKNOWLEDGE. Only "auto" selects
        // AUTO_ACKNOWLEDGE.
        String ackMode = config.getProperty(name + ".acknowledge.mode", "client") ;
        if(ackMode.equalsIgnoreCase("client")) {
            return Session.CLIENT_ACKNOWLEDGE;
        } else if(ackMode.equalsIgnoreCase("auto")) {
            return Session.AUTO_ACKNOWLEDGE;
        }
        return Session.CLIENT_ACKNOWLEDGE;
    }

    /**
     * retun the publisher.name.message.time.to.live property value </p> 
     * the default for time to live is 10 minutes		
     * @param name - publisher name
     * @return time to live
     */
    public long getTimeToLive(String name) {
        String ttl = config.getProperty(name + ".message.time.to.live", "600000");
        // The default 600000 ms is 10 minutes. A non-numeric value throws NumberFormatException to
        // the caller.
        return Long.parseLong(ttl);
    }
    
    /**
     * <p> the user name for the connection to the JMS server </p>
     * @return the user name for the connection to the JMS server
     */
    public String getConnectionUserName() {
        return config.getProperty("connection.username", "jmsuser");
    }
    
    /**
     * <p> the password for the connection to the JMS server </p>
     * @return the password for the connection to the JMS server
     * */
    public String getConnectionPassword() {
        return config.getProperty("connection.password", "PASSWORD_PLACEHOLDER");
    }
    
    /**
     * the maximum number of messages publisher will send to jms together.
     * @return maximal chunk size
     */
    public int getPublisherMaxChunk() {
    	// default is 100
        int def = 100;
        // A non-numeric value is logged and replaced by 100.
        String val = config.getProperty("publisher.maxChunkSize", "100");
        try {
            def = Integer.parseInt(val);
        } catch (NumberFormatException ex) {
            log.error("Failed to parse publisher max chunk, set to default", ex);
        }
        return def;
    }
}
