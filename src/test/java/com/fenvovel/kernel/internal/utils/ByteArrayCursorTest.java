/*
 * Checks that values written with ByteArrayOutputCursor read back unchanged with
 * ByteArrayInputCursor, in fixed-width and variable-length forms, and that the size helpers add up
 * to the offset where writing ended. Reads run in the same order and form as the writes, each get
 * matching its add. A second test pins the Bits layout: seven bits per byte for variable ints and
 * most significant byte first for fixed ones.
 */
package com.fenvovel.kernel.internal.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvovel.kernel.internal.utils.ByteArrayCursor.ByteArrayInputCursor;
import com.fenvovel.kernel.internal.utils.ByteArrayCursor.ByteArrayOutputCursor;

import org.junit.Test;

public class ByteArrayCursorTest {

    @Test
    public void everyTypeRoundTripsInFixedAndVarForms() {
        // 512 bytes leaves room for every value written below.
        byte[] data = new byte[512];
        ByteArrayOutputCursor out = new ByteArrayOutputCursor(data);
        out.addFloat(-1.5f);
        out.addDouble(Math.PI);
        out.addBoolean(true);
        out.addByte((byte) -7);
        out.addFixedShort((short) -300);
        out.addVarShort((short) 300);
        out.addFixedChar('é');
        out.addVarChar('€');
        out.addFixedInt(Integer.MIN_VALUE);
        out.addVarInt(-1);
        out.addVarInt(127);
        out.addFixedLong(Long.MAX_VALUE);
        out.addVarLong(Long.MIN_VALUE);
        out.addVarLong(300L);
        out.addFixedByteArray(new byte[] {1, 2, 3});
        // Offset 1 and length 2 take the elements 5 and 6, which is all that reads back.
        out.addVarByteArray(new byte[] {4, 5, 6, 7}, 1, 2);
        out.addFixedCharArray("ab".toCharArray());
        // A null char array is written, comes back as null, and its size is still counted in the
        // total.
        out.addVarCharArray(null);
        out.addFixedString("grüß");
        int end = out.addVarString("日本");

        ByteArrayInputCursor in = new ByteArrayInputCursor(data);
        assertEquals(-1.5f, in.getFloat(), 0f);
        assertEquals(Math.PI, in.getDouble(), 0d);
        assertEquals(true, in.getBoolean());
        assertEquals(-7, in.getByte());
        assertEquals(-300, in.getFixedShort());
        assertEquals(300, in.getVarShort());
        assertEquals('é', in.getFixedChar());
        assertEquals('€', in.getVarChar());
        assertEquals(Integer.MIN_VALUE, in.getFixedInt());
        assertEquals(-1, in.getVarInt());
        assertEquals(127, in.getVarInt());
        assertEquals(Long.MAX_VALUE, in.getFixedLong());
        assertEquals(Long.MIN_VALUE, in.getVarLong());
        assertEquals(300L, in.getVarLong());
        assertArrayEquals(new byte[] {1, 2, 3}, in.getFixedByteArray());
        assertArrayEquals(new byte[] {5, 6}, in.getVarByteArray());
        assertArrayEquals("ab".toCharArray(), in.getFixedCharArray());
        assertNull(in.getVarCharArray());
        assertEquals("grüß", in.getFixedString());
        assertEquals("日本", in.getVarString());
        // The plain numbers are fixed widths, 1 for boolean and byte, 2 for short and char, 4 for
        // int and 8 for long; the sum must equal the offset addVarString returned.
        assertEquals(end, ByteArrayOutputCursor.getDataSizeInBytes(-1.5f) + ByteArrayOutputCursor.getDataSizeInBytes(Math.PI)
                + 1 + 1 + 2 + ByteArrayOutputCursor.getVarDataSizeInBytes((short) 300) + 2 + ByteArrayOutputCursor.getVarDataSizeInBytes('€')
                + 4 + ByteArrayOutputCursor.getVarDataSizeInBytes(-1) + ByteArrayOutputCursor.getVarDataSizeInBytes(127) + 8
                + ByteArrayOutputCursor.getVarDataSizeInBytes(Long.MIN_VALUE) + ByteArrayOutputCursor.getVarDataSizeInBytes(300L)
                + ByteArrayOutputCursor.getDataSizeInBytes(new byte[3]) + ByteArrayOutputCursor.getVarDataSizeInBytes(new byte[2])
                + ByteArrayOutputCursor.getDataSizeInBytes("ab".toCharArray()) + ByteArrayOutputCursor.getVarDataSizeInBytes((char[]) null)
                + ByteArrayOutputCursor.getDataSizeInBytes("grüß") + ByteArrayOutputCursor.getVarDataSizeInBytes("日本"));
    }

    @Test
    public void varIntsUseSevenBitsAByteBigEndianFixedValues() {
        byte[] data = new byte[10];
        assertEquals(2, Bits.putVarIntInt(data, 0, 300));
        // 300 is 0b100101100: the low seven bits 0101100 with the continuation bit set give 0xAC,
        // and 300 >> 7 = 2 gives 0x02.
        assertArrayEquals(new byte[] {(byte) 0xAC, 0x02}, new byte[] {data[0], data[1]});
        // -1 has every bit set, so 32 bits need five seven-bit groups and 64 need ten, while zero
        // still takes one byte.
        assertEquals(5, Bits.computeVarIntIntSize(-1));
        assertEquals(10, Bits.computeVarIntLongSize(-1L));
        assertEquals(1, Bits.computeVarIntLongSize(0L));
        Bits.putInt(data, 0, 0x01020304);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, new byte[] {data[0], data[1], data[2], data[3]});
    }
}
