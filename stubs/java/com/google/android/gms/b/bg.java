/*
 * Stand-in for the protobuf-nano runtime's output buffer and size computers that the message
 * classes of bb and bd were compiled against: writes the protobuf wire format into a byte array.
 */
package com.google.android.gms.b;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class bg {

    private final byte[] buffer;
    private int position;

    public bg(byte[] buffer) {
        this.buffer = buffer;
    }

    /** Writes an int32; a negative one takes ten bytes, as an int64 would. */
    public void a(int field, int value) throws IOException {
        writeTag(field, 0);
        writeRawVarint(value);
    }

    /** Writes a uint64. */
    public void a(int field, long value) throws IOException {
        writeTag(field, 0);
        writeRawVarint(value);
    }

    public void a(int field, boolean value) throws IOException {
        writeTag(field, 0);
        writeRawVarint(value ? 1 : 0);
    }

    public void a(int field, float value) throws IOException {
        writeTag(field, 5);
        writeRawLittleEndian(Float.floatToIntBits(value), 4);
    }

    public void a(int field, double value) throws IOException {
        writeTag(field, 1);
        writeRawLittleEndian(Double.doubleToLongBits(value), 8);
    }

    public void a(int field, String value) throws IOException {
        writeTag(field, 2);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeRawVarint(bytes.length);
        writeRawBytes(bytes);
    }

    /** Writes a nested message as its length followed by its fields. */
    public void a(int field, bn message) throws IOException {
        writeTag(field, 2);
        writeRawVarint(message.d());
        message.a(this);
    }

    /** Writes an int64. */
    public void b(int field, long value) throws IOException {
        writeTag(field, 0);
        writeRawVarint(value);
    }

    public static int b(int field, int value) {
        return tagSize(field) + varintSize(value);
    }

    public static int b(int field, boolean value) {
        return tagSize(field) + 1;
    }

    public static int b(int field, float value) {
        return tagSize(field) + 4;
    }

    public static int b(int field, double value) {
        return tagSize(field) + 8;
    }

    public static int b(int field, String value) {
        return tagSize(field) + b(value);
    }

    /** The size of a string's length and bytes, without a tag. */
    public static int b(String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return varintSize(length) + length;
    }

    public static int c(int field, long value) {
        return tagSize(field) + varintSize(value);
    }

    public static int c(int field, bn message) {
        int size = message.d();
        return tagSize(field) + varintSize(size) + size;
    }

    /** The size of a varint, without a tag. */
    public static int c(long value) {
        return varintSize(value);
    }

    void writeRawBytes(byte[] bytes) throws IOException {
        if (bytes.length > buffer.length - position) {
            throw new IOException("Out of space");
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    private void writeTag(int field, int wireType) throws IOException {
        writeRawVarint(field << 3 | wireType);
    }

    private void writeRawByte(int value) throws IOException {
        if (position == buffer.length) {
            throw new IOException("Out of space");
        }
        buffer[position++] = (byte) value;
    }

    private void writeRawVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            writeRawByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    private void writeRawLittleEndian(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; ++i) {
            writeRawByte((int) (value >>> (8 * i)));
        }
    }

    private static int tagSize(int field) {
        return varintSize(field << 3);
    }

    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            ++size;
            value >>>= 7;
        }
        return size;
    }
}
