/*
 * Stand-in for the Crashlytics kit that SplashActivity hands to Fabric.with; it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
