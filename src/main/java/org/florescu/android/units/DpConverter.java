package org.florescu.android.units;

import android.content.Context;
import android.util.DisplayMetrics;

public class DpConverter {

    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * getDensity(context));
    }
}
