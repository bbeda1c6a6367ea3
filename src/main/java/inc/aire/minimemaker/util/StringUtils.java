package inc.aire.minimemaker.util;

public class StringUtils {

    /**
     * Checks if a String is empty ("") or null.
     * <p/>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     *
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is empty or null
     */
    public static boolean isEmpty (CharSequence str) {
        // Whitespace counts as content.
        return str == null || str.length() == 0;
    }
}
