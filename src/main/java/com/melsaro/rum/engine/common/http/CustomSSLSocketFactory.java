package com.melsaro.rum.engine.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * 
 * When working with SSL connections the SSLSocketFactory allows for the creation of sockets where the SSL/TLS
 * certificates have not been verified.
 * <p/>
 * 
 */
public class CustomSSLSocketFactory implements SecureProtocolSocketFactory {
	/** The logger */
	private static final Log LOG = LogFactory.getLog(CustomSSLSocketFactory.class);

	private KeyStore keystore = null;

	private boolean acceptAllUntrusted = false;

	private boolean acceptInvalid = false;

	private boolean validateHostName = false;
	
	private char[] privateKeyPassword;

	private SSLSocketFactory factory = null;

	/** The cert expires in days. */
	private long daysUntilCertExpires = 0;

	/**
	 * Constructor for CustomSSLSocketFactory.
	 */
	public CustomSSLSocketFactory(KeyStore keystore, boolean acceptAllUntrusted, boolean acceptInvalid, boolean validateHostName, char[] keyStorePassword) {
		super();

		this.keystore = keystore;

		this.acceptAllUntrusted = acceptAllUntrusted;

		this.acceptInvalid = acceptInvalid;

		this.validateHostName = validateHostName;

		// The fields above must be set first, because the factory reads keystore,
		// acceptAllUntrusted and acceptInvalid once, here.
		factory = createUntrustedCertSSLSocketFactory(keyStorePassword);
	}

	private long getDaysUntilCertExpires() {
		return daysUntilCertExpires;
	}

	/**
	 * createUntrustedCertSSLSocketFactory
	 * 
	 * This creates an SSLSocketFactory that accepts untrusted certificates.
	 * 
	 * @return SSLSocketFactory
	 */
	private SSLSocketFactory createUntrustedCertSSLSocketFactory(char[] keyStorePassword) {
		SSLContext context = null;

		try {

			KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");

			factory.init(keystore, keyStorePassword);

			KeyManager[] keyManagers = factory.getKeyManagers();

			// Trust manager that accepts untrusted or invalid certificates as configured.
			context = SSLContext.getInstance("SSL");

			// A null SecureRandom makes the context use the default source.
			context.init(keyManagers, new TrustManager[] { new UntrustedCertTrustManager(keystore, acceptAllUntrusted, acceptInvalid) }, null); // Use Default Source

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			// Any setup failure leaves the constructor as a RuntimeException carrying only
			// e.toString(). The full cause is logged above.
			throw new RuntimeException(e.toString());
		}

		return context.getSocketFactory();
	}

	/**
	 * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
	 */
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {

		Socket socket = factory.createSocket(host, port, clientHost, clientPort);

		// SSLSocket.getSession runs the handshake if it has not happened yet. Host name checks
		// therefore see the negotiated peer chain.
		validateHostName((SSLSocket) socket);

		return socket;
	}

	/**
	 * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.lang.String, int)
	 */
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {

		Socket socket = factory.createSocket(host, port);

		validateHostName((SSLSocket) socket);

		return socket;
	}

