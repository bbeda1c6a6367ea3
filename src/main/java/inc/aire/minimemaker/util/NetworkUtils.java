/*
 * Reports whether the device has an active network that is both available and connected.
 */
package inc.aire.minimemaker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    public static boolean isNetworkAvailable (Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        return (ni != null && ni.isAvailable() && ni.isConnected());
    }

    /**
     * Returns the active network only when it is available and connected; a null context, a
     * missing ConnectivityManager, no active network or any exception, which is logged, gives
     * null, which isNetworkAvailable reads as false.
     */
    private static NetworkInfo getActiveNetworkInfo (Context context) {
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        boolean res = ni.isAvailable() && ni.isConnected();
                        if (res) {
                            return ni;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getActiveNetworkInfo", e);
        }
        return null;
    }
}
