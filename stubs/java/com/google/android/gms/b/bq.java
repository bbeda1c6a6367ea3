/*
 * Stand-in for the protobuf-nano runtime's wire-format helpers that the message classes of bb and
 * bd were compiled against.
 */
package com.google.android.gms.b;

import java.io.IOException;

final class bq {

    static final long[] f = new long[0];
    static final String[] j = new String[0];

    private bq() {
    }

    /**
     * Counts the run of fields with this tag that starts at the field whose tag was just read, and
     * leaves the input where it was, before that field's value.
     */
    static int a(bf input, int tag) throws IOException {
        int start = input.p();
        int count = 1;
        input.skipField(tag);
        while (input.a() == tag) {
            input.skipField(tag);
            ++count;
        }
        input.e(start);
        return count;
    }
}
