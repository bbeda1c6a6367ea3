package inc.aire.minimemaker.common.crypto;

import android.util.Base64;

import inc.aire.crypto.Base64Encoder;
import inc.aire.crypto.CryptoUtility;
import inc.aire.minimemaker.crypto.Md5Hasher;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored strings with AES (ECB, PKCS7) as Base64 text. The 256-bit key is the MD5 hex of
 * the given key string, so any key string can be used.
 */
public class AesCipher {

	public String encrypt(String key, String text) {
		if (text == null) {
			return null;
		}
		byte[] encrypted = CryptoUtility.encryptAes(text.getBytes(StandardCharsets.UTF_8), keyBytes(key), null);
		return new String(Base64Encoder.encode(encrypted));
	}

	public String decrypt(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot decrypt", e);
		}
	}

	private static byte[] keyBytes(String key) {
		return Md5Hasher.md5(key).getBytes(StandardCharsets.US_ASCII);
	}
}
