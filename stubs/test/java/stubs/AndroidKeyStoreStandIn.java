/*
 * A security provider registered as AndroidKeyStore: its generator puts new AES keys in one static
 * map and its store reads them back. Unlike the device keystore, the keys last only as long as the
 * JVM and are never saved.
 */
package stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the device's Android keystore, which Robolectric does not have: a security
 * provider named "AndroidKeyStore" whose key store keeps AES keys in memory under their alias
 * and whose key generator makes them from a KeyGenParameterSpec's alias. The keys are plain
 * secret keys here, so the platform's AES/GCM cipher takes them. Its Installer, surefire's
 * listener in pom.xml, adds it before the tests and the start run.
 */
public class AndroidKeyStoreStandIn extends Provider {
	static final Map<String, SecretKey> keys = new ConcurrentHashMap<String, SecretKey>();

	public AndroidKeyStoreStandIn() {
		super("AndroidKeyStore", "1.0", "stand-in for the device's Android keystore");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	public static class Installer extends RunListener {
		@Override
		public void testRunStarted(Description description) {
			Security.addProvider(new AndroidKeyStoreStandIn());
		}
	}

	public static class Generator extends KeyGeneratorSpi {
		private String alias;

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			try {
				// The app's KeyGenParameterSpec comes from Robolectric's class loader.
				alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
			} catch (Exception e) {
				throw new IllegalArgumentException("a KeyGenParameterSpec is needed", e);
			}
		}

		@Override
		protected void engineInit(SecureRandom random) {
			throw new IllegalStateException("a KeyGenParameterSpec is needed");
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
			throw new IllegalStateException("a KeyGenParameterSpec is needed");
		}

		@Override
		protected SecretKey engineGenerateKey() {
			// Always 256 bits. The key size, purposes and block modes in the spec are never read,
			// whereas the Android keystore enforces them.
			byte[] material = new byte[32];
			new SecureRandom().nextBytes(material);
			// A SecretKeySpec exposes its bytes through getEncoded, while Android keystore keys
			// return null there.
			SecretKey key = new SecretKeySpec(material, "AES");
			keys.put(alias, key);
			return key;
		}
	}

	public static class Store extends KeyStoreSpi {
		@Override
		public Key engineGetKey(String alias, char[] password) {
			return keys.get(alias);
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return keys.containsKey(alias);
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return keys.containsKey(alias);
		}

		@Override
		public void engineDeleteEntry(String alias) {
			keys.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(keys.keySet());
		}

		@Override
		public int engineSize() {
			return keys.size();
		}

		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			throw new UnsupportedOperationException("keys are made by the key generator");
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException("keys are made by the key generator");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException("no certificates");
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException("the keys stay in memory");
		}
	}
}
