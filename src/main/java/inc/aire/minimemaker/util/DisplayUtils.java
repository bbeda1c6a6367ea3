/*
 * Passes layout size requests on to DisplayUtils2 and DeviceInfo and returns whole pixels.
 */
package inc.aire.minimemaker.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whole-pixel sizes for layout code.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, double dp) {
        // The int cast drops the fraction rather than rounding, so a result of 2.75 px becomes 2.
        return (int) DisplayUtils2.dpToPx(context, (float) dp);
    }

    public static int getScreenWidth(Activity activity) {
        return DeviceInfo.getScreenWidth(activity);
    }
}
