/*
 * Turns image paths into full URLs: a path starting with one of the listed schemes is returned as
 * is, and any other path is appended to ServerConfig.Hosts.imageUrl.
 */
package inc.aire.minimemaker.util;

import android.support.annotation.NonNull;

import inc.aire.minimemaker.common.ServerConfig;

import java.util.regex.Pattern;

public class ImageUrls {

    private static Pattern thumbPattern = Pattern.compile("((?i)thumb[A-E])+\\.+((?i)jpg|png|apng)+$");
    private static Pattern thumbOriPattern = Pattern.compile("((?i)thumb[A-E])+((?i)_ori)+\\.+((?i)jpg|png|apng)+$");
    private static Pattern numberedPattern = Pattern.compile("(_[0-9]*)+\\.+((?i)jpg|png|apng)+$");
    private static String downloadUrlPrefix = "http://files.example/download?fid=";

    public static String resolveUrl(final @NonNull String url) {
        String resolved = null;

        // When org.apache.commons.lang3.StringUtils.isEmpty(url) returns true, nothing is built and null is returned.
        if(!org.apache.commons.lang3.StringUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder();

            if(!isAbsoluteUrl(url)) {
                sb.append(ServerConfig.Hosts.imageUrl);
                // A slash is added only when the path lacks one, so "img/a.png" and "/img/a.png"
                // both become imageUrl + "/img/a.png".
                if(!url.startsWith("/")) sb.append("/");
            }

            sb.append(url);
            resolved = sb.toString();
        }

        return resolved;
    }

    private static boolean isAbsoluteUrl(final @NonNull String url) {
        return  url.toLowerCase().startsWith("http://")         ||
                url.toLowerCase().startsWith("https://")        ||
                url.toLowerCase().startsWith("file://")         ||
                url.toLowerCase().startsWith("content://")      ||
                url.toLowerCase().startsWith("rtmp://")         ||
                url.toLowerCase().startsWith("asset://");
    }
}
