/*
 * Builds an RSA public key from a modulus and an exponent, then encrypts bytes with it using
 * PKCS#1 v1.5 padding. Every failure in either step is swallowed and reported only as a null
 * return, so callers must check for null.
 */
package inc.aire.minimemaker.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaHelper {
	/**
	 * F0 is exponent 3 and F4 is exponent 65537. These are offered to callers as createPublicKey
	 * arguments.
	 */
	public final BigInteger smallExponent = RSAKeyGenParameterSpec.F0;
	public final BigInteger defaultExponent = RSAKeyGenParameterSpec.F4;

	public PublicKey createPublicKey(BigInteger modulus, BigInteger publicExponent) {
		PublicKey key = null;
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			key = factory.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
		} catch (Exception e) { }
		return key;
	}
	
	public byte[] encryptRsa(byte[] data, PublicKey key) {
		byte[] encrypted = null;
		try {
			// With PKCS1 padding, a single doFinal accepts at most the modulus length in bytes
			// minus 11. Longer data throws, and this method then returns null.
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			encrypted = c.doFinal(data);
		} catch (Exception e) { }
		return encrypted;
	}
}
