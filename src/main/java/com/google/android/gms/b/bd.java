/*
 * Protocol-buffer nano messages whose types nest into one tree: d holds a list of e; e holds lists
 * of b_2, g and a_2 among many single-valued fields; b_2 holds a list of c_2; and a_2 holds two f
 * messages of unsigned 64-bit lists. Every class follows the same cycle. The constructor calls a
 * reset method that nulls each single-valued field and points list fields at a shared empty array.
 * mergeFrom reads tags until the input ends and dispatches on each one. writeTo and
 * computeSerializedSize walk the set fields in the same order, so the computed size matches the
 * bytes written. Tags no class recognises are handed to the base class, which keeps them and
 * writes them back out after the known fields.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The interface only groups the message classes and declares no methods of its own. Classes nested
 * in an interface are implicitly public and static, so callers create them as new bd.g() and so on
 * without any enclosing object.
 */
public interface bd {

    /**
     * A flat message of six optional values: int64 fields 1 and 4, string fields 2 and 3, a float
     * under 5 and a double under 6. Class e carries it as the repeated field 3.
     */
    public final class g extends ExtendableMessageNano<g> {
        /**
         * Shared zero-length array handed out by a(). It is created once and reused as the default
         * for every list field of this type, which works because an array with no slots cannot be
         * changed through any holder.
         */
        private static volatile g[] g;

        /**
         * Boxed types let null stand for "not present". writeTo and computeSerializedSize skip
         * null values, so a field set to 0 is still written while a null one is left out.
         */
        public Long a;
        public String b;
        public String c;
        public Long d;
        public Float e;
        public Double f;

        /**
         * Construction goes through the reset method, so a new instance and a cleared one start in
         * the same state.
         */
        public g() {
            b();
        }

