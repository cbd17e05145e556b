package com.melsaro.rum.engine.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.junit.Test;

public class EngineHttpSenderTest {

	/** answers "METHOD path|body" */
	private static final HttpHandler ECHO = new HttpHandler() {
		public void handle(HttpExchange ex) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// ISO-8859-1 turns each char into one byte, and the body bytes are then copied
			// unchanged, so binary content survives.
			out.write((ex.getRequestMethod() + " " + ex.getRequestURI() + "|").getBytes("ISO-8859-1"));
			InputStream in = ex.getRequestBody();
			for (int b; (b = in.read()) != -1;) {
				out.write(b);
			}
			// The length sent is the exact size of the buffered answer, so the client reads a
			// fixed-length body.
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		}
	};

	@Test
	public void postsParamsAndBinaryAndGetsWithBasicAuth() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only user bac with password secret passes; any other pair gets 401 from
		// BasicAuthenticator.
		server.createContext("/topaz", ECHO).setAuthenticator(new BasicAuthenticator("topaz") {
			public boolean checkCredentials(String user, String password) {
				return "bac".equals(user) && "secret".equals(password);
			}
		});
		server.start();
		try {
			TopazHttpSettings settings = new TopazHttpSettings();
			settings.setBaseTopazURL("http://127.0.0.1:" + server.getAddress().getPort() + "/topaz/");
			// The path is appended to the base URL: ".../topaz/" plus "upload?v=1" reaches the
			// server as "/topaz/upload?v=1", as the echoes below show.
			settings.setTopazPath("upload?v=1", false);
			settings.setAuth("bac", "secret");
			TopazHttpSender sender = new TopazHttpSender(settings);

			// Parameters are form-encoded in the order added: "a b" becomes "a+b" and the pairs
			// are joined with &.
			sender.addPostParam("name", "a b");
			sender.addPostParam("n", "1");
			assertEquals(200, sender.execute());
			assertEquals("POST /topaz/upload?v=1|name=a+b&n=1", sender.getResponseBodyAsString());

			sender.setBinaryPostData(new byte[] {0, (byte) 0xff, 10});
			sender.execute();
			assertEquals("POST /topaz/upload?v=1|\0\u00ff\n", new String(sender.getResponseBody(), "ISO-8859-1"));

			sender.setMethodGet();
			sender.execute();
			assertEquals("GET /topaz/upload?v=1|", sender.getResponseBodyAsString());

			// The settings change and a new sender is built from them, so this request carries the
			// wrong password.
			settings.setAuth("bac", "wrong");
			sender = new TopazHttpSender(settings);
			sender.setMethodGet();
			assertEquals(401, sender.execute());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void retriesAsTheSettingsSayWhenTheServerClosesTheConnection() throws Exception {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final AtomicInteger attempts = new AtomicInteger();
		// Accepts each connection, counts it, reads the request headers up to the blank line and
		// closes without a response; the loop ends when server.close makes accept throw.
		Thread closer = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket socket = server.accept();
						attempts.incrementAndGet();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
						for (String line; (line = in.readLine()) != null && line.length() > 0;) {
							// the request's headers, left unanswered
						}
						socket.close();
					}
				} catch (IOException closed) {
				}
			}
		};
		// Daemon, so this thread cannot keep the JVM alive.
		closer.setDaemon(true);
		closer.start();
		try {
			HttpSettings settings = new HttpSettings();
			settings.setUrl("http://127.0.0.1:" + server.getLocalPort() + "/topaz");
			// Retrying is on with a count of 2: one first attempt plus two retries makes the 3
			// connections asserted below.
			settings.setRetrySettings(true, 2);
			HttpSender sender = new HttpSender(settings);
			sender.setMethodGet();
			try {
				sender.execute();
				fail("no answer expected");
			} catch (IOException expected) {
			}
			assertEquals(3, attempts.get());
		} finally {
			server.close();
		}
	}

	@Test
	public void httpsTakesTheUntrustedCertificateOnlyAsTheSettingsSay() throws Exception {
		File keystore = File.createTempFile("probe", ".jks");
		// createTempFile only supplies a unique name; the empty file is removed so keytool creates
		// the store itself.
		keystore.delete();
		// The certificate's CN matches the host the sender connects to, and it stays valid for two
		// days.
		keytool(keystore, "-genkeypair", "-alias", "probe", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
				"-storetype", "JKS", "-keypass", "changeit");
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new FileInputStream(keystore), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and random source take the defaults; the server only needs to
		// present this key.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ECHO);
		server.start();
		try {
			HttpSettings settings = new HttpSettings();
			settings.setUrl("https://127.0.0.1:" + server.getAddress().getPort() + "/probe");
			// With the first flag false the self-signed certificate is accepted; with it true,
			// below, the handshake must end in SSLException.
			settings.setSSLCertValidationSettings(false, true, true);
			HttpSender sender = new HttpSender(settings);
			sender.setMethodGet();
			assertEquals(200, sender.execute());
			assertEquals("GET /probe|", sender.getResponseBodyAsString());

			settings.setSSLCertValidationSettings(true, true, true);
			sender = new HttpSender(settings);
			sender.setMethodGet();
			try {
				sender.execute();
				fail("untrusted certificate accepted");
			} catch (SSLException expected) {
			}

			// the same certificate, trusted through the key store
			settings.setSSLKeystore(keystore, "changeit", "changeit");
			sender = new HttpSender(settings);
			sender.setMethodGet();
			assertEquals(200, sender.execute());
		} finally {
			server.stop(0);
			keystore.delete();
		}
	}

	private static void keytool(File keystore, String... args) throws Exception {
		// Five extra slots: the keytool path first, then the caller's arguments, then four fixed
		// options naming the store and its password; three arguments give an array of 8.
		String[] command = new String[args.length + 5];
		command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, command, 1, args.length);
		System.arraycopy(new String[] {"-keystore", keystore.getPath(), "-storepass", "changeit"}, 0, command,
				args.length + 1, 4);
		// inheritIO shows keytool's own output, and any non-zero exit fails the test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@Test
	public void expiredAllowedStillTakesOnlyCertificateAuthoritiesAsIssuers() throws Exception {
		// The temporary file again gives only a unique name and is replaced by a directory of that
		// name.
		File dir = File.createTempFile("chain", "");
		dir.delete();
		dir.mkdirs();
		File keystore = new File(dir, "keys.jks");
		// bc:c makes ca a certificate authority through its basic constraints; leaf and forged are
		// generated without that extension.
		keytool(keystore, "-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=ca", "-ext", "bc:c",
				"-storetype", "JKS", "-keypass", "changeit");
		keytool(keystore, "-genkeypair", "-alias", "leaf", "-keyalg", "RSA", "-dname", "CN=leaf", "-keypass", "changeit");
		keytool(keystore, "-genkeypair", "-alias", "forged", "-keyalg", "RSA", "-dname", "CN=forged", "-keypass", "changeit");
		// the trusted CA signs the leaf (an end entity), and the leaf signs a certificate of its own
		keytool(keystore, "-certreq", "-alias", "leaf", "-file", new File(dir, "leaf.csr").getPath());
		keytool(keystore, "-gencert", "-alias", "ca", "-infile", new File(dir, "leaf.csr").getPath(),
				"-outfile", new File(dir, "leaf.cer").getPath());
		keytool(keystore, "-certreq", "-alias", "forged", "-file", new File(dir, "forged.csr").getPath());
		keytool(keystore, "-gencert", "-alias", "leaf", "-infile", new File(dir, "forged.csr").getPath(),
				"-outfile", new File(dir, "forged.cer").getPath());
		KeyStore keys = KeyStore.getInstance("JKS");
		keys.load(new FileInputStream(keystore), "changeit".toCharArray());
		KeyStore trusted = KeyStore.getInstance("JKS");
		trusted.load(null, null);
		// The trust store holds only ca, so every accepted chain has to end there.
		trusted.setCertificateEntry("ca", keys.getCertificate("ca"));
		CertificateFactory certificates = CertificateFactory.getInstance("X.509");
		X509Certificate leaf = (X509Certificate) certificates.generateCertificate(new FileInputStream(new File(dir, "leaf.cer")));
		X509Certificate forged = (X509Certificate) certificates.generateCertificate(new FileInputStream(new File(dir, "forged.cer")));

		UntrustedCertTrustManager trustManager = new UntrustedCertTrustManager(trusted, false, true);
		// leaf chains directly to the trusted ca and passes, while the chain through leaf must
		// fail because leaf is an end entity and may not act as an issuer.
		trustManager.checkServerTrusted(new X509Certificate[] {leaf}, "RSA");
		try {
			trustManager.checkServerTrusted(new X509Certificate[] {forged, leaf}, "RSA");
			fail("certificate issued by an end entity accepted");
		} catch (CertificateException expected) {
		}
		// The store, requests and certificates are deleted first because a directory that still
		// has files cannot be deleted.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}
}
