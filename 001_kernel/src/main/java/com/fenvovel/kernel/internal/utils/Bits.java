package com.fenvovel.kernel.internal.utils;

/**
 * Reads and writes primitive values in a byte array at a given offset. Fixed-size values are
 * big-endian. Var-int values are base-128: seven bits a byte, lowest group first, the high bit set
 * on every byte but the last; an int takes 1 to 5 bytes and a long 1 to 10.
 */
final class Bits
{
	private Bits() {}

	static void putShort(byte[] b, int off, short val) {
		putBigEndian(b, off, val, 2);
	}

	static short getShort(byte[] b, int off) {
		return (short) getBigEndian(b, off, 2);
	}

	static void putChar(byte[] b, int off, char val) {
		putShort(b, off, (short) val);
	}

	static char getChar(byte[] b, int off) {
		return (char) getShort(b, off);
	}

	static void putInt(byte[] b, int off, int val) {
		putBigEndian(b, off, val, 4);
	}

	static int getInt(byte[] b, int off) {
		return (int) getBigEndian(b, off, 4);
	}

	static void putLong(byte[] b, int off, long val) {
		putBigEndian(b, off, val, 8);
	}

	static long getLong(byte[] b, int off) {
		return getBigEndian(b, off, 8);
	}

	private static void putBigEndian(byte[] b, int off, long val, int size) {
		for (int i = size - 1; i >= 0; i--) {
			b[off + i] = (byte) val;
			val >>>= 8;
		}
	}

	private static long getBigEndian(byte[] b, int off, int size) {
		long val = 0;
		for (int i = 0; i < size; i++) {
			val = (val << 8) | (b[off + i] & 0xFF);
		}
		return val;
	}

	static void putFloat(byte[] b, int off, float val) {
		putInt(b, off, Float.floatToIntBits(val));
	}

	static float getFloat(byte[] b, int off) {
		return Float.intBitsToFloat(getInt(b, off));
	}

	static void putDouble(byte[] b, int off, double val) {
		putLong(b, off, Double.doubleToLongBits(val));
	}

	static double getDouble(byte[] b, int off) {
		return Double.longBitsToDouble(getLong(b, off));
	}

	static int computeVarIntIntSize(int val) {
		return computeVarIntLongSize(val & 0xFFFFFFFFL);
	}

	static int computeVarIntLongSize(long val) {
		int size = 1;
		while ((val & ~0x7FL) != 0) {
			val >>>= 7;
			size++;
		}
		return size;
	}

	/**
	 * @return the offset after the last byte written
	 */
	static int putVarIntInt(byte[] b, int off, int val) {
		return putVarIntLong(b, off, val & 0xFFFFFFFFL);
	}

	/**
	 * @return the offset after the last byte written
	 */
	static int putVarIntLong(byte[] b, int off, long val) {
		while ((val & ~0x7FL) != 0) {
			b[off++] = (byte) ((val & 0x7F) | 0x80);
			val >>>= 7;
		}
		b[off++] = (byte) val;
		return off;
	}

	/**
	 * @return the value and the offset after its last byte
	 */
	static int[] getVarIntInt(byte[] b, int off) {
		long[] l = getVarIntLong(b, off);
		return new int[] { (int) l[0], (int) l[1] };
	}

	/**
	 * @return the value and the offset after its last byte
	 */
	static long[] getVarIntLong(byte[] b, int off) {
		long val = 0;
		int shift = 0;
		byte current;
		do {
			current = b[off++];
			val |= (long) (current & 0x7F) << shift;
			shift += 7;
		} while ((current & 0x80) != 0);
		return new long[] { val, off };
	}
}
