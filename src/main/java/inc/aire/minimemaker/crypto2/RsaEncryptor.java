/*
 * Offers an MD5 hash of text and RSA encryption with a public key given only as a hex modulus,
 * paired with RsaHelper's default exponent.
 */
package inc.aire.minimemaker.crypto2;

import inc.aire.crypto.Base64Encoder;
import inc.aire.minimemaker.crypto.Md5Hasher;
import inc.aire.minimemaker.crypto.RsaHelper;

import java.math.BigInteger;
import java.security.PublicKey;

public class RsaEncryptor {
	
	public static String encodeText(String textPassword) {
		return Md5Hasher.md5(textPassword);
	}
	
	public static String encryptWithPublicKey(String publicKeyModulus, String encryptSource){
		RsaHelper rsaHelper = new RsaHelper();

		// The modulus is parsed in base 16, so "ff" becomes 255, and non-hex text throws
		// NumberFormatException.
		BigInteger modulus = new BigInteger(publicKeyModulus, 16);
		PublicKey publicKey = rsaHelper.createPublicKey(modulus, rsaHelper.defaultExponent);

		// getBytes() uses the platform default charset, and the cipher output is returned as
		// Base64 text.
		byte[] encryptedData = rsaHelper.encryptRsa(encryptSource.getBytes(), publicKey);

		char[] chars = Base64Encoder.encode(encryptedData);

		return new String(chars);
	}

}
