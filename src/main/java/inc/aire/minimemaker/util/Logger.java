/*
 * Builds length-limited log tags with a fixed prefix, and forwards debug, warning and error
 * messages to android.util.Log only while DebugFlags.enabled is set.
 */
package inc.aire.minimemaker.util;

import android.util.Log;

import inc.aire.minimemaker.common.DebugFlags;

public class Logger {

    private final static String PREFIX = "cyworld_";
    private final static int prefixLength = PREFIX.length();
    private final static int MAX_LOG_LENGTH = 23;

    public static String classTag(Class<?> clazz) {
        return Logger.prefixTag(clazz.getSimpleName());
    }

    public static String prefixTag(String tag) {
        String prefixedTag;

        // The prefix is 8 characters and the cap is 23, so tags over 15 characters are cut to
        // their first 14; a 20-character class name yields a 22-character tag.
        if (tag.length() > (MAX_LOG_LENGTH - prefixLength)) {
            prefixedTag = PREFIX + tag.substring(0, (MAX_LOG_LENGTH - prefixLength) - 1);
        } else {
            prefixedTag = PREFIX + tag;
        }
        return prefixedTag;
    }

    public static void debug(String tag, String msg) {
        if (DebugFlags.enabled)
            Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (DebugFlags.enabled)
            Log.e(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        if (DebugFlags.enabled)
            Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (DebugFlags.enabled)
            Log.e(tag, msg);
    }
}
