/*
 * Holds the settings for one HTTP connection: target URL, HTTP authentication, proxy, keystore and
 * SSL validation flags. The element constructor reads them from an ElementWrapper tree with
 * Authentication, Proxy and SSL children, and save writes that same layout back, so a saved
 * element can be reloaded into an equal object. Every password goes through handlePassword: on
 * load with the encrypt flag false, only when the element carries passwordsEncrypted, and on save
 * and toString with the flag true. validateParams checks the URL and the proxy and authentication
 * settings before use; the setters and constructors run no checks themselves.
 */
package com.melsaro.rum.engine.common.http;

import com.melsaro.rum.engine.common.xml.ElementWrapper;
import com.melsaro.security.legacy.LegacySecurityUtils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Serializable, so every field, the passwords included, is part of the serialized form.
 */
public class HttpConnectionParams implements Serializable {
	
	private String url = null;

	private boolean useAuth = false;
	private String authUserName = null;
	private String authPassword = null;
	private String authDomain = null;

	private boolean useProxy = false;
	private String proxyURL = null;
	private String proxyUserName = null;
	private String proxyPassword = null;
	private String proxyAuthDomain = null;

	private String keystoreFile = null;
	private String keystorePassword = null;
	private String privateKeyPassword = null;

	/**
	 * Defaults: trust and expiry checks are on and host name checking is off; the element
	 * constructor keeps these same defaults when an SSL child or attribute is missing.
	 */
	private boolean validateTrusted = true;
	private boolean validateExpired = true;
	private boolean validateHostName = false;

	
	public HttpConnectionParams() {
		super();
	}	
	
