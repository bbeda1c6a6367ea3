/*
 * Stand-in for the protobuf-nano runtime's input buffer that the message classes of bb and bd were
 * compiled against: reads the protobuf wire format from a byte array.
 */
package com.google.android.gms.b;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class bf {

    final byte[] buffer;
    private int position;
    private int limit;
    /** Where the tag that a() read last begins. */
    int tagStart;

    public bf(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    /** Reads a field's tag, or returns 0 at the end of the message. */
    public int a() throws IOException {
        tagStart = position;
        if (position == limit) {
            return 0;
        }
        int tag = j();
        if (tag == 0) {
            throw new IOException("Invalid tag 0");
        }
        return tag;
    }

    /** Reads a nested message, a length followed by its fields, into message. */
    public void a(bn message) throws IOException {
        int oldLimit = c(j());
        message.b(this);
        d(oldLimit);
    }

    public double c() throws IOException {
        return Double.longBitsToDouble(readRawLittleEndian(8));
    }

    /** Ends reading length bytes from here on and returns the limit it replaces. */
    public int c(int length) throws IOException {
        if (length < 0 || length > limit - position) {
            throw new IOException("Truncated message");
        }
        int oldLimit = limit;
        limit = position + length;
        return oldLimit;
    }

    public float d() throws IOException {
        return Float.intBitsToFloat((int) readRawLittleEndian(4));
    }

    /** Restores the limit that c(int) returned. */
    public void d(int oldLimit) {
        limit = oldLimit;
    }

    /** Reads a uint64. */
    public long e() throws IOException {
        return readRawVarint();
    }

    /** Goes back to a position that p() returned. */
    public void e(int position) {
        this.position = position;
    }

    /** Reads an int64. */
    public long f() throws IOException {
        return readRawVarint();
    }

    /** Reads an int32. */
    public int g() throws IOException {
        return (int) readRawVarint();
    }

    public boolean h() throws IOException {
        return readRawVarint() != 0;
    }

    public String i() throws IOException {
        int length = j();
        skipRawBytes(length);
        return new String(buffer, position - length, length, StandardCharsets.UTF_8);
    }

    /** Reads a varint as a 32-bit number. */
    public int j() throws IOException {
        return (int) readRawVarint();
    }

    /** The bytes left before the limit. */
    public int n() {
        return limit - position;
    }

    public int p() {
        return position;
    }

    /** Skips the value of a field with this tag; returns false for an end-group tag. */
    boolean skipField(int tag) throws IOException {
        switch (tag & 7) {
            case 0:
                readRawVarint();
                return true;
            case 1:
                skipRawBytes(8);
                return true;
            case 2:
                skipRawBytes(j());
                return true;
            case 3:
                int inner;
                do {
                    inner = a();
                } while (inner != 0 && skipField(inner));
                return true;
            case 4:
                return false;
            case 5:
                skipRawBytes(4);
                return true;
            default:
                throw new IOException("Invalid wire type in tag " + tag);
        }
    }

    private byte readRawByte() throws IOException {
        if (position == limit) {
            throw new IOException("Truncated message");
        }
        return buffer[position++];
    }

    private long readRawVarint() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new IOException("Malformed varint");
    }

    private long readRawLittleEndian(int bytes) throws IOException {
        long result = 0;
        for (int i = 0; i < bytes; ++i) {
            result |= (readRawByte() & 0xFFL) << (8 * i);
        }
        return result;
    }

    private void skipRawBytes(int length) throws IOException {
        if (length < 0 || length > limit - position) {
            throw new IOException("Truncated message");
        }
        position += length;
    }
}
