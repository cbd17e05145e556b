package com.melsaro.rum.engine.common.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p/>
 * 
 * A trust manager that can skip the trust check (accept untrusted certificates) and/or the
 * validity check (accept expired or not yet valid certificates) of the server certificate chain.
 * Without either, it checks as the JDK's default trust manager does.
 * <p/>
 * 
 */
public class UntrustedCertTrustManager implements X509TrustManager {

	private X509TrustManager defaultTrustManager = null;

	private boolean acceptUntrusted = false;

	private boolean acceptInvalid = false;

	/**
	 * @param keystore the trusted certificates; null for the JDK's default trust store
	 */
	public UntrustedCertTrustManager(KeyStore keystore, boolean acceptUntrusted, boolean acceptInvalid) throws GeneralSecurityException {
		super();

		this.acceptUntrusted = acceptUntrusted;

		this.acceptInvalid = acceptInvalid;

		// With a null key store the factory falls back to the JDK's default trust store, and the
		// first X509 manager it yields is used.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keystore);
		TrustManager[] trustManagers = factory.getTrustManagers();
		for (int i = 0; i < trustManagers.length; i++) {
			if (trustManagers[i] instanceof X509TrustManager) {
				defaultTrustManager = (X509TrustManager) trustManagers[i];
				break;
			}
		}
		if (defaultTrustManager == null) {
			throw new GeneralSecurityException("No X509 trust manager found");
		}
	}

	/**
	 * The two flags apply only to server chains; client chains always get the default check.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Unless invalid certificates are accepted, every certificate's dates are checked first,
		// even when untrusted ones are accepted.
		if (!acceptInvalid) {
			for (int i = 0; i < chain.length; i++) {
				chain[i].checkValidity();
			}
		}
		if (!acceptUntrusted) {
			// The default manager checks dates as well, so when expired certificates are allowed,
			// only the signatures are walked.
			if (!acceptInvalid) {
				defaultTrustManager.checkServerTrusted(chain, authType);
			} else {
				checkSignedByTrusted(chain);
			}
		}
	}

	/**
	 * Checks that the chain leads to a trusted certificate, each certificate signed by the next one
	 * and that one a certificate authority, without looking at the dates.
	 */
	private void checkSignedByTrusted(X509Certificate[] chain) throws CertificateException {
		X509Certificate[] trusted = defaultTrustManager.getAcceptedIssuers();
		for (int i = 0; i < chain.length; i++) {
			for (int j = 0; j < trusted.length; j++) {
				// The walk succeeds as soon as a certificate is itself trusted or is signed by a
				// trusted one.
				if (trusted[j].equals(chain[i]) || isSignedBy(chain[i], trusted[j])) {
					return;
				}
			}
			// The walk goes on only while the next certificate signed this one and may sign
			// others. For [forged, leaf], the leaf signed forged but is no CA, so the check fails.
			if (i + 1 < chain.length && !(isSignedBy(chain[i], chain[i + 1]) && isCA(chain[i + 1]))) {
				break;
			}
		}
		throw new CertificateException("Untrusted server certificate: " + chain[0].getSubjectX500Principal());
	}

	private static boolean isSignedBy(X509Certificate cert, X509Certificate issuer) {
		// The names must match before the more costly signature check.
		if (!issuer.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
			return false;
		}
		try {
			cert.verify(issuer.getPublicKey());
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	/**
	 * Tells whether the certificate may sign others: a CA by its basic constraints, with the
	 * certificate-signing key usage when it has key usages.
	 */
	private static boolean isCA(X509Certificate cert) {
		boolean[] keyUsage = cert.getKeyUsage();
		// getBasicConstraints is -1 for a certificate that is not a CA. Key usage bit 5 is
		// keyCertSign, and a null array means the extension is absent.
		return cert.getBasicConstraints() != -1 && (keyUsage == null || keyUsage[5]);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}
}
