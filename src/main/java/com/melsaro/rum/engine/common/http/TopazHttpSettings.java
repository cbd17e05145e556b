/*
 * Fills HttpSettings from an HttpConnectionParams, which can come from an XML string or an
 * ElementWrapper, and writes the same values back with saveToDOM. The target URL is a base URL
 * plus an optional path. updateURL recomputes it whenever either changes, so the base and the path
 * can be set in any order. Invalid parameters found while loading are reported as
 * HttpConfigurationException.
 */
package com.melsaro.rum.engine.common.http;

import com.melsaro.rum.engine.common.xml.ElementWrapper;
import com.melsaro.rum.engine.common.xml.XMLException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class TopazHttpSettings extends HttpSettings {	
	
	/**
	 * Kept apart from the URL in HttpSettings so the path can change later and so saveToDOM stores
	 * only the base.
	 */
	private URL topazBaseURL = null;
	private String topazPath = null;
	private boolean topazPathReplace = false;
	
	public TopazHttpSettings(HttpConnectionParams connectionParams) throws HttpConfigurationException
	{
		setNewConnectionParams(connectionParams);
	}
	
	public void setBaseTopazURL(String topazBaseURLStr) throws MalformedURLException {
		topazBaseURL = new URL(topazBaseURLStr);
		updateURL();
	}

	public void setTopazPath(String path, boolean replace) throws MalformedURLException {
		topazPath = path;
		topazPathReplace = replace;
		updateURL();
	}
	
	private void updateURL() throws MalformedURLException {
		if (topazBaseURL == null) {
			return;
		}
		
		if (topazPath == null) {
			setUrl(topazBaseURL);
			return;
		}
		
		if (topazPathReplace) {
			setUrl(new URL(topazBaseURL, topazPath));
		} else {
			setUrl(new URL(topazBaseURL.toString()+topazPath));
		}
				
	}
	
	/**
	 * Can also be called on an existing instance. The URL goes through setBaseTopazURL, so a path
	 * set earlier by setTopazPath is kept.
	 */
	public void setNewConnectionParams(HttpConnectionParams connectionParams) throws HttpConfigurationException {
		// ----- URL
		String newURL = connectionParams.getUrl();

		try {
			setBaseTopazURL(connectionParams.getUrl());
		} catch (MalformedURLException e) {
			throw new HttpConfigurationException("invalid URL : " + newURL);			
		}
	
		// ----- Authentication
		if (connectionParams.isUseAuth()) {
			String newUserName = connectionParams.getAuthUserName();
			// Authentication needs a non-empty user name. If this throws, the URL has already been
			// applied and the later settings have not.
			if (newUserName == null || newUserName.length() == 0)
				throw new HttpConfigurationException(
						"Cannot use HTTP authentication - no username set");
	
			setAuth(newUserName, connectionParams.getAuthPassword(),
					connectionParams.getAuthDomain());
		}
	
		// ----- Proxy
		if (connectionParams.isUseProxy()) {
			String proxyURLStr = connectionParams.getProxyURL();
			
			try {
				URL proxyURL = new URL(proxyURLStr);			
				String proxyHost = proxyURL.getHost();
				if (proxyHost == null || proxyHost.length() == 0) {
					throw new HttpConfigurationException(
							"Proxy URL is not valid: "+proxyURLStr);			
				}
				int proxyPort = proxyURL.getPort();
				if (proxyPort < 0) {
					proxyPort = proxyURL.getDefaultPort();
				}
				setProxy(proxyHost, proxyPort);
			} catch (MalformedURLException e) {
				throw new HttpConfigurationException(
						"Proxy URL is not valid: "+proxyURLStr);
			}
			
			String newProxyUser = connectionParams.getProxyUserName();
	
			// Proxy authentication is turned on only when a proxy user name is given; there is no
			// separate flag for it.
			if (newProxyUser != null && newProxyUser.length() > 0) {
				setProxyAuth(newProxyUser,
						connectionParams.getProxyPassword(),
						connectionParams.getProxyAuthDomain());
			}
	
		} // end if useProxy
	
		// ----- Trust
		setSSLCertValidationSettings(connectionParams.isValidateTrusted(),
				connectionParams.isValidateExpired(), connectionParams
						.isValidateHostName());
	
		// The keystore file is only opened later, by getProtocol.
		String keystoreFileName = connectionParams.getKeystoreFile();
	
		setSSLKeystore(keystoreFileName == null ? null : new File(
				keystoreFileName), connectionParams.getKeystorePassword(),
				connectionParams.getPrivateKeyPassword());
	}
	
	
	public void loadFromDom(ElementWrapper parent) throws HttpConfigurationException {
		setNewConnectionParams(new HttpConnectionParams(parent));
	}

	

	/**
	 * XML errors are wrapped together with their cause; URL and parameter errors come straight
	 * from setNewConnectionParams.
	 */
	public TopazHttpSettings(String xmlStringHttpSettings)
	throws HttpConfigurationException 
	{
		try {
			ElementWrapper elementWrapperHttpSettings = ElementWrapper.parse(xmlStringHttpSettings);
			loadFromDom(elementWrapperHttpSettings);
		} catch (XMLException ex) {
			throw new HttpConfigurationException("Bad XML structure, can't load Http Settings.", ex);
		}
	}
	
	
	public void saveToDOM(ElementWrapper parent) {
		HttpConnectionParams connectionParams = new HttpConnectionParams();
		
		// ----- URL
		if (topazBaseURL != null)
			connectionParams.setUrl(topazBaseURL.toString());

		// ----- Authentication
		if (useAuth) {
			connectionParams.setUseAuth(true);
			connectionParams.setAuthUserName(authUserName);
			connectionParams.setAuthPassword(authPassword);
			connectionParams.setAuthDomain(authDomain);
		}
		
		// ----- Proxy
		if (useProxy) {
			connectionParams.setUseProxy(true);
			// On the way out we reconstruct URL - for now work only with http protocol. 
			connectionParams.setProxyURL("http://" + proxyHost + ":" + proxyPort);

			if (useProxyAuth) {
				connectionParams.setProxyUserName(proxyUserName);
				connectionParams.setProxyPassword(proxyPassword);
				connectionParams.setProxyAuthDomain(proxyAuthDomain);
			}
			
		} // end if useProxy
	
		// ----- Trust
		connectionParams.setValidateTrusted(!acceptUntrustedCerts);
		connectionParams.setValidateExpired(!acceptInvalidCerts);
		connectionParams.setValidateHostName(validateHostName);
		connectionParams.setKeystoreFile(keyStoreFile == null ? null : keyStoreFile.getPath());
		connectionParams.setKeystorePassword(keyStorePassword == null ? null : new String(keyStorePassword));
		connectionParams.setPrivateKeyPassword(privateKeyPassword == null ? null : new String(privateKeyPassword));
	
		connectionParams.save(parent);		
		
	}
	
	/**
	 * Leaves the URL unset, so getters that read it fail until setBaseTopazURL is called.
	 */
	public TopazHttpSettings() {
	}

}
