/*
 * Reads the current locale from the application's resource configuration; its string form looks
 * like en_US.
 */
package inc.aire.minimemaker.util;

import inc.aire.minimemaker.MinimeApplication;

import java.util.Locale;

public class LocaleUtils {

    public static String getLocaleString() {
        return getLocale().toString();
    }

    public static Locale getLocale() {
        return MinimeApplication.getInstance().getResources().getConfiguration().locale;
    }
}
