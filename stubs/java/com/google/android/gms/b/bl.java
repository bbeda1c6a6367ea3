/*
 * Stand-in for the protobuf-nano runtime's equality and hash helpers that the message classes of
 * bb and bd were compiled against. A null array counts as empty and null elements are left out,
 * as the writers leave them out.
 */
package com.google.android.gms.b;

import java.util.Arrays;

final class bl {

    /** The lock that guards the lazily made empty arrays. */
    static final Object c = new Object();

    private bl() {
    }

    static boolean a(Object[] x, Object[] y) {
        int i = 0;
        int k = 0;
        int xLength = x == null ? 0 : x.length;
        int yLength = y == null ? 0 : y.length;
        while (true) {
            while (i < xLength && x[i] == null) {
                ++i;
            }
            while (k < yLength && y[k] == null) {
                ++k;
            }
            if (i >= xLength || k >= yLength) {
                return i >= xLength && k >= yLength;
            }
            if (!x[i++].equals(y[k++])) {
                return false;
            }
        }
    }

    static int a(Object[] x) {
        int result = 0;
        if (x != null) {
            for (Object item : x) {
                if (item != null) {
                    result = 31 * result + item.hashCode();
                }
            }
        }
        return result;
    }

    static boolean a(long[] x, long[] y) {
        if (x == null || x.length == 0) {
            return y == null || y.length == 0;
        }
        return Arrays.equals(x, y);
    }

    static int a(long[] x) {
        return x == null || x.length == 0 ? 0 : Arrays.hashCode(x);
    }
}
