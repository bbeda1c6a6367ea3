/*
 * Converts dp lengths to whole screen pixels, scaled by the display density that the given
 * context's resources report.
 */
package org.florescu.android.units;

import android.content.Context;

public class DpConverter {

    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Math.round picks the nearest pixel, so 3 dp at density 1.5 becomes 4.5, which rounds to
        // 5.
        return Math.round(dp * getDensity(context));
    }
}
