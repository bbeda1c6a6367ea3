/*
 * Stand-in for the protobuf-nano runtime's store of unknown fields, the type of bh's field I: the
 * raw bytes of the fields a message read but did not know, tags included.
 */
package com.google.android.gms.b;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

final class bj extends ByteArrayOutputStream {

    /** True when no field is kept. */
    boolean b() {
        return count == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof bj && Arrays.equals(toByteArray(), ((bj) o).toByteArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toByteArray());
    }
}
