/*
 * Covers an AES round trip, the hex form of MD5, and RSA signing with key pairs generated on each
 * run and passed around as Base64 strings.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	@Test
	public void aesRoundTripsAndAWrongKeyGivesNull() {
		// A 16-character key, which makes 16 bytes as ASCII.
		String secret = AesCipher.encrypt("hello world", "0123456789abcdef");
		assertEquals("hello world", AesCipher.decrypt(secret, "0123456789abcdef"));
		// Decrypting with a different key returns null instead of throwing.
		assertNull(AesCipher.decrypt(secret, "fedcba9876543210"));
	}

	@Test
	public void md5GivesLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.md5("abc"));
		// A null input gives null.
		assertNull(Md5.md5(null));
	}

	@Test
	public void rsaSignatureVerifiesOnlyForItsContentAndKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		KeyPair other = generator.generateKeyPair();
		// The keys are handed to RSA as Base64 of getEncoded, which for JDK RSA keys is PKCS#8 for
		// the private key and X.509 for the public key.
		String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);
		String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
		String otherPublic = Base64.encodeToString(other.getPublic().getEncoded(), Base64.DEFAULT);

		String sign = RSA.sign("pay=1", privateKey, null);
		assertTrue(RSA.verifySign("pay=1", sign, publicKey, "utf-8"));
		// Each failing check changes exactly one thing: the content, the public key, or the
		// signature.
		assertFalse(RSA.verifySign("pay=2", sign, publicKey, "utf-8"));
		assertFalse(RSA.verifySign("pay=1", sign, otherPublic, "utf-8"));
		// An empty signature gives false rather than an exception.
		assertFalse(RSA.verifySign("pay=1", "", publicKey, "utf-8"));
	}
}