        /**
         * Clears the message back to its empty state and returns it for chaining. Call it before
         * reusing an instance for a new parse, because mergeFrom only overwrites fields whose tags
         * appear in the input and keeps every other value.
         */
        public g b() {
            this.a = null;
            this.b = null;
            this.c = null;
            this.d = null;
            this.e = null;
            this.f = null;
            // The unknown-field holder and cachedSize are reset here too, so a reused instance carries
            // nothing over from a previous parse.
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Reads tagged fields until the input ends and returns this. A tag is the field number
         * times 8 plus the wire type: 8 is field 1 as a varint, and 18 is field 2 as a
         * length-delimited string. If a field appears twice, the later value is kept. Malformed
         * input surfaces as an IOException from the reader and can leave the message partly
         * filled.
         */
        public g mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the input is used up, which ends the parse normally.
                    case 0:
                        return this;
                    case 8: // field 1
                        this.a = input.readInt64();
                        break;
                    case 18: // field 2
                        this.b = input.readString();
                        break;
                    case 26: // field 3
                        this.c = input.readString();
                        break;
                    case 32: // field 4
                        this.d = input.readInt64();
                        break;
                    // 45 is 5 * 8 + 5, where wire type 5 is a fixed 32-bit value. 49 below is 6 *
                    // 8 + 1, where wire type 1 is a fixed 64-bit value, so the float and the
                    // double each have their own tag form.
                    case 45: // field 5 (float)
                        this.e = input.readFloat();
                        break;
                    case 49: // field 6 (double)
                        this.f = input.readDouble();
                        break;
                    // Any other tag goes to the base class, which keeps the field's bytes as
                    // unknown data. It returns false for a tag that ends a group; the parse stops
                    // there and returns this without an error.
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null) {
                output.writeInt64(1, this.a.longValue());
            }
            if (this.b != null) {
                output.writeString(2, this.b);
            }
            if (this.c != null) {
                output.writeString(3, this.c);
            }
            if (this.d != null) {
                output.writeInt64(4, this.d.longValue());
            }
            if (this.e != null) {
                output.writeFloat(5, this.e.floatValue());
            }
            if (this.f != null) {
                output.writeDouble(6, this.f.doubleValue());
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.a.longValue());
            }
            if (this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != null) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
            }
            if (this.d != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d.longValue());
            }
            if (this.e != null) {
                size += CodedOutputByteBufferNano.computeFloatSize(5, this.e.floatValue());
            }
            if (this.f != null) {
                size += CodedOutputByteBufferNano.computeDoubleSize(6, this.f.doubleValue());
            }
            return size;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof g)) {
                return false;
            }
            g that = (g) other;
            if (this.a == null
                    ? that.a == null
                    : this.a.equals(that.a)) {
                if (this.b == null
                        ? that.b == null
                        : this.b.equals(that.b)) {
                    if (this.c == null
                            ? that.c == null
                            : this.c.equals(that.c)) {
                        if (this.d == null
                                ? that.d == null
                                : this.d.equals(that.d)) {
                            if (this.e == null
                                    ? that.e == null
                                    : this.e.equals(that.e)) {
                                if (this.f == null
                                        ? that.f == null
                                        : this.f.equals(that.f)) {
                                    // A null unknown-field holder and an empty one count as the
                                    // same. A message that never stored unknown data therefore
                                    // equals one whose holder exists but is empty.
                                    if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
                                        return that.unknownFieldData == null || that.unknownFieldData.isEmpty();
                                    }
                                    return this.unknownFieldData.equals(that.unknownFieldData);
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Starts from the class name's hash, adds 527 (17 * 31) and folds in each field with
            // multiplier 31, using 0 for null. Example: with every field null and no unknown data,
            // the result is (527 + name hash) * 31^7 in wrapping int arithmetic.
            int result1 = this.getClass().getName().hashCode();
            result1 = 31 * (527 + result1) + (this.a == null ? 0 : this.a.hashCode());
            result1 = 31 * result1 + (this.b == null ? 0 : this.b.hashCode());
            result1 = 31 * result1 + (this.c == null ? 0 : this.c.hashCode());
            result1 = 31 * result1 + (this.d == null ? 0 : this.d.hashCode());
            result1 = 31 * result1 + (this.e == null ? 0 : this.e.hashCode());
            result1 = 31 * result1 + (this.f == null ? 0 : this.f.hashCode());

            // Unknown data counts only when it is non-empty, matching equals, so messages that
            // equals treats as the same also hash the same.
            int result = 31 * result1 + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()
                    ? this.unknownFieldData.hashCode()
                    : 0);
            return result;
        }

        /**
         * Creates the shared empty array lazily with double-checked locking. The volatile read
         * skips the lock once the array exists, and the second check inside the lock keeps two
         * racing threads from each installing their own. The lock is the library-wide
         * InternalNano.LAZY_INIT_LOCK, also used by the other a() helpers here.
         */
        public static g[] a() {
            if (g == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (g == null) {
                        g = new g[0];
                    }
                }
            }
            return g;
        }

    }

    /**
     * A message with a repeated c_2 list under field 1, a string under 2, int64 values under 3 and
     * 4, and an int32 under 5. Class e carries it as the repeated field 2.
     */
    public final class b_2 extends ExtendableMessageNano<b_2> {
        /**
         * Shared zero-length array returned by a(); e's reset uses it as the default for its b
         * list.
         */
        private static volatile b_2[] f;

        /**
         * Set to the shared empty array by b(). Each field-1 read in mergeFrom replaces it with a
         * larger new array, so appending never grows an existing array in place.
         */
        public c_2[] a;
        public String b;
        public Long c;
        public Long d;
        public Integer e;

        public b_2() {
            b();
        }

        /**
         * The list goes back to the shared empty c_2 array rather than null, so code reading
         * a.length right after a reset needs no null check.
         */
        public b_2 b() {
            this.a = c_2.a();
            this.b = null;
            this.c = null;
            this.d = null;
            this.e = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each occurrence of tag 10 appends to a rather than replacing it. A list whose entries
         * are split by other fields in the input is therefore gathered into one array in input
         * order. Tag 40 is field 5 as a varint, read into a 32-bit int.
         */
        public b_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // field 1 (repeated message)
                    {
                        // The first element's tag was already consumed by the switch. The loop
                        // reads length - 1 elements, each followed by input.readTag() to step past the
                        // next repeated tag. The last one is read without that, so the switch's
                        // next input.readTag() sees the following field's tag. Example: 3 values on top
                        // of 2 already held gives a 5-slot array, with slots 2 and 3 read in the
                        // loop and slot 4 after it.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // A null a counts as empty. b() never leaves it null, but the field is
                        // public and a caller may assign null.
                        int currentCapacity = (this.a == null ? 0 : this.a.length);
                        c_2[] newArray = new c_2[length + currentCapacity];
                        // The copy is skipped when nothing is held yet, as with the shared empty
                        // array from b().
                        if (currentCapacity != 0) {
                            System.arraycopy(this.a, 0, newArray, 0, currentCapacity);
                        }
                        for (; currentCapacity < newArray.length - 1; ++currentCapacity) {
                            newArray[currentCapacity] = new c_2();
                            input.readMessage(newArray[currentCapacity]);
                            input.readTag();
                        }
                        newArray[currentCapacity] = new c_2();
                        input.readMessage(newArray[currentCapacity]);
                        this.a = newArray;
                        break;
                    }
                    case 18: // field 2
                        this.b = input.readString();
                        break;
                    case 24: // field 3
                        this.c = input.readInt64();
                        break;
                    case 32: // field 4
                        this.d = input.readInt64();
                        break;
                    case 40: // field 5
                        this.e = input.readInt32();
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null slots in the array are skipped, not written as empty messages. computeSerializedSize() skips them
            // too, to keep the size in agreement.
            if (this.a != null && this.a.length > 0) {
                // Each element becomes a separate field-1 record with its own length prefix, which
                // is the form mergeFrom's tag-10 case reads back.
                for (int i = 0; i < this.a.length; ++i) {
                    c_2 element = this.a[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.b != null) {
                output.writeString(2, this.b);
            }
            if (this.c != null) {
                output.writeInt64(3, this.c.longValue());
            }
            if (this.d != null) {
                output.writeInt64(4, this.d.longValue());
            }
            if (this.e != null) {
                output.writeInt32(5, this.e.intValue());
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null && this.a.length > 0) {
                for (int i = 0; i < this.a.length; ++i) {
                    c_2 element = this.a[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.c.longValue());
            }
            if (this.d != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d.longValue());
            }
            if (this.e != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.e.intValue());
            }
            return size;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof b_2)) {
                return false;
            }
            b_2 that = (b_2) other;
            // Arrays are compared through InternalNano.equals, not by reference, so two separately parsed
            // instances can be equal.
            if (InternalNano.equals(this.a, that.a)) {
                if (this.b == null
                        ? that.b == null
                        : this.b.equals(that.b)) {
                    if (this.c == null
                            ? that.c == null
                            : this.c.equals(that.c)) {
                        if (this.d == null
                                ? that.d == null
                                : this.d.equals(that.d)) {
                            if (this.e == null
                                    ? that.e == null
                                    : this.e.equals(that.e)) {
                                if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
                                    return that.unknownFieldData == null || that.unknownFieldData.isEmpty();
                                }
                                return this.unknownFieldData.equals(that.unknownFieldData);
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // InternalNano.hashCode folds the array in by its contents, so lists parsed separately
            // but holding equal elements give equal hashes, in line with equals.
            int result = this.getClass().getName().hashCode();
            result = 31 * (527 + result) + InternalNano.hashCode(this.a);
            result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
            result = 31 * result + (this.c == null ? 0 : this.c.hashCode());
            result = 31 * result + (this.d == null ? 0 : this.d.hashCode());
            result = 31 * result + (this.e == null ? 0 : this.e.hashCode());
            result = 31 * result + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()
                    ? this.unknownFieldData.hashCode()
                    : 0);
            return result;
        }

        /**
         * Same lazy double-checked creation as in g, giving the shared empty b_2 array that e's
         * reset uses.
         */
        public static b_2[] a() {
            if (f == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (f == null) {
                        f = new b_2[0];
                    }
                }
            }
            return f;
        }
    }

    /**
     * A message holding only a repeated list of e messages under field 1, plus any unknown data.
     * It has no static empty-array helper, since no field in this file holds an array of d.
     */
    public final class d extends ExtendableMessageNano<d> {
        public e[] a;

        public d() {
            this.a();
        }

        /**
         * The reset method. It points the list at the shared empty e array and clears unknown data
         * and the cached size, so a new instance holds an empty list, never null.
         */
        public d a() {
            this.a = e.a();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Only tag 10 is read as a known field; all others are kept as unknown data. Example:
         * three tag-10 records onto an empty list give a 3-slot array, with slots 0 and 1 read
         * inside the loop and slot 2 after it. A single record skips the loop, because 0 < 0 is
         * false, and fills slot 0 directly.
         */
        public d mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // field 1 (repeated message)
                    {
                        // getRepeatedFieldArrayLength counts how many records with this same tag
                        // follow in a row, starting at the one whose tag was just read. It then
                        // moves the reader back so the elements can be read.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int currentCapacity = (this.a == null ? 0 : this.a.length);
                        e[] newArray = new e[length + currentCapacity];
                        if (currentCapacity != 0) {
                            System.arraycopy(this.a, 0, newArray, 0, currentCapacity);
                        }

                        for (; currentCapacity < newArray.length - 1; ++currentCapacity) {
                            newArray[currentCapacity] = new e();
                            input.readMessage(newArray[currentCapacity]);
                            // Consumes the tag of the next record in the run, which the count
                            // above showed is another 10.
                            input.readTag();
                        }

                        newArray[currentCapacity] = new e();
                        input.readMessage(newArray[currentCapacity]);
                        this.a = newArray;
                        break;
                    }
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null && this.a.length > 0) {
                for (int i = 0; i < this.a.length; ++i) {
                    e session = this.a[i];
                    if (session != null) {
                        output.writeMessage(1, session);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null && this.a.length > 0) {
                for (int i = 0; i < this.a.length; ++i) {
                    e session = this.a[i];
                    if (session != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, session);
                    }
                }
            }
            return size;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof d)) {
                return false;
            }
            d that = (d) other;
            if (InternalNano.equals(this.a, that.a)) {
                if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
                    return that.unknownFieldData == null || that.unknownFieldData.isEmpty();
                }
                return this.unknownFieldData.equals(that.unknownFieldData);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = this.getClass().getName().hashCode();
            result = 31 * (527 + result) + InternalNano.hashCode(this.a);
            result = 31 * result + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()
                    ? this.unknownFieldData.hashCode()
                    : 0);
            return result;
        }
    }

    /**
     * A flat message of string fields 1 and 2, an int64 under 3, a float under 4 and a double
     * under 5. b_2 carries it as its repeated field 1.
     */
    public final class c_2 extends ExtendableMessageNano<c_2> {
        /**
         * Shared zero-length array returned by a(); b_2's reset uses it as the default for its
         * list.
         */
        private static volatile c_2[] f;

        public String a;
        public String b;
        public Long c;
        public Float d;
        public Double e;

        public c_2() {
            b();
        }

        /**
         * Resets each field to null and marks the size as not yet computed, so the next size query
         * recomputes from the fields.
         */
        public c_2 b() {
            this.a = null;
            this.b = null;
            this.c = null;
            this.d = null;
            this.e = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Same loop as in g: the last value read for a field wins, and unknown tags are kept.
         * readString decodes the length-prefixed bytes as UTF-8.
         */
        public c_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // field 1 (string)
                        this.a = input.readString();
                        break;
                    case 18: // field 2 (string)
                        this.b = input.readString();
                        break;
                    case 24: // field 3 (long)
                        this.c = input.readInt64();
                        break;
                    case 37: // field 4 (float, wire type 5 = 32-bit)
                        this.d = input.readFloat();
                        break;
                    case 41: // field 5 (double, wire type 1 = 64-bit)
                        this.e = input.readDouble();
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null) {
                output.writeString(1, this.a);
            }
            if (this.b != null) {
                output.writeString(2, this.b);
            }
            if (this.c != null) {
                output.writeInt64(3, this.c.longValue());
            }
            if (this.d != null) {
                output.writeFloat(4, this.d.floatValue());
            }
            if (this.e != null) {
                output.writeDouble(5, this.e.doubleValue());
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.c.longValue());
            }
            if (this.d != null) {
                size += CodedOutputByteBufferNano.computeFloatSize(4, this.d.floatValue());
            }
            if (this.e != null) {
                size += CodedOutputByteBufferNano.computeDoubleSize(5, this.e.doubleValue());
            }
            return size;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof c_2)) {
                return false;
            }
            c_2 that = (c_2) other;
            if (this.a == null
                    ? that.a == null
                    : this.a.equals(that.a)) {
                if (this.b == null
                        ? that.b == null
                        : this.b.equals(that.b)) {
                    if (this.c == null
                            ? that.c == null
                            : this.c.equals(that.c)) {
                        if (this.d == null
                                ? that.d == null
                                : this.d.equals(that.d)) {
                            if (this.e == null
                                    ? that.e == null
                                    : this.e.equals(that.e)) {
                                if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
                                    return that.unknownFieldData == null || that.unknownFieldData.isEmpty();
                                }
                                return this.unknownFieldData.equals(that.unknownFieldData);
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = this.getClass().getName().hashCode();
            result = 31 * (527 + result) + (this.a == null ? 0 : this.a.hashCode());
            result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
            result = 31 * result + (this.c == null ? 0 : this.c.hashCode());
            result = 31 * result + (this.d == null ? 0 : this.d.hashCode());
            result = 31 * result + (this.e == null ? 0 : this.e.hashCode());
            result = 31 * result + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()
                    ? this.unknownFieldData.hashCode()
                    : 0);
            return result;
        }

        /**
         * Same lazy double-checked creation as in g, giving the shared empty c_2 array.
         */
        public static c_2[] a() {
            if (f == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (f == null) {
                        f = new c_2[0];
                    }
                }
            }
            return f;
        }

    }

    /**
     * A message of two repeated unsigned 64-bit lists: field 1 fills a and field 2 fills b.
     * mergeFrom accepts each list unpacked, one varint per tagged record, and packed, all varints
     * in one length-delimited block. writeTo always writes the unpacked form.
     */
    public final class f extends ExtendableMessageNano<f> {
        /**
         * Plain long arrays. Unsigned 64-bit values above Long.MAX_VALUE appear as negative longs,
         * since Java has no unsigned long type.
         */
        public long[] a;
        public long[] b;

        public f() {
            this.a();
        }

        /**
         * The reset method. The arrays are reassigned rather than cleared, so an array a caller
         * obtained earlier keeps its contents.
         */
        public f a() {
            // The shared empty long array from WireFormatNano serves as the default, so an untouched instance
            // allocates nothing.
            this.a = WireFormatNano.EMPTY_LONG_ARRAY;
            this.b = WireFormatNano.EMPTY_LONG_ARRAY;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Reads fields 1 and 2 in either encoding and appends to what is already held. Unpacked
         * records and packed blocks for the same field may be mixed and are joined in input order.
         * Example: a holding {5}, followed by a packed block of 1 and 2, gives {5, 1, 2}.
         */
        public f mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0. Tag 10 below is the same field with wire
                    // type 2, the packed form.
                    case 8: // field 1 (unpacked)
                    {
                        // Same counting and one-tag-behind reading as the message lists. For a run
                        // of three tag-8 records onto an empty array, slots 0 and 1 are read in
                        // the loop, each followed by readTag, and slot 2 is read after it.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                        int currentCapacity = (this.a == null ? 0 : this.a.length);
                        long[] newArray = new long[length + currentCapacity];
                        if (currentCapacity != 0) {
                            System.arraycopy(this.a, 0, newArray, 0, currentCapacity);
                        }

                        for (; currentCapacity < newArray.length - 1; ++currentCapacity) {
                            newArray[currentCapacity] = input.readUInt64();
                            input.readTag();
                        }

                        newArray[currentCapacity] = input.readUInt64();
                        this.a = newArray;
                        break;
                    }
                    case 10: // field 1 (packed)
                    {
                        // The packed block starts with its byte length. pushLimit makes the reader
                        // stop at the end of the block and returns the previous limit for popLimit
                        // below.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        // The position where the packed values start, saved so the reader can come
                        // back here after counting.
                        int length2 = input.getPosition();
                        int n2 = 0;
                        // count the packed values, then rewind and read them
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt64();
                            ++n2;
                        }

                        // Moves back to the saved start while the pushed limit still applies, so
                        // the second pass reads exactly n2 values. Example: a 3-byte block holding
                        // 1 and then 300, which takes two bytes, counts n2 = 2.
                        input.rewindToPosition(length2);
                        int currentCapacity2 = (this.a == null ? 0 : this.a.length);
                        // The array is sized from the count, so every new slot is filled by the
                        // loop below.
                        long[] newArray2 = new long[n2 + currentCapacity2];
                        if (currentCapacity2 != 0) {
                            System.arraycopy(this.a, 0, newArray2, 0, currentCapacity2);
                        }

                        while (currentCapacity2 < newArray2.length) {
                            newArray2[currentCapacity2] = input.readUInt64();
                            ++currentCapacity2;
                        }

                        this.a = newArray2;
                        // The limit saved from pushLimit(length) is restored, or later fields would be cut
                        // off at the end of this block.
                        input.popLimit(limit);
                        break;
                    }
                    // Field 2 repeats the two cases above, with tag 16 for the unpacked form and
                    // 18 for the packed form, and fills b instead of a.
                    case 16: // field 2 (unpacked)
                    {
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int currentCapacity = (this.b == null ? 0 : this.b.length);
                        long[] newArray = new long[length + currentCapacity];
                        if (currentCapacity != 0) {
                            System.arraycopy(this.b, 0, newArray, 0, currentCapacity);
                        }

                        for (; currentCapacity < newArray.length - 1; ++currentCapacity) {
                            newArray[currentCapacity] = input.readUInt64();
                            input.readTag();
                        }

                        newArray[currentCapacity] = input.readUInt64();
                        this.b = newArray;
                        break;
                    }
                    case 18: // field 2 (packed)
                    {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int length2 = input.getPosition();
                        int n2 = 0;
                        // count the packed values, then rewind and read them
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt64();
                            ++n2;
                        }

                        input.rewindToPosition(length2);
                        int currentCapacity2 = (this.b == null ? 0 : this.b.length);
                        long[] newArray2 = new long[n2 + currentCapacity2];
                        if (currentCapacity2 != 0) {
                            System.arraycopy(this.b, 0, newArray2, 0, currentCapacity2);
                        }

                        while (currentCapacity2 < newArray2.length) {
                            newArray2[currentCapacity2] = input.readUInt64();
                            ++currentCapacity2;
                        }

                        this.b = newArray2;
                        // As for field 1, the outer limit is restored before the next tag is read.
                        input.popLimit(limit);
                        break;
                    }
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null && this.a.length > 0) {
                for (int i = 0; i < this.a.length; ++i) {
                    output.writeUInt64(1, this.a[i]);
                }
            }
            if (this.b != null && this.b.length > 0) {
                for (int i = 0; i < this.b.length; ++i) {
                    output.writeUInt64(2, this.b[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null && this.a.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.a.length; ++i) {
                    dataSize += CodedOutputByteBufferNano.computeUInt64SizeNoTag(this.a[i]);
                }
                size += dataSize;
                // One byte per tag holds because tags 8 and 16 are below 128. That stays true only
                // while field numbers are 15 or below. Example: a = {1, 300} gives 1 + 2 value
                // bytes and 2 tag bytes, 5 in all.
                size += this.a.length * 1;
            }
            if (this.b != null && this.b.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.b.length; ++i) {
                    dataSize += CodedOutputByteBufferNano.computeUInt64SizeNoTag(this.b[i]);
                }
                size += dataSize;
                size += this.b.length * 1;
            }
            return size;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof f)) {
                return false;
            }
            f that = (f) other;
            if (InternalNano.equals(this.a, that.a)) {
                if (InternalNano.equals(this.b, that.b)) {
                    if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
                        return that.unknownFieldData == null || that.unknownFieldData.isEmpty();
                    }
                    return this.unknownFieldData.equals(that.unknownFieldData);
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = this.getClass().getName().hashCode();
            result = 31 * (527 + result) + InternalNano.hashCode(this.a);
            result = 31 * result + InternalNano.hashCode(this.b);
            result = 31 * result + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()
                    ? this.unknownFieldData.hashCode()
                    : 0);
            return result;
        }
    }

    /**
     * A message with an int32 under field 1, nested f messages under 2 and 3, and a bool under 4.
     * Class e carries it as the repeated field 29.
     */
    public final class a_2 extends ExtendableMessageNano<a_2> {
        /**
         * Shared zero-length array returned by a(); e's reset uses it as the default for its A
         * list.
         */
        private static volatile a_2[] e;

        public Integer a;
        /**
         * Nested f messages stay null until their tag is read. Once non-null, they are written
         * even if both their lists are empty.
         */
        public f b;
        public f c;
        public Boolean d;

        public a_2() {
            b();
        }

        public a_2 b() {
            this.a = null;
            this.b = null;
            this.c = null;
            this.d = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Tags 18 and 26 each read a length-prefixed f. readMessage confines the nested parse to
         * that length and then returns to this loop.
         */
        public a_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // field 1 (varint)
                        this.a = input.readInt32();
                        break;
                    case 18: // field 2 (length-delimited)
                        // An existing f is merged into, not replaced, so two field-2 records in
                        // one input join their lists. A new f is made only on the first
                        // occurrence.
                        if (this.b == null) {
                            this.b = new f();
                        }
                        input.readMessage(this.b);
                        break;
                    case 26: // field 3 (length-delimited)
                        if (this.c == null) {
                            this.c = new f();
                        }
                        input.readMessage(this.c);
                        break;
                    case 32: // field 4 (bool)
                        this.d = input.readBool();
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null) {
                output.writeInt32(1, this.a.intValue());
            }
            if (this.b != null) {
                output.writeMessage(2, this.b);
            }
            if (this.c != null) {
                output.writeMessage(3, this.c);
            }
            if (this.d != null) {
                output.writeBool(4, this.d.booleanValue());
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
            }
            if (this.b != null) {
                // Nested messages are sized with computeMessageSize, matching the way element messages
                // are sized in the repeated fields.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
            }
            if (this.c != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.c);
            }
            if (this.d != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.d.booleanValue());
            }
            return size;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof a_2)) {
                return false;
            }
            a_2 that = (a_2) other;
            if (this.a == null
                    ? that.a == null
                    : this.a.equals(that.a)) {
                if (this.b == null
                        ? that.b == null
                        : this.b.equals(that.b)) {
                    if (this.c == null
                            ? that.c == null
                            : this.c.equals(that.c)) {
                        if (this.d == null
                                ? that.d == null
                                : this.d.equals(that.d)) {
                            if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
                                return that.unknownFieldData == null || that.unknownFieldData.isEmpty();
                            }
                            return this.unknownFieldData.equals(that.unknownFieldData);
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = this.getClass().getName().hashCode();
            result = 31 * (527 + result) + (this.a == null ? 0 : this.a.hashCode());
            result = 31 * result + (this.b == null ? 0 : this.b.hashCode());
            result = 31 * result + (this.c == null ? 0 : this.c.hashCode());
            result = 31 * result + (this.d == null ? 0 : this.d.hashCode());
            result = 31 * result + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()
                    ? this.unknownFieldData.hashCode()
                    : 0);
            return result;
        }

        /**
         * Same lazy double-checked creation as in g, giving the shared empty a_2 array.
         */
        public static a_2[] a() {
            if (e == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (e == null) {
                        e = new a_2[0];
                    }
                }
            }
            return e;
        }
    }

    /**
     * The largest message: single-valued int32, int64, string and bool fields under numbers from 1
     * to 36, plus three repeated message lists (b_2 under 2, g under 3 and a_2 under 29). It is
     * the element type of d's list.
     */
    public final class e extends ExtendableMessageNano<e> {
        /**
         * Shared zero-length array returned by a(); d's reset uses it as the default for its list.
         */
        private static volatile e[] K;

        /**
         * Field names do not follow field numbers: h carries field 7, g_3 carries field 26, and A
         * to H take 29 to 36. The tag cases in mergeFrom are the reference for which field is
         * which.
         */
        public a_2[] A;
        public String B;
        public Integer C;
        public Integer D;
        public Integer E;
        public String F;
        public Long G;
        public Long H;
        public Integer a;
        /**
         * The list fields are public. writeTo and computeSerializedSize check them for null and
         * skip empty arrays, and null slots inside them are not written.
         */
        public b_2[] b;
        public g[] c;
        public Long d;
        /**
         * This Long field shares its name with the enclosing class. In expressions this.e is the
         * field, while e in a type position, as in the cast inside equals, is the class.
         */
        public Long e;
        public Long f;
        public Long g_3;
        public Long h;
        public String i;
        public String j;
        public String k;
        public String l;
        public Integer m;
        public String n;
        public String o;
        public String p;
        public Long q;
        public Long r;
        public String s;
        public Boolean t;
        public String u;
        public Long v;
        public Integer w;
        public String x;
        public String y;
        public Boolean z;

        public e() {
            b();
        }

        /**
         * Resets each field. The three list fields go to the shared empty arrays of b_2, g and
         * a_2, and everything else goes to null.
         */
        public e b() {
            this.a = null;
            this.b = b_2.a();
            this.c = g.a();
            this.d = null;
            this.e = null;
            this.f = null;
            this.g_3 = null;
            this.h = null;
            this.i = null;
            this.j = null;
            this.k = null;
            this.l = null;
            this.m = null;
            this.n = null;
            this.o = null;
            this.p = null;
            this.q = null;
            this.r = null;
            this.s = null;
            this.t = null;
            this.u = null;
            this.v = null;
            this.w = null;
            this.x = null;
            this.y = null;
            this.z = null;
            this.A = a_2.a();
            this.B = null;
            this.C = null;
            this.D = null;
            this.E = null;
            this.F = null;
            this.G = null;
            this.H = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Tags of 128 and above take two bytes as varints, but readTag returns the decoded number,
         * so cases such as 130 and 288 compare against plain values. Field numbers without a case
         * here, 15 and 27 among them, reach the default branch and are kept as unknown data.
         */
        public e mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // field 1
                        this.a = input.readInt32();
                        break;
                    // Each of the three list fields appends on every occurrence, using the same
                    // count, copy and read pattern as b_2's field 1.
                    case 18: // field 2 (repeated message)
                    {
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int currentCapacity = (this.b == null ? 0 : this.b.length);
                        b_2[] newArray = new b_2[length + currentCapacity];
                        if (currentCapacity != 0) {
                            System.arraycopy(this.b, 0, newArray, 0, currentCapacity);
                        }
                        for (; currentCapacity < newArray.length - 1; ++currentCapacity) {
                            newArray[currentCapacity] = new b_2();
                            input.readMessage(newArray[currentCapacity]);
                            input.readTag();
                        }
                        newArray[currentCapacity] = new b_2();
                        input.readMessage(newArray[currentCapacity]);
                        this.b = newArray;
                        break;
                    }
                    // Tag 26 fills the g list; each element is parsed by g.mergeFrom through
                    // readMessage.
                    case 26: // field 3 (repeated message)
                    {
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int currentCapacity = (this.c == null ? 0 : this.c.length);
                        g[] newArray = new g[length + currentCapacity];
                        if (currentCapacity != 0) {
                            System.arraycopy(this.c, 0, newArray, 0, currentCapacity);
                        }
                        for (; currentCapacity < newArray.length - 1; ++currentCapacity) {
                            newArray[currentCapacity] = new g();
                            input.readMessage(newArray[currentCapacity]);
                            input.readTag();
                        }
                        newArray[currentCapacity] = new g();
                        input.readMessage(newArray[currentCapacity]);
                        this.c = newArray;
                        break;
                    }
                    case 32: // field 4
                        this.d = input.readInt64();
                        break;
                    case 40: // field 5
                        this.e = input.readInt64();
                        break;
                    case 48: // field 6
                        this.f = input.readInt64();
                        break;
                    // Tag 56 is field 7 and fills h. g_3 is filled from tag 208 further down.
                    case 56: // field 7
                        this.h = input.readInt64();
                        break;
                    case 66: // field 8
                        this.i = input.readString();
                        break;
                    case 74: // field 9
                        this.j = input.readString();
                        break;
                    case 82: // field 10
                        this.k = input.readString();
                        break;
                    case 90: // field 11
                        this.l = input.readString();
                        break;
                    case 96: // field 12
                        this.m = input.readInt32();
                        break;
                    case 106: // field 13
                        this.n = input.readString();
                        break;
                    case 114: // field 14
                        this.o = input.readString();
                        break;
                    case 130: // field 16 (tag 130 = field 16 * 8 + wire type 2)
                        this.p = input.readString();
                        break;
                    case 136: // field 17
                        this.q = input.readInt64();
                        break;
                    case 144: // field 18
                        this.r = input.readInt64();
                        break;
                    case 154: // field 19
                        this.s = input.readString();
                        break;
                    case 160: // field 20
                        this.t = input.readBool();
                        break;
                    case 170: // field 21
                        this.u = input.readString();
                        break;
                    case 176: // field 22
                        this.v = input.readInt64();
                        break;
                    case 184: // field 23
                        this.w = input.readInt32();
                        break;
                    case 194: // field 24
                        this.x = input.readString();
                        break;
                    case 202: // field 25
                        this.y = input.readString();
                        break;
                    // 208 is 26 * 8, field 26 as a varint, stored in g_3.
                    case 208: // field 26
                        this.g_3 = input.readInt64();
                        break;
                    // 224 is 28 * 8, the bool field z.
                    case 224: // field 28
                        this.z = input.readBool();
                        break;
                    case 234: // field 29 (repeated message)
                    {
                        // 234 = 29 * 8 + 2. The same tag value is passed to getRepeatedFieldArrayLength and must match
                        // the case label.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 234);
                        int currentCapacity = (this.A == null ? 0 : this.A.length);
                        a_2[] newArray = new a_2[length + currentCapacity];
                        if (currentCapacity != 0) {
                            System.arraycopy(this.A, 0, newArray, 0, currentCapacity);
                        }
                        for (; currentCapacity < newArray.length - 1; ++currentCapacity) {
                            newArray[currentCapacity] = new a_2();
                            input.readMessage(newArray[currentCapacity]);
                            input.readTag();
                        }
                        newArray[currentCapacity] = new a_2();
                        input.readMessage(newArray[currentCapacity]);
                        this.A = newArray;
                        break;
                    }
                    case 242: // field 30
                        this.B = input.readString();
                        break;
                    case 248: // field 31
                        this.C = input.readInt32();
                        break;
                    // Fields 32 to 36 have tags 256 to 288, each two bytes on the wire, one byte
                    // more than the tags of fields up to 15.
                    case 256: // field 32
                        this.D = input.readInt32();
                        break;
                    case 264: // field 33
                        this.E = input.readInt32();
                        break;
                    case 274: // field 34
                        this.F = input.readString();
                        break;
                    case 280: // field 35
                        this.G = input.readInt64();
                        break;
                    case 288: // field 36
                        this.H = input.readInt64();
                        break;
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null) {
                output.writeInt32(1, this.a.intValue());
            }
            if (this.b != null && this.b.length > 0) {
                for (int i = 0; i < this.b.length; ++i) {
                    b_2 element = this.b[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.c != null && this.c.length > 0) {
                for (int i = 0; i < this.c.length; ++i) {
                    g element = this.c[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.d != null) {
                output.writeInt64(4, this.d.longValue());
            }
            if (this.e != null) {
                output.writeInt64(5, this.e.longValue());
            }
            if (this.f != null) {
                output.writeInt64(6, this.f.longValue());
            }
            if (this.h != null) {
                output.writeInt64(7, this.h.longValue());
            }
            if (this.i != null) {
                output.writeString(8, this.i);
            }
            if (this.j != null) {
                output.writeString(9, this.j);
            }
            if (this.k != null) {
                output.writeString(10, this.k);
            }
            if (this.l != null) {
                output.writeString(11, this.l);
            }
            if (this.m != null) {
                output.writeInt32(12, this.m.intValue());
            }
            if (this.n != null) {
                output.writeString(13, this.n);
            }
            if (this.o != null) {
                output.writeString(14, this.o);
            }
            if (this.p != null) {
                output.writeString(16, this.p);
            }
            if (this.q != null) {
                output.writeInt64(17, this.q.longValue());
            }
            if (this.r != null) {
                output.writeInt64(18, this.r.longValue());
            }
            if (this.s != null) {
                output.writeString(19, this.s);
            }
            if (this.t != null) {
                output.writeBool(20, this.t.booleanValue());
            }
            if (this.u != null) {
                output.writeString(21, this.u);
            }
            if (this.v != null) {
                output.writeInt64(22, this.v.longValue());
            }
            if (this.w != null) {
                output.writeInt32(23, this.w.intValue());
            }
            if (this.x != null) {
                output.writeString(24, this.x);
            }
            if (this.y != null) {
                output.writeString(25, this.y);
            }
            // g_3 is written at its field number 26, between y (25) and z (28), not beside the
            // other int64 fields.
            if (this.g_3 != null) {
                output.writeInt64(26, this.g_3.longValue());
            }
            if (this.z != null) {
                output.writeBool(28, this.z.booleanValue());
            }
            if (this.A != null && this.A.length > 0) {
                for (int i = 0; i < this.A.length; ++i) {
                    a_2 element = this.A[i];
                    if (element != null) {
                        output.writeMessage(29, element);
                    }
                }
            }
            if (this.B != null) {
                output.writeString(30, this.B);
            }
            if (this.C != null) {
                output.writeInt32(31, this.C.intValue());
            }
            if (this.D != null) {
                output.writeInt32(32, this.D.intValue());
            }
            if (this.E != null) {
                output.writeInt32(33, this.E.intValue());
            }
            if (this.F != null) {
                output.writeString(34, this.F);
            }
            if (this.G != null) {
                output.writeInt64(35, this.G.longValue());
            }
            if (this.H != null) {
                output.writeInt64(36, this.H.longValue());
            }
            super.writeTo(output);
        }

        /**
         * The order and helper choice here mirror writeTo field for field. Any field added to one
         * must be added to the other, or the computed size will not match the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
            }
            if (this.b != null && this.b.length > 0) {
                for (int i = 0; i < this.b.length; ++i) {
                    b_2 element = this.b[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.c != null && this.c.length > 0) {
                for (int i = 0; i < this.c.length; ++i) {
                    g element = this.c[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.d != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d.longValue());
            }
            if (this.e != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.e.longValue());
            }
            if (this.f != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.f.longValue());
            }
            if (this.h != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.h.longValue());
            }
            if (this.i != null) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.i);
            }
            if (this.j != null) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.j);
            }
            if (this.k != null) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.k);
            }
            if (this.l != null) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.l);
            }
            if (this.m != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.m.intValue());
            }
            if (this.n != null) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.n);
            }
            if (this.o != null) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.o);
            }
            if (this.p != null) {
                // Fields from 16 on have two-byte tags. computeStringSize and the other helpers
                // work that out from the field number, so nothing extra is added here.
                size += CodedOutputByteBufferNano.computeStringSize(16, this.p);
            }
            if (this.q != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(17, this.q.longValue());
            }
            if (this.r != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(18, this.r.longValue());
            }
            if (this.s != null) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.s);
            }
            if (this.t != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(20, this.t.booleanValue());
            }
            if (this.u != null) {
                size += CodedOutputByteBufferNano.computeStringSize(21, this.u);
            }
            if (this.v != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(22, this.v.longValue());
            }
            if (this.w != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(23, this.w.intValue());
            }
            if (this.x != null) {
                size += CodedOutputByteBufferNano.computeStringSize(24, this.x);
            }
            if (this.y != null) {
                size += CodedOutputByteBufferNano.computeStringSize(25, this.y);
            }
            if (this.g_3 != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(26, this.g_3.longValue());
            }
            if (this.z != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(28, this.z.booleanValue());
            }
            if (this.A != null && this.A.length > 0) {
                for (int i = 0; i < this.A.length; ++i) {
                    a_2 element = this.A[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(29, element);
                    }
                }
            }
            if (this.B != null) {
                size += CodedOutputByteBufferNano.computeStringSize(30, this.B);
            }
            if (this.C != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(31, this.C.intValue());
            }
            if (this.D != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(32, this.D.intValue());
            }
            if (this.E != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(33, this.E.intValue());
            }
            if (this.F != null) {
                size += CodedOutputByteBufferNano.computeStringSize(34, this.F);
            }
            if (this.G != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(35, this.G.longValue());
            }
            if (this.H != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(36, this.H.longValue());
            }
            return size;
        }

        @Override
        public boolean equals(Object other) {
            boolean result;
            if (other == this) {
                return true;
            }
            if (!(other instanceof e)) {
                return false;
            }
            e that = (e) other;

            // The array fields b, c and A are compared element-wise through InternalNano.equals. A null array and
            // the shared empty array are compared by whatever InternalNano.equals does, with no special case
            // here.
            result = (this.a == null ? that.a == null : this.a.equals(that.a))
                    && InternalNano.equals(this.b, that.b)
                    && InternalNano.equals(this.c, that.c)
                    && (this.d == null ? that.d == null : this.d.equals(that.d))
                    && (this.e == null ? that.e == null : this.e.equals(that.e))
                    && (this.f == null ? that.f == null : this.f.equals(that.f))
                    && (this.g_3 == null ? that.g_3 == null : this.g_3.equals(that.g_3))
                    && (this.h == null ? that.h == null : this.h.equals(that.h))
                    && (this.i == null ? that.i == null : this.i.equals(that.i))
                    && (this.j == null ? that.j == null : this.j.equals(that.j))
                    && (this.k == null ? that.k == null : this.k.equals(that.k))
                    && (this.l == null ? that.l == null : this.l.equals(that.l))
                    && (this.m == null ? that.m == null : this.m.equals(that.m))
                    && (this.n == null ? that.n == null : this.n.equals(that.n))
                    && (this.o == null ? that.o == null : this.o.equals(that.o))
                    && (this.p == null ? that.p == null : this.p.equals(that.p))
                    && (this.q == null ? that.q == null : this.q.equals(that.q))
                    && (this.r == null ? that.r == null : this.r.equals(that.r))
                    && (this.s == null ? that.s == null : this.s.equals(that.s))
                    && (this.t == null ? that.t == null : this.t.equals(that.t))
                    && (this.u == null ? that.u == null : this.u.equals(that.u))
                    && (this.v == null ? that.v == null : this.v.equals(that.v))
                    && (this.w == null ? that.w == null : this.w.equals(that.w))
                    && (this.x == null ? that.x == null : this.x.equals(that.x))
                    && (this.y == null ? that.y == null : this.y.equals(that.y))
                    && (this.z == null ? that.z == null : this.z.equals(that.z))
                    && InternalNano.equals(this.A, that.A)
                    && (this.B == null ? that.B == null : this.B.equals(that.B))
                    && (this.C == null ? that.C == null : this.C.equals(that.C))
                    && (this.D == null ? that.D == null : this.D.equals(that.D))
                    && (this.E == null ? that.E == null : this.E.equals(that.E))
                    && (this.F == null ? that.F == null : this.F.equals(that.F))
                    && (this.G == null ? that.G == null : this.G.equals(that.G))
                    && (this.H == null ? that.H == null : this.H.equals(that.H));

            // Once the known fields match, the unknown data decides, with null and empty holders
            // treated alike as in the other classes.
            if (result) {
                if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
                    return that.unknownFieldData == null || that.unknownFieldData.isEmpty();
                }
                result = this.unknownFieldData.equals(that.unknownFieldData);
            }
            return result;
        }

        @Override
        public int hashCode() {
            int result = this.getClass().getName().hashCode();
            result = 31 * (527 + result) + (this.a == null ? 0 : this.a.hashCode());
            result = 31 * result + InternalNano.hashCode(this.b);
            result = 31 * result + InternalNano.hashCode(this.c);
            result = 31 * result + (this.d == null ? 0 : this.d.hashCode());
            result = 31 * result + (this.e == null ? 0 : this.e.hashCode());
            result = 31 * result + (this.f == null ? 0 : this.f.hashCode());
            result = 31 * result + (this.g_3 == null ? 0 : this.g_3.hashCode());
            result = 31 * result + (this.h == null ? 0 : this.h.hashCode());
            result = 31 * result + (this.i == null ? 0 : this.i.hashCode());
            result = 31 * result + (this.j == null ? 0 : this.j.hashCode());
            result = 31 * result + (this.k == null ? 0 : this.k.hashCode());
            result = 31 * result + (this.l == null ? 0 : this.l.hashCode());
            result = 31 * result + (this.m == null ? 0 : this.m.hashCode());
            result = 31 * result + (this.n == null ? 0 : this.n.hashCode());
            result = 31 * result + (this.o == null ? 0 : this.o.hashCode());
            result = 31 * result + (this.p == null ? 0 : this.p.hashCode());
            result = 31 * result + (this.q == null ? 0 : this.q.hashCode());
            result = 31 * result + (this.r == null ? 0 : this.r.hashCode());
            result = 31 * result + (this.s == null ? 0 : this.s.hashCode());
            result = 31 * result + (this.t == null ? 0 : this.t.hashCode());
            result = 31 * result + (this.u == null ? 0 : this.u.hashCode());
            result = 31 * result + (this.v == null ? 0 : this.v.hashCode());
            result = 31 * result + (this.w == null ? 0 : this.w.hashCode());
            result = 31 * result + (this.x == null ? 0 : this.x.hashCode());
            result = 31 * result + (this.y == null ? 0 : this.y.hashCode());
            result = 31 * result + (this.z == null ? 0 : this.z.hashCode());
            result = 31 * result + InternalNano.hashCode(this.A);
            result = 31 * result + (this.B == null ? 0 : this.B.hashCode());
            result = 31 * result + (this.C == null ? 0 : this.C.hashCode());
            result = 31 * result + (this.D == null ? 0 : this.D.hashCode());
            result = 31 * result + (this.E == null ? 0 : this.E.hashCode());
            result = 31 * result + (this.F == null ? 0 : this.F.hashCode());
            result = 31 * result + (this.G == null ? 0 : this.G.hashCode());
            result = 31 * result + (this.H == null ? 0 : this.H.hashCode());
            result = 31 * result + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()
                    ? this.unknownFieldData.hashCode()
                    : 0);
            return result;
        }

        /**
         * Same lazy double-checked creation as the other helpers; d's reset relies on it for its
         * default list.
         */
        public static e[] a() {
            if (K == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (K == null) {
                        K = new e[0];
                    }
                }
            }
            return K;
        }

    }
}
