/*
 * Stand-in for the protobuf-nano runtime's extendable message base that the message classes of bb
 * and bd were compiled against: it keeps the fields a message does not know in I and writes them back.
 */
package com.google.android.gms.b;

import java.io.IOException;

public abstract class bh<T extends bh<T>> extends bn {

    /** Unknown fields, tags included, in the order read; null when there are none. */
    protected bj I;

    /**
     * Keeps the field whose tag was just read, so that it is written again. Returns false for an
     * end-group tag, which ends the message being read.
     */
    protected boolean a(bf input, int tag) throws IOException {
        int start = input.tagStart;
        if (!input.skipField(tag)) {
            return false;
        }
        if (I == null) {
            I = new bj();
        }
        I.write(input.buffer, start, input.p() - start);
        return true;
    }

    @Override
    public void a(bg output) throws IOException {
        if (I != null) {
            output.writeRawBytes(I.toByteArray());
        }
    }

    @Override
    protected int c() {
        return I == null ? 0 : I.size();
    }
}
