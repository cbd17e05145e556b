package com.melsaro.rum.engine.common.utils.probe;

import com.melsaro.rum.engine.common.configuration.ProbeProperties;
import com.melsaro.rum.engine.common.http.HttpSettings;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Builds HttpSettings for one probe from its properties under "connection.http.". The reused name
 * buffer makes an instance unfit for sharing between threads, so getProbeSettings creates a fresh
 * one per call.
 */
public class ProbeHttpSettingsFactory {
    
    /**
     * the probe properties
     */
    private Properties probeProperties;
    /**
     * the probe ip
     */
    private String ip;
    /**
     * the properties prefix for getting the http properties from the probe properties
     */
    private static final String HTTP_SETTINGS_PROPERTIES_PREFIX = "connection.http.";
    /**
     * a StringBuffer used to create full qualified property name
     */
    private StringBuffer fullPropName;

    /**
     * a {@link HttpSettings} factory - gets all the values appropriate 
     * to this probe ip and creates the settings
     * @param ip the probe ip
     * @throws ProbeHttpSettingsException 
     */
    private ProbeHttpSettingsFactory(String ip) throws ProbeHttpSettingsException {
        this.ip = ip;
        fullPropName = new StringBuffer(HTTP_SETTINGS_PROPERTIES_PREFIX);
        try {
            // ip.toString() runs inside the try, so a null ip is also reported as
            // ProbeHttpSettingsException.
            this.probeProperties = ProbeProperties.getInstance().getProbePropertiesByIP(
                    ip.toString(), ProbeProperties.DEFAULT_PROPERTIES);
        } catch (Exception e){
            throw new ProbeHttpSettingsException(new StringBuffer().append("error retrieving probe properties for ip ").append(ip).toString(), e);
        }
    }
    
    /**
     * creates the {@link HttpSettings} object
     * @param uri the uri to GET
     * @throws ProbeHttpSettingsException
     */
    public HttpSettings createHttpSettings(String uri) throws ProbeHttpSettingsException {
        HttpSettings httpSettings = new HttpSettings();
        // Read first because the protocol and the SSL-only settings below depend on it.
        boolean isSSL = getBooleanProeprty("ssl", false);
        String protocol = isSSL ? "https" : "http";
        // When unset, -1 makes URL use the protocol's default port.
        int port = getIntProperty("port", -1);
        try {
            httpSettings.setUrl(new URL(protocol,ip,port,uri));
        } catch (MalformedURLException e){
            throw new ProbeHttpSettingsException(new StringBuffer().append("bad URL defintion for probe ip").append(ip).toString());
        }
        String authUsername = getStringProperty("authentication.username");
        // Auth is set only when a username exists; password and domain may still be null.
        if(authUsername!=null){
            httpSettings.setAuth(authUsername,
                    getStringProperty("authentication.password"),
                    getStringProperty("authentication.domain"));
        }
        if(isSSL) {
            // Each check stays on unless its property is set; see getBooleanProeprty for how set
            // values are read.
            httpSettings.setSSLCertValidationSettings(
                    getBooleanProeprty("ssl.certificate.validation.trusted",true),
                    getBooleanProeprty("ssl.certificate.validation.expirationTime",true),
                    getBooleanProeprty("ssl.certificate.validation.hostname",true));
            String keystoreFile = getStringProperty("ssl.keystore.file");
            if(keystoreFile!=null){
                httpSettings.setSSLKeystore(new File(keystoreFile),
                        getStringProperty("ssl.keystore.password"),
                        getStringProperty("ssl.keystore.privateKey.password"));
            }
        }
        return httpSettings;
    }
    
    private String getFullPropertyName(String propName) {
        // Cuts the buffer back to the prefix before appending, so "port" always gives
        // "connection.http.port" whatever was looked up before.
        fullPropName.setLength(HTTP_SETTINGS_PROPERTIES_PREFIX.length());
        fullPropName.append(propName);
        return fullPropName.toString();
    }
    
    /**
     * tries to return a <code>String</code> value property or <code>null</code> if such property 
     * isn't defined
     * @param propName the property name
     * @return the property value or <code>null</code>
     */
    private String getStringProperty(String propName){
        String fullPropName = getFullPropertyName(propName);
        return probeProperties.getProperty(fullPropName);
    }

    /**
     * tries to return a <code>int</code> value property, if not defined, returns the default value
     * @param propName the property name
     * @param defaultValue the default value
     * @return a <code>int</code> value property or the default value if the property 
     * isn't defined
     */
    private int getIntProperty(String propName, int defaultValue) throws ProbeHttpSettingsException {
        String fullPropName = getFullPropertyName(propName);
        String val = probeProperties.getProperty(fullPropName);
        try {
            // A non-numeric value such as "80a" throws rather than falling back to the default.
            return val==null ? defaultValue : Integer.parseInt(val);
        } catch (NumberFormatException nfe){
            throw new ProbeHttpSettingsException(new StringBuffer()
                    .append("could not parse property '")
                    .append(fullPropName)
                    .append("' value as int :")
                    .append(val)
                    .toString());
        }
    }  
    
    /**
     * tries to return a <code>boolean</code> value property, if not defined, returns the default value
     * @param propName the property name
     * @param defaultVal the default value
     * @return a <code>boolean</code> value property or the default value if the property 
     * isn't defined
     */
    private boolean getBooleanProeprty(String propName, boolean defaultVal){
        String fullPropName = getFullPropertyName(propName);
        String val = probeProperties.getProperty(fullPropName);
        // Only "true", in any case, reads as true. Any other set value, such as "yes", reads as
        // false rather than as the default.
        return (val == null) ? defaultVal : Boolean.valueOf(val).booleanValue();
    }
    
    /**
     * static method for getting the http settings for a probe and a URI
     * @param probeIp the IP address of the probe
     * @param uri the uri which the http settings will be created for 
     * @return a {@link HttpSettings} object containing all the needed properties for
     * making a GET call on the probe with the given uri
     * @throws ProbeHttpSettingsException
     */
    public static HttpSettings getProbeSettings(String probeIp, String uri) throws ProbeHttpSettingsException {
        ProbeHttpSettingsFactory probeHttpSettingsFactory = new ProbeHttpSettingsFactory(probeIp);
        return probeHttpSettingsFactory.createHttpSettings(uri);
    }
}
