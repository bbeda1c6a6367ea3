package inc.aire.minimemaker.session;

import android.content.Context;

import inc.aire.minimemaker.util.DeviceInfo;

/**
 * Gives the user-agent token that the access-token request sends as x_auth_ua.
 */
public class TokenStorage {

	private static final TokenStorage instance = new TokenStorage();

	public static TokenStorage getInstance() {
		return instance;
	}

	public String getToken(Context context) {
		return DeviceInfo.getUserAgent();
	}
}
