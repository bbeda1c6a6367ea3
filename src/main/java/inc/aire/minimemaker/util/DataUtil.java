/*
 * Decodes URL-encoded text with a named charset, e.g. "a+b%20c" becomes "a b c"; any exception,
 * such as an unsupported charset, is logged and yields null.
 */
package inc.aire.minimemaker.util;

import android.util.Log;

import java.net.URLDecoder;

public class DataUtil {

    public static class UrlDecoder {

        public static String decode (String s, String charset) {
            String returnString = null;
            try {
                returnString = URLDecoder.decode(s, charset);
            } catch (Exception ioex) {
                Log.e("DataUtil.decode()", ioex.toString());
            }
            return returnString;
        }
    }

}
