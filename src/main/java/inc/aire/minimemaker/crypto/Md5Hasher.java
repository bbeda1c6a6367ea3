/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null when the input is
 * null or the platform has no MD5 implementation. The string is converted to bytes with the
 * platform default charset, so the same text can hash differently under a different default.
 */
package inc.aire.minimemaker.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

	public static String md5(String s) {

		String MD5Str = null;
		if (s != null) {
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				return MD5Str;
			}
			StringBuffer sb = new StringBuffer();
			byte[] messageDigests = messageDigest.digest(s.getBytes());
			for (int i = 0; i < messageDigests.length; i++) {
				String strTmp = "";
				strTmp += Integer.toHexString(0xFF & messageDigests[i]);
				// Integer.toHexString drops leading zeros, so a byte such as 0x0A gives "a" and is
				// padded to "0a" to keep two digits per byte.
				if (strTmp.length() < 2) {
					strTmp = "0" + strTmp;
				}
				sb.append(strTmp);
			}
			MD5Str = sb.toString();
		}

		return MD5Str;
	}
}
