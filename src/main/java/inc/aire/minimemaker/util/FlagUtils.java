/*
 * Tests that every bit set in mask is also set in flag.
 */
package inc.aire.minimemaker.util;

public class FlagUtils {

    public static boolean hasFlag(int flag, int mask) {
        return ((flag & mask) == mask);
    }

}
