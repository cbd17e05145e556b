/*
 * Hands out shared JNDI contexts of three kinds: a local InitialContext built from the default
 * JNDI environment, a primary-server context found through a RUMNode bound in the local context,
 * and cached contexts for named remote hosts. Remote contexts take their factory class and port
 * from rumjndi.properties in the common configuration path, falling back to built-in values. Each
 * context is created lazily once, under a lock on the class object. Setting the system property
 * standAloneMode to y makes the local context serve as the primary one.
 */
package com.melsaro.rum.engine.common.configuration;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class RUMInitialContext {
    private static Category log = LogFactory.getEasyLog(RUMInitialContext.class);
    private static final String JNDI_PROPERTIES_FILE_NAME = "rumjndi.properties";
    
    private static final String RUM_INITIAL_CONTEXT_FACTORY_KEY = "RUM_INITIAL_CONTEXT_FACTORY";
    /**
     * Key in rumjndi.properties for the port appended to every remote host name.
     */
    private static final String RUM_PROVIDER_PORT_DEFAULT_KEY = "RUM_PROVIDER_PORT";
    
    private static final String RUM_INITIAL_CONTEXT_FACTORY_DEFAULT = "org.jnp.interfaces.NamingContextFactory";
    private static final String RUM_PROVIDER_PORT_DEFAULT = "1099";

    private static volatile RUMInitialContext instance = null;
    private volatile Context localInitialContext;
    private volatile Context primaryInitialContext;
    /**
     * Maps host name to its context; entries are added on first use and never removed.
     */
    private Map specificInitialContextsMap = Collections.synchronizedMap(new HashMap());
    
    private RUMNode rumPrimaryNode = null;
    
//  The properties from the file rumjndi.properties
    Properties jndiProperties;
    
    /**
     * Runs inside getInstance's lock, so the JNDI properties file is read at most once per
     * successful construction.
     */
    private RUMInitialContext() {
        init();
    }

    public static RUMInitialContext getInstance() {
        if (instance == null) {
            synchronized (RUMInitialContext.class) {
                if (instance == null) {
                    instance = new RUMInitialContext();
                }
            }
        }
        return instance;
    }
    
    /**
     * The no-argument InitialContext takes its settings from system properties and any
     * jndi.properties on the classpath. The lock is the same class monitor used elsewhere and is
     * reentrant, so getPrimaryInitialContext may call this while holding it.
     */
    public Context getLocalInitialContext() throws NamingException {
        if (localInitialContext == null) {
            synchronized (RUMInitialContext.class) {
                if (localInitialContext == null) {
                    localInitialContext = new InitialContext();
                }
            }
        }
        return localInitialContext;
    }

    /**
     * A failed lookup is not cached: primaryInitialContext stays null, so every later call retries
     * the lookup and returns the local context in the meantime.
     */
    public Context getPrimaryInitialContext() throws NamingException {
        if (primaryInitialContext == null) {
            synchronized (RUMInitialContext.class) {
                if (primaryInitialContext == null) {
                    try {
                        String standAloneSystemProprty = Environment.getInstance().getSystemProperty("standAloneMode");
                        // The check is case-insensitive, so Y or y both turn standalone mode on;
                        // an unset property means normal mode.
                        boolean isStandAloneMode = standAloneSystemProprty != null 
                                    && standAloneSystemProprty.equalsIgnoreCase("y");
                        if (isStandAloneMode) {
                            primaryInitialContext = getLocalInitialContext();
                        } else {
                            rumPrimaryNode = primaryNodeLookup();
                            if (rumPrimaryNode != null) {
                                log.info("Found primary server. Server name=" + rumPrimaryNode.getNodeHostName());
                                primaryInitialContext = createContext(rumPrimaryNode.getNodeHostName());
                            } else {
                                log.error("Unable to find primary server host name");
                            }
                        }
                    } catch (Exception e) {
                        // Any failure is logged and swallowed here, including Environment errors,
                        // naming errors, or a bound object that is not a RUMNode. The context then
                        // stays null and the fallback below applies.
                        log.error("", e);
                    }
                }
            }
        }
        if (primaryInitialContext != null) {
            return primaryInitialContext;
        } else {
            log.error("Unable to find primary server. Using the local server as a primary server.");
            return getLocalInitialContext();
        }
    }
    
    /**
     * Returns the cached context for the given host, creating it on first use.
     */
    public Context getSpecificInitialContext(String hostName) throws NamingException {
        // The unlocked read serves cached hosts quickly. The second read under the lock prevents
        // two threads from each creating a context for the same host.
        Context specificInitialContext = (Context)specificInitialContextsMap.get(hostName);
        if (specificInitialContext == null) {
            synchronized (RUMInitialContext.class) {
                specificInitialContext = (Context)specificInitialContextsMap.get(hostName);
                if (specificInitialContext == null) {
                    specificInitialContext = createContext(hostName);
                    specificInitialContextsMap.put(hostName, specificInitialContext);
                }
            }
        }
        return specificInitialContext;
    }
    
    /**
     * Tells whether the context's provider URL points to this machine
     * (a context without a provider URL counts as local).
     */
    public static boolean isLocal(Context context) throws NamingException {

        boolean isContextOnThisMachine = false;

        // The provider URL is read from the context's own environment, so a context made by
        // createContext reports host:port.
        String url = (String)context.getEnvironment().get(Context.PROVIDER_URL);

        if (url == null) {
            isContextOnThisMachine = true;
        } else {
            // Strips the port, so host1:1099 becomes host1. The check uses > 0, so a URL that
            // starts with a colon is left whole.
            if (url.indexOf(':') > 0) {
                url = url.substring(0, url.indexOf(':'));
            }
            
            LocalHostAddress addr = LocalHostAddress.getInstance();
            isContextOnThisMachine = addr.equals(url);
        }
        return isContextOnThisMachine; 

    }

    /**
     * Errors are only logged. If load throws, jndiProperties is already set but may be partly
     * filled. If the file cannot be opened, jndiProperties stays null and readJNDIProperty returns
     * defaults.
     */
    private void init() {

        FileInputStream fis = null;
        
        try {
            String path = Environment.getInstance().getConfCommonPath()
                        + File.separator + JNDI_PROPERTIES_FILE_NAME;
            fis = new FileInputStream(path);
            jndiProperties = new Properties();
            jndiProperties.load(fis);

        } catch (RUMException e) {
            log.error(e);

        } catch (FileNotFoundException fnfe) {
            log.error(fnfe);
            
        } catch (IOException ioe) {
            log.error(ioe);
            
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    log.debug(e);
                }
            }
        }
    }

    private RUMNode primaryNodeLookup() throws NamingException {
        Context localInitialContext = getLocalInitialContext();
        // The object bound under this name is cast to RUMNode; its host name becomes the primary
        // provider URL.
        return (RUMNode)localInitialContext.lookup(RUMNode.RUM_PRIMARY_NODE_JNDI_NAME);
    }
    
    /**
     * With no rumjndi.properties overrides, host1 gives provider URL host1:1099 and the built-in
     * context factory class.
     */
    private Context createContext(String hostname) throws NamingException {
        Properties prop = new Properties();
        prop.put(Context.INITIAL_CONTEXT_FACTORY, 
                readJNDIProperty(RUM_INITIAL_CONTEXT_FACTORY_KEY, 
                        RUM_INITIAL_CONTEXT_FACTORY_DEFAULT));
        
        prop.put(Context.PROVIDER_URL, hostname + ":" + readJNDIProperty(RUM_PROVIDER_PORT_DEFAULT_KEY, RUM_PROVIDER_PORT_DEFAULT));
        return new InitialContext(prop);
    }
    
    /**
     * Gets the property by the specified key.
     */
    private String readJNDIProperty(String key, String defaultValue) {
        // A null jndiProperties means init could not open or read the file, so every key falls
        // back to its built-in value.
        if (jndiProperties == null) {
            return defaultValue;
        } else {
            String returnValue = defaultValue;
            String property = (String) jndiProperties.get(key);
            
            if (property != null) { 
                returnValue = property;
            }    
            return returnValue;
        }
    }
}
