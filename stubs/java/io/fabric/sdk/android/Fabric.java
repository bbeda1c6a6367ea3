/*
 * Stand-in for Fabric's entry point: with() takes the kits and starts no service; crash reports
 * are not sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Log.i("Fabric", "stand-in: " + kits.length + " kit(s), no reports are sent");
        }
        return singleton;
    }
}