	/**
	 * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		Socket sslSocket = factory.createSocket(socket, host, port, autoClose);

		validateHostName((SSLSocket) sslSocket);

		return sslSocket;
	}

	/**
	 * Returns the fewest whole days, counted from tomorrow, for which every certificate in the
	 * peer chain stays valid. It returns 0 for a null, non-SSL or closed socket, and when that
	 * minimum is one day. A peer that is not verified is rethrown as UnknownHostException.
	 */
	public static long getDaysUntilCertExpires(Socket socket) throws UnknownHostException {
		long daysUntilCertExpires = 0;
		if (socket != null && socket instanceof SSLSocket) {
			try {
				if (!socket.isClosed()) {
					SSLSocket sslSocket = (SSLSocket) socket;
					SSLSession sslSession = sslSocket.getSession();
					X509Certificate[] peerCerts = (X509Certificate[]) sslSession.getPeerCertificates();
					int previousDays = 0;
					for (int i = 0; i < peerCerts.length; i++) {
						X509Certificate cert = peerCerts[i];
						long currentTime = System.currentTimeMillis();
						// The first check is one day ahead, so a certificate that expires later
						// today fails at once. 24*60*60*1000 = 86,400,000, which fits in an int.
						long nextDay = currentTime + (24 * 60 * 60 * 1000);
						int days = 0;
						boolean valid = true;
						// count the days for which the certificate stays valid
						while (valid) {
							// One checkValidity call per day, so a certificate valid for ten years
							// costs about 3650 calls.
							Date date = new Date(nextDay);
							try {
								cert.checkValidity(date);
								++days;
								nextDay += (24 * 60 * 60 * 1000);
							} catch (CertificateExpiredException cee) {
								valid = false;
								// A certificate that is already expired, or expires within a day,
								// counts as 1 so it still takes part in the minimum. A count of 1
								// is reported as 0 below.
								if (days == 0) {
									++days;
								}
							} catch (CertificateNotYetValidException ex) {
								// A certificate not yet valid tomorrow leaves days at 0 and is
								// left out of the minimum.
								valid = false;
							}
						}
						// Keeps the smallest non-zero count over the chain. For example, counts of
						// 300, 30 and 900 give 30.
						if (days > 0) {
							if (previousDays == 0) {
								previousDays = days;
							} else if (previousDays > days) {
								previousDays = days;
							}
						}
					}
					if (previousDays > 1) {
						daysUntilCertExpires = previousDays;
					}
					if (previousDays == 1) {
						daysUntilCertExpires = 0;
					}
				}
			} catch (SSLPeerUnverifiedException ex) {
				String errorString = " Peer certificate: " + ex.getMessage();
				Throwable t = ex.getCause();
				if (t != null) {
					errorString += " " + t;
				}
				LOG.error(errorString);
				throw new UnknownHostException(errorString);
			}
		}
		return daysUntilCertExpires;
	}

	/**
	 * Validate host name. Compares the peer host name with the common name (CN) of the server certificate.
	 * <p/>
	 * Warning: highly security related function!
	 */
	private void validateHostName(SSLSocket socket) throws SSLPeerUnverifiedException, UnknownHostException {

		// Check the host name against the fully qualified host name of the URL
		if (!validateHostName) {
			return; // host name validation is disabled
		}

		// Get the SSL session object from the socket
		SSLSession session = socket.getSession();

		// Get the fully qualified domain name of the target host
		String hostname = session.getPeerHost();

		// The resolved address is discarded; this only requires that the peer host name resolves.
		try {
			// Resolve the host name to an IP address
			InetAddress.getByName(hostname);
		} catch (UnknownHostException uhe) {
			throw new UnknownHostException("Could not resolve SSL sessions server hostname: " + hostname);
		}

		// Get all the certificates of the target server
		X509Certificate[] certs = (X509Certificate[]) session.getPeerCertificates();

		if (certs == null || certs.length == 0) {
			throw new SSLPeerUnverifiedException("No server certificates found!");
		}

		// Get the subject of the first certificate in the chain
		String dn = certs[0].getSubjectDN().getName();

		// Extract the common name (CN) from the certificate's subject
		String cn = getCN(dn);

		// Exact, case-insensitive match against the CN of the first certificate only. When the
		// subject has no CN, cn is null and the match fails.
		if (hostname.equalsIgnoreCase(cn)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Target hostname valid: " + cn);
			}
		} else {
			throw new SSLPeerUnverifiedException("HTTPS hostname invalid: expected '" + hostname + "', received '" + cn + "'");
		}
	}

	/**
	 * Get the common name (CN) from the given distinguished name (DN)
	 */
	private String getCN(String dn) {
		// Returns the text after the first "CN=" up to the first comma not preceded by a
		// backslash. The escape is kept, so "CN=a\, b,O=x" gives "a\, b". Returns null when there
		// is no "CN=".
		int i = 0;
		i = dn.indexOf("CN=");
		if (i == -1) {
			return null;
		}
		dn = dn.substring(i + 3);
		char[] dncs = dn.toCharArray();
		for (i = 0; i < dncs.length; i++) {
			if (dncs[i] == ',' && i > 0) {
				if (dncs[i - 1] != '\\') {
					break;
				}
			}
		}
		return dn.substring(0, i);
	}

	public boolean isAcceptAllUntrusted() {
		return acceptAllUntrusted;
	}

	public boolean isAcceptInvalid() {
		return acceptInvalid;
	}

	public boolean isValidateHostName() {
		return validateHostName;
	}


}