	/**
	 * Each section is read only if its child element exists; when Authentication, Proxy or SSL is
	 * absent, those fields keep their field defaults.
	 */
	public HttpConnectionParams(ElementWrapper parent) {
		super();
		
		// read the HTTP parameters from the element 
		this.url = parent.getStringAttr("url");
		
		// Elements written by save always set this flag to true, so the stored passwords are
		// turned back through handlePassword with the encrypt flag false; elements without the
		// flag are read as stored.
		boolean encryptedPasswords = parent.getBooleanAttr("passwordsEncrypted", false);
		
		ElementWrapper authElem = parent.getChild("Authentication");
		if (authElem != null) {
			this.useAuth= authElem.getBooleanAttr("useAuth", false);
			this.authUserName= authElem.getStringAttr("username", null);
			this.authPassword= authElem.getStringAttr("password", null);
			if (encryptedPasswords) {
				this.authPassword = handlePassword(authPassword, false);
			}
			this.authDomain= authElem.getStringAttr("domain", null); 
		}

		ElementWrapper proxyElem = parent.getChild("Proxy");
		if (proxyElem != null) {
			this.useProxy = proxyElem.getBooleanAttr("useProxy", false);
			this.proxyURL = proxyElem.getStringAttr("proxyURL", null);
			this.proxyUserName = proxyElem.getStringAttr("username", null);
			this.proxyPassword = proxyElem.getStringAttr("password", null);
			if (encryptedPasswords) {
				this.proxyPassword = handlePassword(proxyPassword, false);
			}
			this.proxyAuthDomain = proxyElem.getStringAttr("domain", null); 
		}

		// Both keystore passwords are read first and then converted together, so a null or empty
		// value stays as it is.
		ElementWrapper sslElement = parent.getChild("SSL");
		if (sslElement != null) {
			this.validateHostName = sslElement.getBooleanAttr("validateHostName", false);
			this.validateTrusted = sslElement.getBooleanAttr("validateTrusted", true);
			this.validateExpired = sslElement.getBooleanAttr("validateExpired", true);
			this.keystoreFile = sslElement.getStringAttr("keystoreFile", null);
			this.keystorePassword = sslElement.getStringAttr("keystorePWD", null);
			this.privateKeyPassword = sslElement.getStringAttr("privateKeyPWD", null);
			if (encryptedPasswords) {
				this.keystorePassword = handlePassword(keystorePassword, false);
				this.privateKeyPassword = handlePassword(privateKeyPassword, false);
			}
		}
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isUseAuth() {
		return useAuth;
	}

	public String getAuthUserName() {
		return authUserName;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public String getAuthDomain() {
		return authDomain;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public String getProxyURL() {
		return proxyURL;
	}

	public String getProxyUserName() {
		return proxyUserName;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public String getProxyAuthDomain() {
		return proxyAuthDomain;
	}

	public String getKeystoreFile() {
		return keystoreFile;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public String getPrivateKeyPassword() {
		return privateKeyPassword;
	}

	public boolean isValidateTrusted() {
		return validateTrusted;
	}

	public boolean isValidateExpired() {
		return validateExpired;
	}

	public boolean isValidateHostName() {
		return validateHostName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUseAuth(boolean useAuth) {
		this.useAuth = useAuth;
	}

	public void setAuthUserName(String authUserName) {
		this.authUserName = authUserName;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public void setAuthDomain(String authDomain) {
		this.authDomain = authDomain;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public void setProxyURL(String proxyURL) {
		this.proxyURL = proxyURL;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public void setProxyAuthDomain(String proxyAuthDomain) {
		this.proxyAuthDomain = proxyAuthDomain;
	}

	public void setKeystoreFile(String keystoreFile) {
		this.keystoreFile = keystoreFile;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public void setPrivateKeyPassword(String privateKeyPassword) {
		this.privateKeyPassword = privateKeyPassword;
	}

	public void setValidateTrusted(boolean validateTrusted) {
		this.validateTrusted = validateTrusted;
	}

	public void setValidateExpired(boolean validateExpired) {
		this.validateExpired = validateExpired;
	}

	public void setValidateHostName(boolean validateHostName) {
		this.validateHostName = validateHostName;
	}

	/**
	 * Always marks the output as passwordsEncrypted and passes each password through
	 * handlePassword with the encrypt flag true, which matches the path the element constructor
	 * takes when it reads the flag back. Null and empty passwords are written unchanged.
	 */
	public void save(ElementWrapper parent) {
		parent.setAttribute("url", url);
		parent.setAttribute("passwordsEncrypted", true);
		
		ElementWrapper authElem = parent.createChild("Authentication");
		authElem.setAttribute("useAuth", useAuth);
		authElem.setAttribute("username", authUserName);
		authElem.setAttribute("password", handlePassword(authPassword, true));
		authElem.setAttribute("domain", authDomain);

		ElementWrapper proxyElem = parent.createChild("Proxy");
		proxyElem.setAttribute("useProxy", useProxy);
		proxyElem.setAttribute("proxyURL", proxyURL);
		proxyElem.setAttribute("username", proxyUserName);
		proxyElem.setAttribute("password", handlePassword(proxyPassword, true));
		proxyElem.setAttribute("domain", proxyAuthDomain);

		ElementWrapper sslElement = parent.createChild("SSL");
		sslElement.setAttribute("validateHostName", validateHostName);
		sslElement.setAttribute("validateTrusted", validateTrusted);
		sslElement.setAttribute("validateExpired", validateExpired);
		sslElement.setAttribute("keystoreFile", keystoreFile);
		sslElement.setAttribute("keystorePWD", handlePassword(keystorePassword, true));
		sslElement.setAttribute("privateKeyPWD", handlePassword(privateKeyPassword, true));
	}
	
	/**
	 * Checks run in order (URL, then authentication, then proxy) and the first failure is thrown;
	 * nothing is checked for the keystore or the SSL flags.
	 */
	public void validateParams() throws HttpConfigurationException {

		if (url == null || url.length() == 0) {
			throw new HttpConfigurationException("No URL is set");
		}

		// check the URL format
		URL urlObj = null;
		try {
			// A URL that parses but has no host still fails; for example "file:/tmp/x" parses, but
			// its host is empty, so the HttpConfigurationException is thrown.
			urlObj = new URL(url);
			if (urlObj.getHost() == null || urlObj.getHost().length() == 0) {
				throw new HttpConfigurationException("URL is not valid: " + url);
			}
		} catch (MalformedURLException e) {
			throw new HttpConfigurationException("URL is not valid: " + url);
		}

		if (useAuth) {
			if (authUserName == null || authUserName.length() == 0) {
				throw new HttpConfigurationException("Cannot use HTTP authentication - no username set");
			}
		}	
		
		// The proxy URL must meet the same rules as the main URL, but only when useProxy is set;
		// otherwise proxyURL can hold anything.
		if (useProxy) {
			if (proxyURL== null || proxyURL.length() == 0) {
				throw new HttpConfigurationException("Cannot use Proxy - proxy URL is not set");
			}

			try {
				urlObj = new URL(proxyURL);
				if (urlObj.getHost() == null || urlObj.getHost().length() == 0) {
					throw new HttpConfigurationException("Proxy URL is not valid: " + proxyURL);
				}
			} catch (MalformedURLException e) {
				throw new HttpConfigurationException("Proxy URL is not valid: " + proxyURL);
			}
		}
	}
	
	/**
	 * Shared by load, save and toString; the flag picks the direction of the LegacySecurityUtils
	 * conversion.
	 */
	private static String handlePassword(String password, boolean encrypt) {
		
		// Null and empty strings skip the conversion, so they round-trip through save and load
		// exactly as they are.
		if (password == null || password.length() == 0) {
			return password;
		}

		return LegacySecurityUtils.getLegacyString(password, 1, encrypt);
	}

	/**
	 * Prints each password after it passes through handlePassword with the encrypt flag true, the
	 * same form save writes, rather than the value held in the field.
	 */
	@Override
	public String toString() {
		return "HttpConnectionParams{" +
				"url='" + url + '\'' + "\n" +
				", useAuth=" + useAuth +
				", authUserName='" + authUserName + "'" +
				", authPassword='" + handlePassword(authPassword, true) + "'" +
				", authDomain='" + authDomain + '\'' + "\n" +
				", useProxy=" + useProxy +
				", proxyURL='" + proxyURL + "'" +
				", proxyUserName='" + proxyUserName + "'" +
				", proxyPassword='" + handlePassword(proxyPassword, true) + "'" +
				", proxyAuthDomain='" + proxyAuthDomain + '\'' + "\n" +
				", keyStoreFile='" + keystoreFile + "'" +
				", keystorePassword='" + handlePassword(keystorePassword, true) + "'" +
				", privateKeyPassword='" + handlePassword(privateKeyPassword, true) + "'" +
				", validateTrusted=" + validateTrusted +
				", validateExpired=" + validateExpired +
				", validateHostName=" + validateHostName +
				'}';
	}
	
	/**
	 * Overloads rather than overrides equals(Object), so it runs only when the argument's static
	 * type is HttpConnectionParams. It compares every field, passwords in their current in-memory
	 * form, and returns false at the first difference.
	 */
	public boolean equals(HttpConnectionParams httpConnectionParams) {
		if (httpConnectionParams == null) {
			return false;
		}
		
		if (!compareStrings(url, httpConnectionParams.url)) return false;
		if (useAuth != httpConnectionParams.useAuth) return false;
        if (!compareStrings(authUserName, httpConnectionParams.authUserName)) return false;
		if (!compareStrings(authPassword, httpConnectionParams.authPassword)) return false;
		if (!compareStrings(authDomain, httpConnectionParams.authDomain)) return false;
		if (useProxy != httpConnectionParams.useProxy) return false;
		if (!compareStrings(proxyURL, httpConnectionParams.proxyURL)) return false;
		if (!compareStrings(proxyUserName, httpConnectionParams.proxyUserName)) return false;
		if (!compareStrings(proxyPassword, httpConnectionParams.proxyPassword)) return false;
		if (!compareStrings(proxyAuthDomain, httpConnectionParams.proxyAuthDomain)) return false;
		if (!compareStrings(keystoreFile, httpConnectionParams.keystoreFile)) return false;
		if (!compareStrings(keystorePassword, httpConnectionParams.keystorePassword)) return false;
		if (!compareStrings(privateKeyPassword, httpConnectionParams.privateKeyPassword)) return false;
		
		if (validateTrusted != httpConnectionParams.validateTrusted) return false;
		if (validateExpired != httpConnectionParams.validateExpired) return false;
		if (validateHostName != httpConnectionParams.validateHostName) return false;
		
		return true;
	}
	
	/**
	 * Null-safe equality: true when both are null or both are equal, and false when exactly one is
	 * null, so null and "" count as different.
	 */
	private static boolean compareStrings(String string1, String string2) {
		if (string1 == null && string2 == null) {
			return true;
		}
		
		if ((string1 != null) && (string2 != null) && (string1.equals(string2))) {
			return true;
		}
		
		return false;		
	}
	
}
