/*
 * Holds the RSA public-key set (common, Nate, Cyworld, version) for the app in one process-wide
 * instance. keys are fetched from the server with a random challenge, and the result is read from
 * and written to a private SharedPreferences file. fetchCommonData only returns data and never
 * saves it, so a caller must pass the result to saveCommonData. hasCommonData then reads back the
 * stored copy.
 */
package inc.aire.minimemaker.login;

import android.content.Context;
import android.content.SharedPreferences;

import inc.aire.minimemaker.session.ResponseConverter;
import inc.aire.minimemaker.session.RsaPublicKeyInfo;
import inc.aire.minimemaker.session.SessionException;
import inc.network.ApiFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class CommonDataStore {

    /**
     * volatile makes double-checked locking in getInstance publish a fully built object, so only
     * one instance is ever created.
     */
    private static volatile CommonDataStore instance = null;

    private static String prefsName = "CYWORLD_MINIME_COMMONDATA";

    public static CommonDataStore getInstance() {
        if (instance == null) {
            synchronized (CommonDataStore.class) {
                if (instance == null) {
                    instance = new CommonDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Math.random()*100000000 gives 0..99999999. Only one '0' is prepended, so 1234567 becomes
     * "01234567" while 123 becomes "0123". The server echoes this value back, and fetchCommonData
     * compares it as a string.
     */
    private String generateRandom() {
        int rnd = (int) (Math.random() * 100000000);
        String strRnd = Integer.toString(rnd);

        if (strRnd.length() < 8) {
            strRnd = "0" + strRnd;
        }

        return strRnd;
    }    

    /**
     * Keys that are missing come back as "". Any exception is swallowed, and the object is
     * returned with only the fields set before the failure.
     */
    public RsaPublicKeyInfo loadCommonData(Context context) {
        RsaPublicKeyInfo commonData = new RsaPublicKeyInfo();
        try {

            SharedPreferences myPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            commonData.setCommonRsaPublicKey(myPrefs.getString("commonRsaPublicKey", ""));
            commonData.setNateAuthPublicKey(myPrefs.getString("nateRsaPublicKey", ""));
            commonData.setCyworldAuthPublicKey(myPrefs.getString("cyRsaPublicKey", ""));
            commonData.setKeyVersion(myPrefs.getString("version", ""));

        } catch (Exception e) {

        }

        return commonData;
    }

    public void saveCommonData(Context context, RsaPublicKeyInfo commonData) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();

            // The key names must match those read in loadCommonData, or saved values will be
            // invisible to it.
            editor.putString("commonRsaPublicKey", commonData.getCommonRsaPublicKey());
            editor.putString("nateRsaPublicKey", commonData.getNateAuthPublicKey());
            editor.putString("cyRsaPublicKey", commonData.getCyworldAuthPublicKey());
            editor.putString("version", commonData.getKeyVersion());

            // commit writes synchronously. A failed write is swallowed, so callers get no signal.
            editor.commit();

        } catch (Exception e) {
            // failed
        }
    }

    /**
     * All four fields start as "" so a caller never sees nulls. The response is accepted only when
     * its first token equals the random value sent, and a mismatch throws SessionException.
     */
    public RsaPublicKeyInfo fetchCommonData() throws Exception {
        RsaPublicKeyInfo commonData = new RsaPublicKeyInfo();

        commonData.setCommonRsaPublicKey("");
        commonData.setNateAuthPublicKey("");
        commonData.setCyworldAuthPublicKey("");
        commonData.setKeyVersion("");

        String rnd = generateRandom();

        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("rand", rnd);

        String result = ApiFactory.createService(AuthApi.class, new ResponseConverter())
                .requestPubKey(hashMap).responseBody;

        // 응답 형식: rand|^|공통키|^|네이트키|^|싸이키|^|버전
        StringTokenizer stringTokenizer = new StringTokenizer(result, "|^|");
        String[] stringArray = new String[stringTokenizer.countTokens()];

        for (int i = 0; i < stringArray.length; ++i) {
            stringArray[i] = stringTokenizer.nextToken().trim();
        }

        if (rnd.equals(stringArray[0])) {
            commonData.setCommonRsaPublicKey(stringArray[1]);
            commonData.setNateAuthPublicKey(stringArray[2]);
            commonData.setCyworldAuthPublicKey(stringArray[3]);
            commonData.setKeyVersion(stringArray[4]);
        } else {
            throw new SessionException("NetWork Error");
        }

        return commonData;
    }

    // 공개키 보유 여부 체크
    public boolean hasCommonData(Context context) {
        RsaPublicKeyInfo commonData = loadCommonData(context);
        return (commonData.getCommonRsaPublicKey() != null && commonData.getCommonRsaPublicKey().length() > 0)
                && (commonData.getKeyVersion() != null && commonData.getKeyVersion().length() > 0);
    }
}
