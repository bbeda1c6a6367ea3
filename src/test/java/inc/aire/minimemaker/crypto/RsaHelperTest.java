/*
 * Checks that RsaHelper builds a public key from a modulus and exponent, and that its output
 * decrypts with the matching private key under the JDK's RSA/ECB/PKCS1Padding. A second test shows
 * that input too long for the key gives null instead of an exception.
 */
package inc.aire.minimemaker.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in sends the password RSA-encrypted with the key the server publishes as modulus and exponent. */
@RunWith(RobolectricTestRunner.class)
public class RsaHelperTest {

	@Test
	public void passwordEncryptedWithPublishedKeyDecryptsOnServerSide() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit key has a 128-byte modulus, and PKCS#1 v1.5 padding needs at least 11 bytes
		// of it, which leaves room for at most 117 bytes of input.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey published = (RSAPublicKey) pair.getPublic();

		RsaHelper helper = new RsaHelper();
		// Rebuilds the key from only the two numbers the server publishes.
		PublicKey key = helper.createPublicKey(published.getModulus(), published.getPublicExponent());
		byte[] encrypted = helper.encryptRsa("secret-pw".getBytes("UTF-8"), key);

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals("secret-pw".getBytes("UTF-8"), cipher.doFinal(encrypted));
	}

	@Test
	public void inputTooLongForModulusGivesNull() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		PublicKey key = generator.generateKeyPair().getPublic();
		// 128 bytes is more than the 117-byte limit, so the helper is expected to return null.
		assertNull(new RsaHelper().encryptRsa(new byte[128], key));
	}
}
