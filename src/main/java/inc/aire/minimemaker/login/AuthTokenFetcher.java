/*
 * Logs a user in with an ID and password. The RSA public key info comes from LoginDataManager's
 * cache or is fetched, and the password is encrypted with it together with a timestamp and the ID.
 * The result goes to the access-token endpoint, and the returned token is written to preference
 * storage. When no reply comes, an empty token is stored instead. Failures reach the caller as an
 * Exception.
 */
package inc.aire.minimemaker.login;

import android.content.Context;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.crypto2.RsaEncryptor;
import inc.aire.minimemaker.session.RsaPublicKeyInfo;
import inc.aire.minimemaker.session.SessionTokenLoader;
import inc.aire.minimemaker.auth.TokenResponse;
import inc.aire.minimemaker.util.Logger;
import inc.network.ApiFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AuthTokenFetcher {


    /**
     * Uses the cached key info when present and fetches it otherwise. A null result or any
     * exception clears the cache so the next call fetches again, and the exception is rethrown.
     */
    protected RsaPublicKeyInfo resolveCredential(LoginDataManager loginDataManager) throws Exception {
        RsaPublicKeyInfo info = null;
        try {
            if (loginDataManager.hasKeyInfo()) {
                info = loginDataManager.getKeyInfo();
            } else {
                info = loginDataManager.fetchKeyInfo();
            }

            if (info == null) {
                loginDataManager.setKeyInfo(null);
            }
        } catch (Exception e) {
            loginDataManager.setKeyInfo(null);
            throw e;
        }
        return info;
    }

    /**
     * Returns an empty string when there is no key info. The plain text is a timestamp, the ID and
     * the password joined by |^|. The timestamp comes from Date's getters, where the year counts
     * from 1900 and the month from 0.
     */
    public String encryptPassword(Context context, String userId, String pwd, RsaPublicKeyInfo credential) throws Exception {
        String encryptedPwd = "";

        if (credential == null) {
            return encryptedPwd;
        }

        String publicKey = getPublicKey(credential);
        Date date = new Date();

        String plainText = String.format("%dy%dm%dd %dh%dm%ds|^|%s|^|%s", date.getYear(), date.getMonth(), date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds(), userId, pwd);

        encryptedPwd = RsaEncryptor.encryptWithPublicKey(publicKey, plainText);
        return encryptedPwd;
    }

    /**
     * Protected so a subclass can pick a different key from the same info.
     */
    protected String getPublicKey(RsaPublicKeyInfo info) {
        return info.getCyworldAuthPublicKey();
    }

    public void login(Context context, String userId, String pwd) throws Exception {

        RsaPublicKeyInfo credential = resolveCredential(new LoginDataManager(context));

        String encryptedPwd;
        // A null credential yields an empty string here, so the check throws before credential is
        // dereferenced for the key version. Any error here is replaced with the same message.
        try {
            encryptedPwd = encryptPassword(context, userId, pwd, credential);
            if (encryptedPwd == null || "".equals(encryptedPwd)) {
                throw new Exception("there is no pwd");
            }
        } catch (Exception e) {
            throw new Exception("there is no pwd");
        }

        SessionTokenLoader loader = new SessionTokenLoader(context);
        String keyversion = credential.getKeyVersion();
        String userAgent = loader.loadToken();
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("x_auth_userid", userId);
        queryParam.put("x_auth_password", encryptedPwd);
        queryParam.put("x_auth_tp", "CYWORLD");
        queryParam.put("x_auth_ua", userAgent);
        // OTP and auto-login are sent empty.
        queryParam.put("x_auth_otp", "");
        queryParam.put("x_auth_kv", keyversion);
        queryParam.put("x_auth_autologin", "");

        AuthApi authApi = ApiFactory.createService(AuthApi.class);

        // The call returns the parsed reply directly, so login waits on the network and belongs
        // off the UI thread.
        TokenResponse authTokenData = authApi.requestAccessToken(queryParam);

        String accessToken = authTokenData == null ? null : authTokenData.access_token;

        Logger.debug("authtoken", "authtoken ----->>>>" + (accessToken == null ? "null" : "received"));

        // No reply clears the stored token before failing; a reply without access_token stores
        // null.
        if (authTokenData == null) {
            MinimeApplication.getInstance().getPreferenceStorage().setCyworldAuthToken("");
            throw new Exception("there is no authTokenData");
        }
        MinimeApplication.getInstance().getPreferenceStorage().setCyworldAuthToken(accessToken);
    }

}
