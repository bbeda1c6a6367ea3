/*
 * Stand-in for the protobuf-nano runtime's message base that the message classes of bb and bd were
 * compiled against.
 */
package com.google.android.gms.b;

import java.io.IOException;

public abstract class bn {

    /** The size that d() computed last, or -1 when none has been computed. */
    protected int J = -1;

    /** Merges the fields read from input into this message. */
    public abstract bn b(bf input) throws IOException;

    /** Writes the message's fields, without a tag or length of its own. */
    public void a(bg output) throws IOException {
    }

    /** The number of bytes a(bg) writes. */
    protected int c() {
        return 0;
    }

    /** Computes the size a(bg) will write and keeps it in J. */
    public int d() {
        return J = c();
    }
}
