/*
 * Holds the connection settings that HttpSender applies: target URL, server and proxy NT
 * authentication, timeouts, retries, client host name, SSL keystore and certificate checks. setUrl
 * is the only way to set the target and must run before any getter that reads the URL. getProtocol
 * and getHostConfigPort turn these values into the socket factory and ports the sender puts in its
 * host configuration, and they choose ports differently with and without a proxy. The
 * get...Settings methods build readable summaries that leave out passwords.
 */
package com.melsaro.rum.engine.common.http;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;

import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class HttpSettings {
	private URL url;
	protected boolean useAuth = false;
	protected String authUserName=null;
	protected String authPassword=null;
	protected String authDomain=null;
	
	protected boolean useProxy = false;
    protected int proxyPort = DEFAULT_PROXY_PORT;
	protected String proxyHost = null;
	
	protected boolean useProxyAuth = false;
	protected String proxyUserName=null;
	protected String proxyPassword=null;
	protected String proxyAuthDomain=null;
	
	/**
	 * Both timeouts default to 120000 ms.
	 */
	protected int requestTimeoutMS = 2 * 60 * 1000; // Default is 2 min;
	protected int connectionTimeoutMS = 2 * 60 * 1000;
	protected int retriesOnRecoverableException = 3; // Default is 3;
	protected boolean retryOnSent = false;
	
	/**
	 * Filled lazily by getClientHost when not set explicitly.
	 */
	protected String clientHost = null; // Used for NTLM 
	
	// SSL
	protected boolean useSSL;
	protected File keyStoreFile = null;
	protected char[] keyStorePassword = null;
	protected char[] privateKeyPassword = null;
	/**
	 * These accept flags are stored as the inverse of the validate flags passed to
	 * setSSLCertValidationSettings.
	 */
	protected boolean acceptUntrustedCerts = false;
	protected boolean acceptInvalidCerts = false;
	protected boolean validateHostName = false;
	
	static
	{
        // Sets a JVM-wide system property once, when the class is first loaded, not once per
        // instance.
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
	}
	
    private static final int DEFAULT_PROXY_PORT = 80;
    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;

	/**
	 * Requires setUrl first, as do getPort, getScheme and getPath, because url stays null until
	 * then.
	 */
	public final String getHost() {
		return url.getHost();
	}
	
	/**
	 * Returns -1 when the URL names no port, as java.net.URL does.
	 */
	public final int getPort() {
		return url.getPort();
	}

	public final boolean isUseAuth() {
		return useAuth;
	}

	public final String getAuthUserName() {
		return authUserName;
	}
	public final String getAuthPassword() {
		return authPassword;
	}
	public final String getAuthDomain() {
		return authDomain;
	}
	public final boolean isUseProxy() {
		return useProxy;
	}
	public final int getProxyPort() {
		return proxyPort;
	}
	public final String getProxyHost() {
		return proxyHost;
	}
	public final String getProxyUserName() {
		return proxyUserName;
	}
	public final String getProxyPassword() {
		return proxyPassword;
	}
	public final String getProxyAuthDomain() {
		return proxyAuthDomain;
	}	

	public final int getRequestTimeoutMS() {
		return requestTimeoutMS;
	}
	
	public int getConnectionTimeoutMS() {
		return connectionTimeoutMS;
	}
	
	public final int getRetriesOnRecoverableException() {
		return retriesOnRecoverableException;
	}
	
	public final boolean isUseSSL() {
		return useSSL;
	}
	
	/**
	 * Resolved once and then cached, so a later change of the machine's name is not picked up.
	 */
	public final String getClientHost() {
		if(clientHost==null)
			clientHost = getLocalHost();
		return clientHost;
	}

	public final boolean isUseProxyAuth() {
		return useProxyAuth;
	}
	
	public final boolean isRetryOnSent() {
		return retryOnSent;
	}

	public final File getKeyStoreFile() {
		return keyStoreFile;
	}
	
	public final char[] getKeystorePassword() {
		return keyStorePassword;
	}
	
	public final char[] getPrivateKeyPassword() {
		return privateKeyPassword;
	}
	
	// Taken from the URL set by setUrl()
	public final String getScheme() {
		return url.getProtocol();			
	}
	
	public final String getPath() 
	{
		return url.getFile(); 
	}
    
    /**
     * A null domain is stored as an empty string, which createNTCredentials treats as no domain
     * prefix.
     */
    public void setAuth(String username, String password, String domain) {
    	useAuth = true;
    	authUserName = username;
    	authPassword = password;
    	
    	if (domain == null)
    		authDomain = ""; 
    	else
    		authDomain = domain;
    }
    
    public void setAuth(String username, String password) {
    	useAuth = true;
    	authUserName = username;
    	authPassword = password;

        int hostSeperator = authUserName.indexOf('\\');
        if (hostSeperator != -1) {
            authDomain = authUserName.substring(0, hostSeperator);
            authUserName = authUserName.substring(hostSeperator + 1, authUserName.length());
        }else
        	authDomain = "";

    }
    
    public void setProxy(String proxyHost,int port)
    {
    	useProxy = true;
    	
    	this.proxyHost = proxyHost;
    	proxyPort = port;
    }

    /**
     * Uses port 80.
     */
    public void setProxy(String proxyHost)
    {
    	setProxy(proxyHost, DEFAULT_PROXY_PORT); // take default port
    }    
    
    public void setProxyAuth(String username, String password, String domain)
    {
    	useProxyAuth = true;
    	proxyUserName = username;
    	proxyPassword = password;
    	
    	if(domain == null)
    		proxyAuthDomain = "";
    	else
    		proxyAuthDomain = domain; 
    }
    
    /**
     * Same split as setAuth(String, String), applied to the proxy user name.
     */
    public void setProxyAuth(String username, String password)
    {
    	useProxyAuth = true;
    	proxyUserName = username;
    	proxyPassword = password;

        int hostSeperator = proxyUserName.indexOf('\\');
        if (hostSeperator != -1) {
            proxyAuthDomain = proxyUserName.substring(0, hostSeperator);
            proxyUserName = proxyUserName.substring(hostSeperator + 1, proxyUserName.length());
        }else
        	proxyAuthDomain = "";    	
    }

    
    
    /**
     * Passwords are kept as char arrays, and null stays null. The keystore file is only opened
     * later, by getProtocol.
     */
    public void setSSLKeystore(File keyStoreFile,
							   String keyStorePassword,
							   String privateKeyPassword)
    {		
    	this.keyStoreFile = keyStoreFile;
    	
    	if (keyStorePassword != null)
    		this.keyStorePassword = keyStorePassword.toCharArray();
    	else
    		this.keyStorePassword = null;
    	
    	if (privateKeyPassword != null)
    		this.privateKeyPassword = privateKeyPassword.toCharArray();
    	else
    		this.privateKeyPassword = null;    	
    }
    
    /**
     * For example, validateTrusted false sets acceptUntrustedCerts true; validateHostName is
     * stored as given.
     */
    public void setSSLCertValidationSettings(boolean validateTrusted, boolean validateExpiration,
    		boolean validateHostName) {
    	acceptUntrustedCerts = !validateTrusted;
    	acceptInvalidCerts = !validateExpiration;
    	this.validateHostName = validateHostName;
    }
    
    public void setClientHost(String clientHost) {
    	this.clientHost = clientHost;
    }
    
    /**
     * Rejects a URL without a host before changing any state. useSSL is derived from the scheme
     * here, so it means nothing until setUrl has run.
     */
    public void setUrl(URL url) throws MalformedURLException {
    	if ((url.getHost() == null) || (url.getHost().length() == 0))
    	{ // URL must have host name
    		throw new MalformedURLException("URL is not valid:"+url);
    	}
    	
    	
    	this.url = url;
    	
    	useSSL = getScheme().equalsIgnoreCase("https");

    	fullURL = url.toString();
    	// Find Last Path in url - just to create url root.
    	int i = fullURL.lastIndexOf(getPath()); 
    	noPathURL = fullURL.substring(0, i);
    }

    public void setUrl(String url) throws MalformedURLException {
    	setUrl(new URL(url));
    }
    
    public void setRetrySettings(boolean retryOnSent, int retries) {
    	this.retryOnSent = retryOnSent;
    	this.retriesOnRecoverableException = retries;
    }
    
    public void setTimeoutSettings(int connectionTimoutMS, int requestTimeoutMS) 
	{
    	this.connectionTimeoutMS = connectionTimoutMS;
    	this.requestTimeoutMS = requestTimeoutMS;
	}
    
    /**
     * Uses the host name, or the IP address when that name is localhost. Falls back to the literal
     * localhost if the local host cannot be resolved.
     */
    private static String getLocalHost() {
    	String localhost;
        try {
        	InetAddress localAddress = InetAddress.getLocalHost();
        	localhost = localAddress.getHostName();
        	if (localhost.equalsIgnoreCase("localhost"))
        		localhost = localAddress.getHostAddress();
        	
        } catch (UnknownHostException e) {
            localhost = "localhost";
        }
        return localhost;
    }
    
	
	/**
	 * Loads the keystore as JKS only for an https URL with a keystore file set. Any failure, such
	 * as a missing file or a wrong password, becomes an HttpConfigurationException.
	 */
	public Protocol getProtocol() throws HttpConfigurationException {
		// KeyStore
		KeyStore keystore = null;
		
		if (keyStoreFile != null) {
			if (useSSL) {
				try {
					keystore = KeyStore.getInstance("JKS");
					FileInputStream fis = new FileInputStream(keyStoreFile);						
					keystore.load(fis, keyStorePassword);
					fis.close();
				} catch (Throwable t) {
					keystore = null;
					throw new HttpConfigurationException("Could not create keystore", t);
				}
			} // else Not an SSL Connection. Ignore keystore;
		}
		
		//Protocol
		Protocol protocol;
		
		if (useSSL) {
			SecureProtocolSocketFactory factory;

			// The custom factory is chosen as soon as any check is relaxed, host names are
			// validated, or a keystore was loaded; otherwise the library's standard SSL factory is
			// used.
			if (acceptUntrustedCerts || acceptInvalidCerts
					|| validateHostName || keystore != null) {
				factory = new CustomSSLSocketFactory(keystore,
						acceptUntrustedCerts, acceptInvalidCerts, validateHostName,
						keyStorePassword);
			} else
				factory = new SSLProtocolSocketFactory();
				
			protocol = new Protocol(getScheme(), factory, getProtocolPort(DEFAULT_HTTPS_PORT));
			
			
			
		} else {
			DefaultProtocolSocketFactory factory = new DefaultProtocolSocketFactory();
			protocol = new Protocol(getScheme(), factory, getProtocolPort(DEFAULT_HTTP_PORT));
		}
		return protocol;
	}
	
	
	private final int getProtocolPort(int defaultPortForSchema) {
		if (useProxy)
			return defaultPortForSchema; // default port for schema
		
		if (getPort() > 0)
				return getPort();
				 
			return defaultPortForSchema;
	}
	
	
	private int getHostConfigPort(int defaultPortForSchema)
	{ 
		if (useProxy)
			return getPort() > 0 ? getPort() : defaultPortForSchema;
	
		return -1; // No proxy default. Let HttpMethod do its work
	}
	
	public int getHostConfigPort()
	{
		if (useSSL)
			return getHostConfigPort(DEFAULT_HTTPS_PORT);
		
		return getHostConfigPort(DEFAULT_HTTP_PORT);
	}

	// ---- To String
	
	public String getProxySettings() {
		// Shows host, port and, when proxy authentication is on, the user name and domain, but
		// never the password.
		if (!useProxy)
			return "no proxy";
		
		StringBuffer buf = new StringBuffer("{");
		
		buf.append("proxy host=" + proxyHost);
		buf.append(",proxy port=" + proxyPort);
		if (useProxyAuth) {
			buf.append(",proxy username=" + proxyUserName);
			if (proxyAuthDomain != null) {
				buf.append(",proxy domain=" + proxyAuthDomain);
			}
		}
		
		buf.append("}");
		
		return buf.toString();		 
	}
	
	/**
	 * Shows the user name and domain only; the password is not included.
	 */
	public String getAuthSettings() {
		if (!useAuth)
			return "no authentication";
		
		StringBuffer buf = new StringBuffer("{");
		buf.append("username=" + authUserName);
		if (authDomain != null)
			buf.append(",domain=" + authDomain);
		
		buf.append("}");		
		return buf.toString();
	}
	
	public String getSSLSettings() {
		if (!useSSL)
			return "no ssl";
		
		StringBuffer buf = new StringBuffer("{");
		
		buf.append("keystore file=" + keyStoreFile);
		buf.append(",host validation=" + validateHostName);
		buf.append(",validate trusted=" + (!acceptUntrustedCerts));
		buf.append(",validate expired=" + (!acceptInvalidCerts));
		buf.append("}");
		
		return buf.toString();
	}
	
	public String getTimeoutSettings() {
		StringBuffer buf = new StringBuffer("{");
		buf.append("new conn timeout =" + connectionTimeoutMS);
		buf.append(",response timeout=" + requestTimeoutMS);
		buf.append("}");
		
		return buf.toString();
	}
	
	public String getRetrySettings() {
		StringBuffer buf = new StringBuffer("{");
		buf.append("retryOnSent =" + retryOnSent);
		buf.append(",retries=" + retriesOnRecoverableException);
		buf.append("}");
		
		return buf.toString();
	}

	/**
	 * Both are set by setUrl and stay null until then.
	 */
	private String fullURL;
	private String noPathURL;
	
	public String getFullURL() {
		return fullURL;
	}

	public String getNoPathURL() {
		return noPathURL;
	}
}
