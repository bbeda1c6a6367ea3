/*
 * Plain holder for three RSA public key strings and their key version, filled through setters.
 */
package inc.aire.minimemaker.session;

public class RsaPublicKeyInfo {

	/**
	 * All fields start as empty strings, so getters return non-null values until a setter stores
	 * null.
	 */
	private String commonRsaPublicKey = "";
	private String nateAuthPublicKey = "";
	private String cyworldAuthPublicKey = "";
	private String keyVersion = "";

	public String getCommonRsaPublicKey() {
		return this.commonRsaPublicKey;
	}

	public void setCommonRsaPublicKey(String commonRsaPublicKey) {
		this.commonRsaPublicKey = commonRsaPublicKey;
	}

	public String getNateAuthPublicKey() {
		return this.nateAuthPublicKey;
	}

	public void setNateAuthPublicKey(String nateAuthPublicKey) {
		this.nateAuthPublicKey = nateAuthPublicKey;
	}

	public String getCyworldAuthPublicKey() {
		return this.cyworldAuthPublicKey;
	}

	public void setCyworldAuthPublicKey(String cyworldAuthPublicKey) {
		this.cyworldAuthPublicKey = cyworldAuthPublicKey;
	}

	public String getKeyVersion() {
		return this.keyVersion;
	}

	public void setKeyVersion(String keyVersion) {
		this.keyVersion = keyVersion;
	}

	/**
	 * Fields are listed in alphabetical order, not in declaration order.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RSAPublicKey [commonRsaPublicKey=");
		builder.append(this.commonRsaPublicKey);
		builder.append(", cyworldAuthPublicKey=");
		builder.append(this.cyworldAuthPublicKey);
		builder.append(", keyVersion=");
		builder.append(this.keyVersion);
		builder.append(", nateAuthPublicKey=");
		builder.append(this.nateAuthPublicKey);
		builder.append("]");
		return builder.toString();
	}
}
