/*
 * Defines six message types, f, b_2, a_2, d, c_2 and e, which all extend ExtendableMessageNano and share one shape. A
 * reset method nulls the fields. A parse loop mergeFrom dispatches on tag numbers until it reads 0 or
 * super.storeUnknownField(input, tag) returns false. A writer writeTo emits non-null fields in field-number order
 * before calling super, and computeSerializedSize() sums sizes with the same checks as the writer. equals and hashCode
 * treat null alike. The types nest: a_2 holds arrays of e and b_2, b_2 holds c_2 elements and a d,
 * c_2 holds an f and a d, and e holds one c_2.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holder for the nested message classes read with {@link CodedInputByteBufferNano} and written with {@link CodedOutputByteBufferNano}.
 */
public interface bb {
    /**
     * Holds an int a that parsing only accepts in the range 0 to 6, an optional string b, an
     * optional flag c and a repeated string list d; c_2 keeps one of these in its field a.
     */
    public static final class f extends ExtendableMessageNano<f> {

        /**
         * Set by parsing only when the wire value lies in 0..6; a value such as 9 is read and
         * dropped, leaving whatever a already held.
         */
        public Integer a;
        public String b;
        public Boolean c;
        /**
         * Repeated field 4: parsing appends to the existing array instead of replacing it, and
         * writing skips null entries.
         */
        public String[] d;

        /**
         * Runs a() so a new object starts in exactly the state a() sets, including d being
         * non-null.
         */
        public f() {
            a();
        }

        public f a() {
            a = null;
            b = null;
            c = null;
            d = WireFormatNano.EMPTY_STRING_ARRAY;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tags pack field number and wire type as number * 8 + type. So 8 is field 1 as a varint,
         * 18 is field 2 length-delimited, 24 is field 3 varint and 34 is field 4 length-delimited.
         * The loop runs until one of the return paths is taken.
         */
        public f mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;       //Reached end of stream
                    case 8: {         //field 1, only values 0..6 are accepted
                        // The value is read before the range check, so it is consumed from the
                        // input even when it is then rejected.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                // Autoboxes the int; the missing break falls into the empty
                                // default, which does nothing, so accepted and rejected values
                                // both leave through the break below.
                                this.a = value;
                            default:
                        }
                        break;
                    }
                    case 18: {                              //field 2
                        this.b = input.readString();           //String reading
                        break;
                    }
                    case 24: {                      //field 3
                        // The result is autoboxed into the Boolean field, so c is non-null after
                        // any tag 24, even one carrying false.
                        this.c = input.readBool();
                        break;
                    }
                    case 34: {                 //field 4 - repeated
                        // count comes from getRepeatedFieldArrayLength for tag 34 and is used as the number of new
                        // elements in this run; the new array is sized count plus the elements
                        // already held.
                        int count = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // Existing elements are kept: with two strings already in d and count 3,
                        // the new array has length 5, indexes 0..1 are copied and 2..4 are filled
                        // here.
                        int i = this.d == null ? 0 : this.d.length;
                        String[] array = new String[count + i];
                        if(i != 0) {
                            System.arraycopy(this.d, 0, array, 0, i);
                        }

                        // Reads every new element but the last, calling input.readTag() between
                        // elements, the same call the outer loop uses for each tag. The last
                        // element is read after the loop without that call, so the outer loop's
                        // own input.readTag() picks up whatever follows the run.
                        for(; i < array.length - 1; ++i) {
                            array[i] = input.readString();
                            input.readTag();
                        }

                        array[i] = input.readString();
                        // d is only replaced once the new array is fully filled, so a read that
                        // throws partway leaves the old array in place.
                        this.d = array;
                        break;
                    }
                    default:
                        // Any tag not handled above goes to storeUnknownField; a false result stops parsing and
                        // returns what has been read so far.
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes fields in ascending field number, skipping nulls, and then lets super.writeTo(output)
         * write the unknown fields. Any field added here must also be counted the same way in computeSerializedSize(), or
         * the two will disagree.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.a != null) {
                output.writeInt32(1, this.a.intValue());
            }

            if(this.b != null) {
                output.writeString(2, this.b);
            }

            if(this.c != null) {
                output.writeBool(3, this.c.booleanValue());
            }

