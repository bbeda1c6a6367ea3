/*
 * Reads the device's ANDROID_ID secure setting through the given context's content resolver; the
 * context must be non-null.
 */
package inc.aire.minimemaker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings.Secure;

public class DeviceUtils {

    public static String getAndroidId (Context context) {
        ContentResolver cr = context.getContentResolver();
        return Secure.getString(cr, Secure.ANDROID_ID);
    }
}
