/*
 * Encrypts a byte array with AES, using CBC when an IV is given and ECB otherwise, both with PKCS7
 * padding. Bad key or IV lengths and any exception from the cipher are logged and reported by
 * returning null rather than by throwing.
 */
package inc.aire.crypto;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtility  {
    public static byte[] encryptAes(byte[] binValue, byte[] binKey,
                                byte[] initialVector) {
        // The key must be 16, 24 or 32 bytes; for example, 24 bytes × 8 = 192 bits passes. A null
        // key also returns null.
        if (binKey == null || (binKey.length * 8 != 128 && binKey.length * 8 != 192 && binKey.length * 8 != 256)) {
            Log.e("CryptoUtility", "key's bit length is not 128/192/256");
            return null;
        }

        // A null IV selects ECB. A non-null IV must be exactly 16 bytes, the AES block size.
        if (initialVector != null && initialVector.length * 8 != 128) {
            Log.e("CryptoUtility", "iv's bit length is not 16");
            return null;
        }

        byte[] binCipher = null;
        try {
            Cipher cipher = null;
            if (initialVector != null) { // CBC mode
                SecretKeySpec key = new SecretKeySpec(binKey,
                        "AES/CBC/PKCS7Padding");
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                IvParameterSpec ivSpec = new IvParameterSpec(initialVector);

                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            } else { // ECB mode
                SecretKeySpec key = new SecretKeySpec(binKey,
                        "AES/ECB/PKCS7Padding");
                cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

                cipher.init(Cipher.ENCRYPT_MODE, key);
            }

            // PKCS7 always pads to the next whole block, so 20 input bytes give 32 output bytes,
            // and 16 input bytes also give 32.
            binCipher = cipher.doFinal(binValue);

        } catch (Exception e) {
            Log.e("CryptoUtility", e.toString());
            return null;
        }

        return binCipher;
    }
}