            // A null or empty d writes nothing. Null entries are skipped, so {"x", null} writes a
            // single field-4 entry.
            if(this.d != null && this.d.length > 0) {
                for(int i = 0; i < this.d.length; ++i) {
                    String item = this.d[i];
                    if(item != null) {
                        output.writeString(4, item);
                    }
                }
            }

            super.writeTo(output);
        }

        /**
         * Starts from super.computeSerializedSize() and adds each field under the same null and empty checks writeTo
         * uses, so the total matches what the writer emits.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.a != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
            }

            if(this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }

            if(this.c != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.c.booleanValue());
            }

            if(this.d != null && this.d.length > 0) {
                // Strings are summed without their tags here; the tags are added once for all
                // items after the loop.
                int dataSize = 0;
                int itemCount = 0;

                for(int i = 0; i < this.d.length; ++i) {
                    String item = this.d[i];
                    if(item != null) {
                        ++itemCount;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(item);
                    }
                }

                // itemCount * 1 adds one tag byte per non-null string, since tag 34 is below 128
                // and fits in a single varint byte. For d = {"ab", null, "c"}, itemCount is 2, so
                // 2 is added to the two computeStringSizeNoTag(item) values.
                size += dataSize + itemCount * 1;
            }

            return size;
        }

        /**
         * Compares a, b and c with null matching only null and returns at the first mismatch, then
         * compares the arrays d through InternalNano.equals and finally the inherited unknownFieldData.
         */
        public boolean equals(Object o) {
            if(o == this) {
                return true;
            } else if(!(o instanceof f)) {
                return false;
            } else {
                f other = (f)o;
                if(this.a == null) {
                    if(other.a != null) {
                        return false;
                    }
                } else if(!this.a.equals(other.a)) {
                    return false;
                }

                if(this.b == null) {
                    if(other.b != null) {
                        return false;
                    }
                } else if(!this.b.equals(other.b)) {
                    return false;
                }

                if(this.c == null) {
                    if(other.c != null) {
                        return false;
                    }
                } else if(!this.c.equals(other.c)) {
                    return false;
                }

                return !InternalNano.equals(this.d, other.d)?false:(this.unknownFieldData != null && !this.unknownFieldData.isEmpty()?this.unknownFieldData.equals(other.unknownFieldData):other.unknownFieldData == null || other.unknownFieldData.isEmpty());
            }
        }

        /**
         * Seeds with the class name hash plus 527, which is 17 * 31, and folds each field in with
         * * 31, wrapping silently on int overflow. a adds its int value, which is the same number
         * Integer.hashCode gives.
         */
        public int hashCode() {
            int result = this.getClass().getName().hashCode() + 527;
            result = result * 31 + (this.a == null ? 0 : this.a.intValue());
            result = result * 31 + (this.b == null ? 0 : this.b.hashCode());
            result = result * 31 + (this.c == null ? 0 : this.c.hashCode());
            result = result * 31 + InternalNano.hashCode(this.d);
            return result * 31 + (this.unknownFieldData == null || this.unknownFieldData.isEmpty()?0:this.unknownFieldData.hashCode());
        }
    }

    /**
     * Holds an int a, a string b, a repeated list c of c_2 messages, a flag d and one nested d
     * message in e; a_2 keeps arrays of these.
     */
    public static final class b_2 extends ExtendableMessageNano<b_2> {

        /**
         * A shared zero-length array returned by a(). It is volatile so the lazy, double-checked
         * creation in a() hands other threads a fully assigned reference.
         */
        private static volatile b_2[] f;

        public Integer a;
        public String b;
        public c_2[] c;
        public Boolean d;
        public d e;

        /**
         * Creates the array at most once and only takes the lock on InternalNano.LAZY_INIT_LOCK while it is still null.
         * The second null check inside the lock stops two racing threads from both assigning. With
         * length 0 the array has no slots, so every empty repeated field can point at this one
         * instance.
         */
        public static b_2[] a() {
            if(f == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(f == null) {
                        f = new b_2[0];
                    }
                }
            }
            return f;
        }

        public b_2() {
            b();
        }

        /**
         * Unlike f, field 1 here takes any int with no range check. Tag 26 is field 3 as a run of
         * c_2 messages, 32 is field 4 as a varint and 42 is field 5 length-delimited.
         */
        public b_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;       //Reached end of stream
                    case 8: {             //field 1
                        this.a = input.readInt32();
                        break;
                    }
                    case 18: {                              //field 2
                        this.b = input.readString();           //String reading
                        break;
                    }
                    case 26: {                 //field 3 - repeated
                        // Same append pattern as f.d, except that each slot gets a new c_2 which
                        // is then read with input.readMessage(array[i]); elements already in c are copied
                        // over first.
                        int count = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.c == null ? 0 : this.c.length;
                        c_2[] array = new c_2[count + i];
                        if(i != 0) {
                            System.arraycopy(this.c, 0, array, 0, i);
                        }

                        for(; i < array.length - 1; ++i) {
                            array[i] = new c_2();
                            input.readMessage(array[i]);
                            input.readTag();
                        }

                        array[i] = new c_2();
                        input.readMessage(array[i]);
                        this.c = array;
                        break;
                    }
                    case 32: {                      //field 4
                        this.d = input.readBool();
                        break;
                    }
                    case 42: {                              //field 5
                        // A later tag 42 is read into the existing e object rather than a new one,
                        // so e is only created the first time the tag appears.
                        if(this.e == null) {
                            this.e = new d();
                        }
                        input.readMessage(this.e);
                        break;
                    }
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes fields 1 and 2, then each non-null c_2 as its own field-3 entry, then fields 4
         * and 5, and finally the unknown fields.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.a != null) {
                output.writeInt32(1, this.a.intValue());
            }

            if(this.b != null) {
                output.writeString(2, this.b);
            }

            if(this.c != null && this.c.length > 0) {
                for(int i = 0; i < this.c.length; ++i) {
                    c_2 item = this.c[i];
                    if(item != null) {
                        output.writeMessage(3, item);
                    }
                }
            }

            if(this.d != null) {
                output.writeBool(4, this.d.booleanValue());
            }

            if(this.e != null) {
                output.writeMessage(5, this.e);
            }

            super.writeTo(output);
        }

        /**
         * Clears every field including a. c is set to the shared empty c_2 array rather than null,
         * so on a fresh object the parse loop's length branch starts appending at index 0.
         */
        public b_2 b() {
            this.a = null;
            this.b = null;
            this.c = c_2.a();
            this.d = null;
            this.e = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Nested messages are sized with computeMessageSize(field, message) and scalars with the typed sizes. Each non-null
         * c_2 is counted on its own, matching the one field-3 write per element in writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.a != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
            }

            if(this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }

            if(this.c != null && this.c.length > 0) {
                for(int i = 0; i < this.c.length; ++i) {
                    c_2 item = this.c[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            if(this.d != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.d.booleanValue());
            }

            if(this.e != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.e);
            }

            return size;
        }

        @Override
        public boolean equals(Object o) {
            if(o == this) {
                return true;
            } else if(!(o instanceof b_2)) {
                return false;
            } else {
                b_2 other = (b_2)o;
                if(this.a == null) {
                    if(other.a != null) {
                        return false;
                    }
                } else if(!this.a.equals(other.a)) {
                    return false;
                }

                if(this.b == null) {
                    if(other.b != null) {
                        return false;
                    }
                } else if(!this.b.equals(other.b)) {
                    return false;
                }

                if(!InternalNano.equals(this.c, other.c)) {
                    return false;
                }

                if(this.d == null) {
                    if(other.d != null) {
                        return false;
                    }
                } else if(!this.d.equals(other.d)) {
                    return false;
                }

                if(this.e == null) {
                    if(other.e != null) {
                        return false;
                    }
                } else if(!this.e.equals(other.e)) {
                    return false;
                }

                return this.unknownFieldData != null && !this.unknownFieldData.isEmpty()?this.unknownFieldData.equals(other.unknownFieldData):other.unknownFieldData == null || other.unknownFieldData.isEmpty();
            }
        }

        /**
         * a is folded in with hashCode() here while f and d use intValue(); both give the same
         * number for an Integer, so the scheme stays the same across types.
         */
        @Override
        public int hashCode() {
            int result = this.getClass().getName().hashCode() + 527;
            result = result * 31 + (this.a == null ? 0 : this.a.hashCode());
            result = result * 31 + (this.b == null ? 0 : this.b.hashCode());
            result = result * 31 + InternalNano.hashCode(this.c);
            result = result * 31 + (this.d == null ? 0 : this.d.hashCode());
            result = result * 31 + (this.e == null ? 0 : this.e.hashCode());
            return result * 31 + (this.unknownFieldData == null || this.unknownFieldData.isEmpty()?0:this.unknownFieldData.hashCode());
        }
    }

    /**
     * The outermost type in this nesting: an int a, a repeated list b of e messages and a repeated
     * list c of b_2 messages.
     */
    public static final class a_2 extends ExtendableMessageNano<a_2> {

        public Integer a;
        public e[] b;
        public b_2[] c;

        /**
         * A shared zero-length array handed out by a(); it is created lazily under the same
         * double-checked lock on InternalNano.LAZY_INIT_LOCK as the other types use.
         */
        private static volatile a_2[] d;

        public static a_2[] a() {
            if(d == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(d == null) {
                        d = new a_2[0];
                    }
                }
            }
            return d;
        }

        public a_2() {
            b();
        }

        /**
         * b and c start as the shared empty arrays of e and b_2, so neither is null after a reset
         * and writing them emits nothing.
         */
        public a_2 b() {
            this.a = null;
            this.b = e.a();
            this.c = b_2.a();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Field 1 is boxed with Integer.valueOf and not range-checked. Tags 18 and 26 each append
         * a run of messages, to b or c respectively, using the same count-then-fill pattern as f.
         */
        public a_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;       //Reached end of stream
                    case 8: {                   //field 1
                        this.a = Integer.valueOf(input.readInt32());
                        break;
                    }
                    case 18: {                 //field 2 - repeated
                        int count = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Keeps earlier entries: if b already holds one e and count is 2, the
                        // array has length 3, index 0 is copied and indexes 1 and 2 get new e
                        // objects.
                        int i = this.b == null?0:this.b.length;
                        e[] array = new e[count + i];
                        if(i != 0) {
                            System.arraycopy(this.b, 0, array, 0, i);
                        }

                        // Each new slot gets a fresh e before input.readMessage(array[i]) reads into it.
                        // input.readTag() is called between elements but not after the last, leaving the
                        // next tag for the outer loop.
                        for(; i < array.length - 1; ++i) {
                            array[i] = new e();
                            input.readMessage(array[i]);
                            input.readTag();
                        }

                        array[i] = new e();
                        input.readMessage(array[i]);
                        this.b = array;
                        break;
                    }
                    case 26: {                 //field 3 - repeated
                        int count = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.c == null?0:this.c.length;
                        b_2[] array = new b_2[count + i];
                        if(i != 0) {
                            System.arraycopy(this.c, 0, array, 0, i);
                        }

                        // Same as the loop for b, but it fills slots with new b_2 objects, each
                        // read in full, including its own nested c_2 list.
                        for(; i < array.length - 1; ++i) {
                            array[i] = new b_2();
                            input.readMessage(array[i]);
                            input.readTag();
                        }

                        array[i] = new b_2();
                        input.readMessage(array[i]);
                        this.c = array;
                        break;
                    }
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes field 1, then every non-null e as field 2, then every non-null b_2 as field 3,
         * and finally the unknown fields; null or empty arrays write nothing.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.a != null) {
                output.writeInt32(1, this.a.intValue());
            }

            // The single counter is shared by both loops, and each loop resets it to 0 before use.
            int i;
            if(this.b != null && this.b.length > 0) {
                for(i = 0; i < this.b.length; ++i) {
                    e item = this.b[i];
                    if(item != null) {
                        output.writeMessage(2, item);
                    }
                }
            }

            if(this.c != null && this.c.length > 0) {
                for(i = 0; i < this.c.length; ++i) {
                    b_2 item = this.c[i];
                    if(item != null) {
                        output.writeMessage(3, item);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Each non-null element is sized on its own with computeMessageSize, mirroring the one write per element
         * in writeTo.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.a != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
            }

            int i;
            if(this.b != null && this.b.length > 0) {
                for(i = 0; i < this.b.length; ++i) {
                    e item = this.b[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, item);
                    }
                }
            }

            if(this.c != null && this.c.length > 0) {
                for(i = 0; i < this.c.length; ++i) {
                    b_2 item = this.c[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            return size;
        }

        public boolean equals(Object aThat) {
            if(aThat == this) {
                return true;
            } else if(!(aThat instanceof a_2)) {
                return false;
            } else {
                a_2 other = (a_2)aThat;
                if(this.a == null) {
                    if(other.a != null) {
                        return false;
                    }
                } else if(!this.a.equals(other.a)) {
                    return false;
                }

                if(!InternalNano.equals(this.b, other.b)) {
                    return false;
                } else if(!InternalNano.equals(this.c, other.c)) {
                    return false;
                } else {
                    return this.unknownFieldData != null && !this.unknownFieldData.isEmpty()?this.unknownFieldData.equals(other.unknownFieldData):other.unknownFieldData == null || other.unknownFieldData.isEmpty();
                }
            }
        }

        public int hashCode() {
            int result = this.getClass().getName().hashCode() + 527;
            result = result * 31 + (this.a == null ? 0 : this.a.hashCode());
            result = result * 31 + InternalNano.hashCode(this.b);
            result = result * 31 + InternalNano.hashCode(this.c);
            return result * 31 + (this.unknownFieldData != null && !this.unknownFieldData.isEmpty()?this
                    .unknownFieldData.hashCode():0);
        }
    }

    /**
     * Not declared static, but as a member of an interface it is implicitly public and static, so
     * b_2 and c_2 can call new d() without an outer instance. It holds an int a that parsing only
     * accepts in 0..4, a flag b and three strings c, d and e.
     */
    public final class d extends ExtendableMessageNano<d> {

        public Integer a;
        public Boolean b;
        public String c;
        /**
         * The field d and the enclosing type d live in different namespaces, so instanceof d and
         * the cast to d in equals still refer to the type.
         */
        public String d;
        public String e;

        public d() {
            this.a();
        }

        public d a() {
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
         * Tag 8 is field 1 and is limited to 0..4, tag 16 is field 2 as a varint boxed through
         * Boolean.valueOf, and tags 26, 34 and 42 are fields 3, 4 and 5, all read as strings.
         */
        public d mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;       //Reached end of stream
                    case 8: {             //field 1, only values 0..4 are accepted
                        // Read before the range check, so a rejected value such as 7 is still
                        // consumed and a keeps its earlier value.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.a = value;
                            default:
                        }
                        break;
                    }
                    case 16: {                              //field 2
                        this.b = Boolean.valueOf(input.readBool());
                        break;
                    }
                    case 26: {                              //field 3
                        this.c = input.readString();           //String reading
                        break;
                    }
                    case 34: {
                        this.d = input.readString();
                        break;
                    }
                    case 42: {
                        this.e = input.readString();
                        break;
                    }
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes fields 1 through 5 in order, skipping any that are null, then the unknown fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.a != null) {
                output.writeInt32(1, this.a.intValue());
            }

            if(this.b != null) {
                output.writeBool(2, this.b.booleanValue());
            }

            if(this.c != null) {
                output.writeString(3, this.c);
            }

            if(this.d != null) {
                output.writeString(4, this.d);
            }

            if(this.e != null) {
                output.writeString(5, this.e);
            }

            super.writeTo(output);
        }

        /**
         * Counts the same five fields under the same null checks as writeTo, on top of super.computeSerializedSize().
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.a != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
            }

            if(this.b != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.b.booleanValue());
            }

            if(this.c != null) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
            }

            if(this.d != null) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
            }

            if(this.e != null) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.e);
            }

            return size;
        }

        public boolean equals(Object o) {
            if(o == this) {
                return true;
            } else if(!(o instanceof d)) {
                return false;
            } else {
                d other = (d)o;
                if(this.a == null) {
                    if(other.a != null) {
                        return false;
                    }
                } else if(!this.a.equals(other.a)) {
                    return false;
                }

                if(this.b == null) {
                    if(other.b != null) {
                        return false;
                    }
                } else if(!this.b.equals(other.b)) {
                    return false;
                }

                if(this.c == null) {
                    if(other.c != null) {
                        return false;
                    }
                } else if(!this.c.equals(other.c)) {
                    return false;
                }

                if(this.d == null) {
                    if(other.d != null) {
                        return false;
                    }
                } else if(!this.d.equals(other.d)) {
                    return false;
                }

                if(this.e == null) {
                    if(other.e != null) {
                        return false;
                    }
                } else if(!this.e.equals(other.e)) {
                    return false;
                }

                return this.unknownFieldData != null && !this.unknownFieldData.isEmpty()?this.unknownFieldData.equals(other.unknownFieldData):other.unknownFieldData == null || other.unknownFieldData.isEmpty();
            }
        }

        /**
         * Folds a through e into the hash in the same order equals compares them; a adds its int
         * value and null fields add 0.
         */
        public int hashCode() {
            int result = this.getClass().getName().hashCode() + 527;
            result = result * 31 + (this.a == null ? 0 : this.a.intValue());
            result = result * 31 + (this.b == null ? 0 : this.b.hashCode());
            result = result * 31 + (this.c == null ? 0 : this.c.hashCode());
            result = result * 31 + (this.d == null ? 0 : this.d.hashCode());
            result = result * 31 + (this.e == null ? 0 : this.e.hashCode());
            return result * 31 + (this.unknownFieldData == null || this.unknownFieldData.isEmpty()?0:this.unknownFieldData.hashCode());
        }
    }

    /**
     * Wraps an optional f in field 1 and an optional d in field 2, plus a flag c and a string d;
     * b_2 holds arrays of it and e holds one.
     */
    public static final class c_2 extends ExtendableMessageNano<c_2> {

        public f a;
        public d b;
        public Boolean c;
        public String d;

        /**
         * A shared zero-length array handed out by a(); b_2.b() uses it as the empty value of
         * b_2.c.
         */
        private static volatile c_2[] e;

        public static c_2[] a() {
            if(e == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(e == null) {
                        e = new c_2[0];
                    }
                }
            }
            return e;
        }

        public c_2() {
            b();
        }

        /**
         * Tags 10 and 18 are length-delimited fields 1 and 2 holding nested f and d messages. Each
         * is created on first sight and read into with input.readMessage(message); later occurrences reuse
         * the same object.
         */
        public c_2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;       //Reached end of stream
                    case 10: {                              //field 1 - nested message
                        if(this.a == null) {
                            this.a = new f();
                        }
                        input.readMessage(this.a);
                        break;
                    }
                    case 18: {                              //field 2 - nested message
                        if(this.b == null) {
                            this.b = new d();
                        }
                        input.readMessage(this.b);
                        break;
                    }
                    case 24: {                      //field 3
                        this.c = input.readBool();
                        break;
                    }
                    case 34: {                              //field 4
                        this.d = input.readString();           //String reading
                        break;
                    }
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Nested messages are written with output.writeMessage(field, message) and scalars with the typed
         * writers, then the unknown fields are written last.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.a != null) {
                output.writeMessage(1, this.a);
            }

            if(this.b != null) {
                output.writeMessage(2, this.b);
            }

            if(this.c != null) {
                output.writeBool(3, this.c.booleanValue());
            }

            if(this.d != null) {
                output.writeString(4, this.d);
            }

            super.writeTo(output);
        }

        /**
         * Clears the nested messages to null rather than to empty objects, so a reset c_2 writes
         * neither field 1 nor field 2.
         */
        public c_2 b() {
            this.a = null;
            this.b = null;
            this.c = null;
            this.d = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Uses computeMessageSize for the nested f and d and the typed sizes for the flag and string, matching the
         * writers writeTo uses for each field.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.a != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.a);
            }

            if(this.b != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
            }

            if(this.c != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.c.booleanValue());
            }

            if(this.d != null) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
            }

            return size;
        }

        @Override
        public boolean equals(Object o) {
            if(o == this) {
                return true;
            } else if(!(o instanceof c_2)) {
                return false;
            } else {
                c_2 other = (c_2)o;
                if(this.a == null) {
                    if(other.a != null) {
                        return false;
                    }
                } else if(!this.a.equals(other.a)) {
                    return false;
                }

                if(this.b == null) {
                    if(other.b != null) {
                        return false;
                    }
                } else if(!this.b.equals(other.b)) {
                    return false;
                }

                if(this.c == null) {
                    if(other.c != null) {
                        return false;
                    }
                } else if(!this.c.equals(other.c)) {
                    return false;
                }

                if(this.d == null) {
                    if(other.d != null) {
                        return false;
                    }
                } else if(!this.d.equals(other.d)) {
                    return false;
                }

                return this.unknownFieldData != null && !this.unknownFieldData.isEmpty()?this.unknownFieldData.equals(other.unknownFieldData):other.unknownFieldData == null || other.unknownFieldData.isEmpty();
            }
        }

        /**
         * Nested messages add their own hashCode, so any change inside the nested f or d also
         * changes this hash.
         */
        @Override
        public int hashCode() {
            int result = this.getClass().getName().hashCode() + 527;
            result = result * 31 + (this.a == null ? 0 : this.a.hashCode());
            result = result * 31 + (this.b == null ? 0 : this.b.hashCode());
            result = result * 31 + (this.c == null ? 0 : this.c.hashCode());
            result = result * 31 + (this.d == null ? 0 : this.d.hashCode());
            return result * 31 + (this.unknownFieldData == null || this.unknownFieldData.isEmpty()?0:this.unknownFieldData.hashCode());
        }
    }

    /**
     * Holds an int a, a string b and one nested c_2 message in c; a_2 keeps arrays of these as its
     * field 2.
     */
    public static final class e extends ExtendableMessageNano<e> {

        public Integer a;
        public String b;
        public c_2 c;

        /**
         * A shared zero-length array handed out by a(); a_2.b() uses it as the empty value of
         * a_2.b.
         */
        private static volatile e[] d;

        /**
         * Same lazy creation as the other types: at most one array is made, and only the first
         * caller while it is still null takes the lock on InternalNano.LAZY_INIT_LOCK.
         */
        public static e[] a() {
            if(d == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(d == null) {
                        d = new e[0];
                    }
                }
            }

            return d;
        }

        public e() {
            this.b();
        }

        public e b() {
            this.a = null;
            this.b = null;
            this.c = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Tag 8 is field 1 boxed with no range check, tag 18 is field 2 as a string, and tag 26 is
         * field 3, the nested c_2, created on first sight and reused after that.
         */
        public e mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();

                switch(tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.a = Integer.valueOf(input.readInt32());
                        break;
                    }
                    case 18: {
                        this.b = input.readString();
                        break;
                    }
                    case 26: {
                        if(this.c == null) {
                            this.c = new c_2();
                        }

                        input.readMessage(this.c);
                        break;
                    }
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes fields 1 to 3 in order, skipping nulls, with the nested c_2 written as a message,
         * then the unknown fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.a != null) {
                output.writeInt32(1, this.a.intValue());
            }

            if(this.b != null) {
                output.writeString(2, this.b);
            }

            if(this.c != null) {
                output.writeMessage(3, this.c);
            }

            super.writeTo(output);
        }

        /**
         * Counts the nested c_2 with computeMessageSize and the scalars with the typed sizes, under the same null checks
         * writeTo uses.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.a != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
            }

            if(this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }

            if(this.c != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.c);
            }

            return size;
        }

        public boolean equals(Object o) {
            if(o == this) {
                return true;
            } else if(!(o instanceof e)) {
                return false;
            } else {
                e other = (e)o;
                if(this.a == null) {
                    if(other.a != null) {
                        return false;
                    }
                } else if(!this.a.equals(other.a)) {
                    return false;
                }

                if(this.b == null) {
                    if(other.b != null) {
                        return false;
                    }
                } else if(!this.b.equals(other.b)) {
                    return false;
                }

                if(this.c == null) {
                    if(other.c != null) {
                        return false;
                    }
                } else if(!this.c.equals(other.c)) {
                    return false;
                }

                return this.unknownFieldData != null && !this.unknownFieldData.isEmpty()?this.unknownFieldData.equals(other.unknownFieldData):other.unknownFieldData == null || other.unknownFieldData.isEmpty();
            }
        }

        /**
         * Folds a, b and the nested c_2's hashCode into the hash in the same order equals compares
         * them, and adds 0 for an empty unknownFieldData.
         */
        public int hashCode() {
            int result = this.getClass().getName().hashCode() + 527;
            result = result * 31 + (this.a == null ? 0 : this.a.hashCode());
            result = result * 31 + (this.b == null ? 0 : this.b.hashCode());
            result = result * 31 + (this.c == null ? 0 : this.c.hashCode());
            return result * 31 + (this.unknownFieldData == null || this.unknownFieldData.isEmpty()?0:this.unknownFieldData.hashCode());
        }
    }
}
