package com.melsaro.rum.engine.tools.security.jaas;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

/**
 * Encrypts and decrypts passwords (the RUM DB password) with a secret key kept in an opaque key file.
 * <p>The first encryption in a directory creates the key file there with a new random key;
 * decryption needs the key file that the encryption used.</p>
 *
 */
public class JaasSecurityUtil {

	private static Category log = LogFactory.getEasyLog(JaasSecurityUtil.class);

	private static final String KEY_ALGORITHM = "AES";
	private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int KEY_SIZE = 128;
	private static final int IV_LENGTH = 16;
	private static final String ENCODING = "UTF-8";

	/**
	 * Encrypts a password with the key of the given key file, creating the file with a new key if it does not exist
	 * @param password the plain text password
	 * @param keyFileDir the directory of the key file
	 * @param keyFileName the name of the key file
	 * @return the encrypted password (Base64 of the initialization vector and the cipher text)
	 * @throws GeneralSecurityException if the encryption fails
	 * @throws IOException if the key file cannot be read or written
	 */
	public static String createSecurePass(String password, String keyFileDir, String keyFileName)
			throws GeneralSecurityException, IOException {
		SecretKey key = getKey(new File(keyFileDir, keyFileName), true);

		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(password.getBytes(ENCODING));

		byte[] securePass = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, securePass, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, securePass, IV_LENGTH, encrypted.length);
		return Base64.getEncoder().encodeToString(securePass);
	}

	/**
	 * Decrypts a password encrypted by {@link #createSecurePass(String, String, String)} with the same key file
	 * @param securePass the encrypted password
	 * @param keyFileDir the directory of the key file
	 * @param keyFileName the name of the key file
	 * @return the plain text password
	 * @throws GeneralSecurityException if the decryption fails
	 * @throws IOException if the key file cannot be found or read
	 */
	public static String decryptSecurePass(String securePass, String keyFileDir, String keyFileName)
			throws GeneralSecurityException, IOException {
		SecretKey key = getKey(new File(keyFileDir, keyFileName), false);

		byte[] encrypted = Base64.getDecoder().decode(securePass);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encrypted, 0, IV_LENGTH));
		return new String(cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH), ENCODING);
	}

	private static SecretKey getKey(File keyFile, boolean create) throws GeneralSecurityException, IOException {
		if (keyFile.exists()) {
			return new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), KEY_ALGORITHM);
		}
		if (!create) {
			throw new FileNotFoundException("Key file not found: " + keyFile.getAbsolutePath());
		}

		KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM);
		keyGenerator.init(KEY_SIZE);
		SecretKey key = keyGenerator.generateKey();

		File dir = keyFile.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("Failed to create directory " + dir.getAbsolutePath());
		}
		FileOutputStream out = new FileOutputStream(keyFile);
		try {
			out.write(key.getEncoded());
		} finally {
			out.close();
		}
		log.info("New key file created: " + keyFile.getAbsolutePath());
		return key;
	}
}
