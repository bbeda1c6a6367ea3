package inc.aire.minimemaker.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Helper for the device's display configuration.
 */
public class DisplayUtils2 {

    private static final String tag = DisplayUtils2.class.getSimpleName();

    private DisplayUtils2() {
        throw new AssertionError();
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on the device density.
     *
     * @param dp      A value in dp (density independent pixels) unit.
     *                Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent Pixels equivalent to dp according to device,
     *         or -1 if the context is null
     */
    public static float dpToPx(Context context, float dp) {
        // -1 marks a null context.
        float px = -1;

        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            px = dp * (metrics.density);
        }

        return px;
    }

}
