/*
 * Reads the stored session token from the TokenStorage singleton, using the Context given at
 * construction.
 */
package inc.aire.minimemaker.session;

import android.content.Context;

public class SessionTokenLoader {
	
	private TokenStorage storage;
	private Context context;

	public SessionTokenLoader(Context context) {
		this.context = context;
	}

	public String loadToken() {
		storage = TokenStorage.getInstance();
		return storage.getToken(context);
	}
	
}
