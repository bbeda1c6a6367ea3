/*
 * Checks the nano-protobuf message classes of bb and bd by writing them to bytes and parsing them
 * into fresh instances. assertRoundTrips is the shared check: after a round trip the fields must
 * be equal and so must hashCode. Further tests check what a() leaves after parsing and that fields
 * a message does not declare survive a pass through it.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import org.junit.Test;

/** The message classes of bb and bd written to the protobuf wire format and read back. */
public class ProtoMessagesRoundTripTest {

    private static byte[] write(MessageNano message) {
        return MessageNano.toByteArray(message);
    }

    private static CodedInputByteBufferNano read(byte[] bytes) {
        return CodedInputByteBufferNano.newInstance(bytes);
    }

    private static void assertRoundTrips(MessageNano message, MessageNano empty) throws IOException {
        // mergeFrom fills the instance it is given, so each caller passes a new, empty instance of
        // the same class.
        MessageNano read = empty.mergeFrom(read(write(message)));
        assertEquals(message, read);
        // hashCode is compared as well, so a parsed copy that is equal but hashes differently also
        // fails.
        assertEquals(message.hashCode(), read.hashCode());
    }

    @Test
    public void bbAudienceConfigRoundTrips() throws IOException {
        // The tree mixes nested and repeated messages, including default-valued elements, so empty
        // sub-messages and empty array entries are written and read too.
        bb.f filter = new bb.f();
        filter.a = 3;
        filter.b = "re";
        filter.c = true;
        filter.d = new String[] {"p", "q"};
        bb.d number = new bb.d();
        number.a = 2;
        number.b = false;
        number.c = "x";
        bb.c_2 param = new bb.c_2();
        param.a = filter;
        param.b = number;
        param.d = "param";
        bb.e property = new bb.e();
        property.a = 1;
        property.c = param;
        bb.c_2 other = new bb.c_2();
        other.c = false;
        bb.b_2 event = new bb.b_2();
        event.a = 7;
        event.b = "event";
        event.c = new bb.c_2[] {other, param};
        event.e = new bb.d();
        bb.a_2 audience = new bb.a_2();
        audience.a = -5;
        audience.b = new bb.e[] {property, new bb.e()};
        audience.c = new bb.b_2[] {event};

        assertRoundTrips(audience, new bb.a_2());
    }

    @Test
    public void bbResetClearsTheParsedFirstField() throws IOException {
        bb.f filter = new bb.f();
        filter.a = 3;
        bb.d number = new bb.d();
        number.a = 2;
        // The values 3 and 2 were parsed in, yet after a() each message must equal a newly built
        // one.
        assertEquals(new bb.f(), new bb.f().mergeFrom(read(write(filter))).a());
        assertEquals(new bb.d(), new bb.d().mergeFrom(read(write(number))).a());
    }

    @Test
    public void bdUploadBatchRoundTrips() throws IOException {
        bd.c_2 param = new bd.c_2();
        param.a = "k";
        param.c = -3L;
        param.d = 1.5f;
        param.e = 2.25;
        bd.b_2 event = new bd.b_2();
        event.a = new bd.c_2[] {param, new bd.c_2()};
        event.b = "ev";
        event.e = -1;
        bd.g property = new bd.g();
        property.a = 5L;
        property.e = 0.5f;
        bd.f bits = new bd.f();
        // One repeated field holds small, negative and larger values together.
        bits.a = new long[] {1L, -1L, 300L};
        bd.a_2 result = new bd.a_2();
        result.a = 2;
        result.b = bits;
        result.d = true;
        bd.e bundle = new bd.e();
        bundle.a = 1;
        bundle.b = new bd.b_2[] {event};
        bundle.c = new bd.g[] {property};
        bundle.p = "field16";
        // The same object appears twice, so a repeated field holds two equal entries.
        bundle.A = new bd.a_2[] {result, result};
        // Long.MAX_VALUE checks the top of the 64-bit range.
        bundle.H = Long.MAX_VALUE;
        bd.d batch = new bd.d();
        batch.a = new bd.e[] {bundle, new bd.e()};

        assertRoundTrips(batch, new bd.d());
    }

    @Test
    public void unknownFieldsOfEveryWireTypeAreSkippedKeptAndWrittenBack() throws IOException {
        bd.g property = new bd.g();
        property.a = 5L;
        property.b = "name";
        property.c = "origin";
        property.e = 0.5f;
        property.f = -0.25;

        // c_2 knows only the string field 2 of g's six fields.
        bd.c_2 partial = new bd.c_2().mergeFrom(read(write(property)));
        // Writing partial back must also carry the fields it did not declare, so the second parse
        // equals the original property.
        bd.g read = new bd.g().mergeFrom(read(write(partial)));

        // The one field the two messages share is parsed into c_2's own field b.
        assertEquals("name", partial.b);
        assertEquals(property, read);
    }
}
