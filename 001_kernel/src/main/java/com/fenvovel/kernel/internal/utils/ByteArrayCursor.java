/*
 * Writes primitives, byte arrays, char arrays and Strings into a caller-supplied byte array and
 * reads them back, using a write cursor and a matching read cursor that each hold a position in
 * the array. Each add method writes at the position, advances it and returns the new position;
 * each get method reads there and moves past what it read. Every type has a fixed-width form and a
 * variable-length form through Bits, and the static size methods give exact byte counts so the
 * array can be allocated before writing. Data reads back correctly only when the get calls match
 * the add calls in order and in fixed or var form.
 */
package com.fenvovel.kernel.internal.utils;

/**
 * Introduced InputCursor and OutputCursor 
 * for purpose of byte-stream marshaling for String, [byte[], char[]] <-> byte[]
 * This helper class maintains a Pointer and uses it to traverse through the byte[] 
 * dataArray with read/write for String, [byte[], char[]]
 * 
 *  Null Strategy : If the byte[] (or char[]) be null, special byte 0 to denote. Else 1
 */

public final class ByteArrayCursor 
{
	private ByteArrayCursor() {}

	// fixed-length in byte
	public static final int BYTE_LENGTH_IN_BYTES = 1; // byte
	public static final int BOOLEAN_LENGTH_IN_BYTES = 1; // boolean
	/**
	 * Character.SIZE is 16 bits, so a char takes 2 bytes; the same bits-to-bytes division gives 4
	 * for int and float, 2 for short and 8 for long and double.
	 */
	public static final int CHARACTER_LENGTH_IN_BYTES = (Character.SIZE / 8); // char
	public static final int INTEGER_LENGTH_IN_BYTES = (Integer.SIZE / 8); // int
	public static final int SHORT_LENGTH_IN_BYTES = (Short.SIZE / 8); // short
	public static final int LONG_LENGTH_IN_BYTES = (Long.SIZE / 8); // long
	public static final int DOUBLE_LENGTH_IN_BYTES = (Double.SIZE / 8); // double
	public static final int FLOAT_LENGTH_IN_BYTES = (Float.SIZE / 8); // float

	/**
	 * Reusable Cursor for traversing and datamarshaling the byte array 
	 * 
	 */
	public static class ByteArrayOutputCursor
	{
		/**
		 * Target array shared with the caller; the cursor never grows it, so it must already be
		 * large enough for everything written.
		 */
		byte[] m_data;
		/**
		 * Next write position; it starts at 0 with the one-argument constructor.
		 */
		int m_pointer;
		
		public ByteArrayOutputCursor(byte[] data)
		{
			this.m_data = data;
		}

		public ByteArrayOutputCursor(byte[] data, int index)
		{
			this.m_data = data;
			this.m_pointer = index;
		}
		
		public static int getDataSizeInBytes(float data)
		{
			return FLOAT_LENGTH_IN_BYTES;
		}
		
		public static int getDataSizeInBytes(double data) {
			return DOUBLE_LENGTH_IN_BYTES;
		}

		public static int getDataSizeInBytes(boolean data) {
			return BOOLEAN_LENGTH_IN_BYTES;
		}
		
		public static int getDataSizeInBytes(byte data) {
			return BYTE_LENGTH_IN_BYTES;
		}

		public static int getDataSizeInBytes(short data) {
			return SHORT_LENGTH_IN_BYTES;
		}

		public static int getVarDataSizeInBytes(short data) {
			return Bits.computeVarIntIntSize(data);
		}

		public static int getDataSizeInBytes(int data) {
			return INTEGER_LENGTH_IN_BYTES;
		}

		public static int getVarDataSizeInBytes(int data) {
			return Bits.computeVarIntIntSize(data);
		}

		public static int getDataSizeInBytes(long data) {
			return LONG_LENGTH_IN_BYTES;
		}

		public static int getVarDataSizeInBytes(long data) {
			return Bits.computeVarIntLongSize(data);
		}

		public static int getDataSizeInBytes(char data) {
			return CHARACTER_LENGTH_IN_BYTES;
		}

		public static int getVarDataSizeInBytes(char data) {
			return Bits.computeVarIntIntSize(data);
		}

		public static int getDataSizeInBytes(char[] data) 
		{
			// Layout is one null-flag byte, then a 4-byte length and 2 bytes per char; for example
			// {'a','b'} needs 1 + 4 + 2*2 = 9 bytes and null needs just 1.
			return (BOOLEAN_LENGTH_IN_BYTES + ((data != null) ? ((INTEGER_LENGTH_IN_BYTES + data.length * CHARACTER_LENGTH_IN_BYTES)) : 0));
		}	

		public static int getVarDataSizeInBytes(char[] data) 
		{
			// Adds the same per-item varint sizes that addVarCharArray writes, so the total
			// matches the bytes that method will emit for this array.
			int len = BOOLEAN_LENGTH_IN_BYTES;
			if(data != null)
			{
				len += Bits.computeVarIntIntSize(data.length);
				for (int i = 0; i < data.length; i++) {
					len += getVarDataSizeInBytes(data[i]);
				}
			}
			
			return len;
		}	
		
		public static int getDataSizeInBytes(byte[] data, int len)
		{
			// Counts len rather than data.length, matching addFixedByteArray(data, len), which
			// writes only len bytes.
			return (BOOLEAN_LENGTH_IN_BYTES + ((data != null) ? (INTEGER_LENGTH_IN_BYTES + len) : 0));
		}	

		public static int getVarDataSizeInBytes(byte[] data, int len)
		{
			return (BOOLEAN_LENGTH_IN_BYTES + ((data != null) ? (Bits.computeVarIntIntSize(len) + len) : 0));
		}	
			
		public static int getDataSizeInBytes(byte[] data) 
		{
			return (BOOLEAN_LENGTH_IN_BYTES + ((data != null) ? (INTEGER_LENGTH_IN_BYTES + data.length) : 0));
		}	

		public static int getVarDataSizeInBytes(byte[] data) 
		{
			return (BOOLEAN_LENGTH_IN_BYTES + ((data != null) ? (Bits.computeVarIntIntSize(data.length) + data.length) : 0));
		}	
		
		public static int getDataSizeInBytes(String data) 
		{
			// Same layout as the char[] form because addFixedString writes exactly like
			// addFixedCharArray, so "ab" also needs 9 bytes.
			return (BOOLEAN_LENGTH_IN_BYTES + ((data != null) ? ((INTEGER_LENGTH_IN_BYTES + data.length() * CHARACTER_LENGTH_IN_BYTES)) : 0));
		}		
		
		public static int getVarDataSizeInBytes(String data) 
		{
			int len = BOOLEAN_LENGTH_IN_BYTES;
			if(data != null)
			{
				len += Bits.computeVarIntIntSize(data.length());
				for (int i = 0; i < data.length(); i++) {
					len += getVarDataSizeInBytes(data.charAt(i));
				}
			}
			
			return len;
		}	

		// primitive type
		public int addFloat(float data) {
			Bits.putFloat(m_data, m_pointer, data);
			m_pointer += FLOAT_LENGTH_IN_BYTES;
			return m_pointer;
		}
		
		public int addDouble(double data)
		{
			Bits.putDouble(m_data, m_pointer, data);
			m_pointer += DOUBLE_LENGTH_IN_BYTES;
			return m_pointer;
		}

		public int addBoolean(boolean data) {
			// Direct index write: a full array raises ArrayIndexOutOfBoundsException here.
			m_data[m_pointer] = data ? (byte) 1 : (byte) 0;
			++m_pointer;
			return m_pointer;
		}

		public int addByte(byte data) {
			m_data[m_pointer] = data;
			++m_pointer;
			return m_pointer;
		}

		public int addFixedShort(short data) {
			Bits.putShort(m_data, m_pointer, data);
			m_pointer += SHORT_LENGTH_IN_BYTES;
			return m_pointer;
		}

		public int addVarShort(short data) {
			// Bits returns the position after the varint, since its width depends on the value.
			m_pointer = Bits.putVarIntInt(m_data, m_pointer, data);
			return m_pointer;
		}

		public int addFixedChar(char ch) {
			Bits.putChar(m_data, m_pointer, ch);
			m_pointer += CHARACTER_LENGTH_IN_BYTES;
			return m_pointer;
		}

		public int addVarChar(char ch) {
			m_pointer = Bits.putVarIntInt(m_data, m_pointer, ch);
			return m_pointer;
		}

		public int addFixedInt(int data) {
			Bits.putInt(m_data, m_pointer, data);
			m_pointer += INTEGER_LENGTH_IN_BYTES;
			return m_pointer;
		}

		public int addVarInt(int data) {
			m_pointer = Bits.putVarIntInt(m_data, m_pointer, data);
			return m_pointer;
		}

		public int addFixedLong(long data) {
			Bits.putLong(m_data, m_pointer, data);
			m_pointer += LONG_LENGTH_IN_BYTES;
			return m_pointer;
		}

		public int addVarLong(long data) {
			m_pointer = Bits.putVarIntLong(m_data, m_pointer, data);
			return m_pointer;
		}

		public int addFixedByteArray(byte[] data, int startIndex, int dataLength)
		{
			//Null strategy
			if(data == null){
				// A null array is written as the single flag byte 0, with no length tag after it.
				return addBoolean(false);
			}
			addBoolean(true);
			// The length tag comes before the payload so getFixedByteArray knows how many bytes to
			// copy.
			addFixedInt(dataLength); //Tag
			// Copies dataLength bytes taken from startIndex; a zero length writes only the flag
			// and the tag.
			if(dataLength != 0) System.arraycopy(data, startIndex, m_data, m_pointer, dataLength);
			m_pointer += dataLength;
			
			return m_pointer;
		}
			
		public int addVarByteArray(byte[] data, int startIndex, int dataLength)
		{
			//Null strategy
			if(data == null){
				return addBoolean(false);
			}
			addBoolean(true);
			addVarInt(dataLength); //Tag
			if(dataLength != 0) System.arraycopy(data, startIndex, m_data, m_pointer, dataLength);

			m_pointer += dataLength;
			return m_pointer;
		}
		
		public int addFixedByteArray(byte[] data, int dataLength)
		{
			return addFixedByteArray(data, 0, dataLength);
		}
			
		public int addVarByteArray(byte[] data, int dataLength)
		{
			return addVarByteArray(data, 0, dataLength);
		}
		
		// Entire byte[]
		public int addFixedByteArray(byte[] data) {
			// For null the length is 0, but the null check inside the three-argument form writes
			// only the flag byte.
			return addFixedByteArray(data, 0, (data==null)?0:data.length);	
		}
	
		public int addVarByteArray(byte[] data) {
			return addVarByteArray(data, 0, (data==null)?0:data.length);	
		}
	
		public int addFixedCharArray(char[] data) {			
			//Null strategy
			if(data == null){
				return addBoolean(false);
			}
			addBoolean(true);
			// Chars follow the tag as 2-byte fixed values, one per element.
			addFixedInt(data.length); //Tag
			
			for (char aData : data) {
				addFixedChar(aData);
			}
		
			return m_pointer;
		}
		
		public int addVarCharArray(char[] data) {			
			//Null strategy
			if(data == null){
				return addBoolean(false);
			}
			addBoolean(true);
			// Each char is written as its own varint after the varint length.
			addVarInt(data.length); //Tag
			
			for (char aData : data) {
				addVarChar(aData);
			}
			
			return m_pointer;
		}
	
		// String
		public int addFixedString(String data) 
		{
			//Null strategy
			if(data == null){
				return addBoolean(false);
			}			
			addBoolean(true);
			
			// Same bytes as addFixedCharArray on the String's chars, so either getFixedString or
			// getFixedCharArray can read this back.
			addFixedInt(data.length()); //Tag
			for(int i = 0; i< data.length(); i++)
			{
			   addFixedChar(data.charAt(i));
			}
		
			return m_pointer;
		}	
		
		public int addVarString(String data) 
		{
			//Null strategy
			if(data == null){
				return addBoolean(false);
			}			
			addBoolean(true);
			
			addVarInt(data.length()); //Tag
			for(int i = 0; i< data.length(); i++)
			{
			   addVarChar(data.charAt(i));
			}
		
			return m_pointer;
		}	
	}

	/**
	 * Reads the layout written by ByteArrayOutputCursor, advancing m_pointer the same way the
	 * writer did.
	 */
	public static class ByteArrayInputCursor
	{
		byte[] m_data;
		int m_pointer;
		
		public ByteArrayInputCursor(byte[] data)
		{
			this.m_data = data;
		}
		
		public ByteArrayInputCursor(byte[] data, int index)
		{
			this.m_data = data;
			this.m_pointer = index;
		}
		
		public float getFloat() {
			float f = Bits.getFloat(m_data, m_pointer);
			m_pointer += FLOAT_LENGTH_IN_BYTES;
			return f;
		}
		
		public double getDouble()
		{
			double d = Bits.getDouble(m_data, m_pointer);
			m_pointer += DOUBLE_LENGTH_IN_BYTES;
			return d;
		}
		
		public boolean getBoolean() {
			// Any non-zero byte reads as true, although the writer only emits 1.
			boolean b = (m_data[m_pointer] != 0);
			++m_pointer;
			return b;
		}

		public byte getByte() {
			byte b = m_data[m_pointer];
			++m_pointer;
			return b;
		}

		public short getFixedShort() {
			short s = Bits.getShort(m_data, m_pointer);
			m_pointer += SHORT_LENGTH_IN_BYTES;
			return s;
		}

		public int getVarShort() {
			int[] i = Bits.getVarIntInt(m_data, m_pointer);
			m_pointer = i[1];
			// The varint is narrowed to short and then widened to int, so a negative short written
			// by addVarShort comes back negative.
			return (short) (i[0]);
		}

		public int getFixedInt() {
			int i = Bits.getInt(m_data, m_pointer);
			m_pointer += INTEGER_LENGTH_IN_BYTES;
			return i;
		}

		public int getVarInt() {
			int[] i = Bits.getVarIntInt(m_data, m_pointer);
			m_pointer = i[1];
			return i[0];
		}

		public char getFixedChar() {
			char i = Bits.getChar(m_data, m_pointer);
			m_pointer += CHARACTER_LENGTH_IN_BYTES;
			return i;
		}

		public char getVarChar() {
			int[] i = Bits.getVarIntInt(m_data, m_pointer);
			m_pointer = i[1];
			return (char) i[0];
		}

		public long getFixedLong() {
			long l = Bits.getLong(m_data, m_pointer);
			m_pointer += LONG_LENGTH_IN_BYTES;
			return l;
		}

		public long getVarLong() {
			long[] l = Bits.getVarIntLong(m_data, m_pointer);
			// Bits returns the new position inside a long array, so it is narrowed back to int.
			m_pointer = (int) l[1];
			return l[0];
		}
		
		public static byte[] copyOfRange(byte[] source, int fromIndex, int toIndex)
		{
			// A toIndex below fromIndex gives a negative length, and the array allocation then
			// throws NegativeArraySizeException.
			int len = toIndex - fromIndex;
			byte[] res = new byte[len];
			
			System.arraycopy(source, fromIndex, res, 0, len);
			
			return res;			
		}
		
		public byte[] getFixedByteArray()
		{
			// The flag byte is read first; 0 means null, and nothing more belongs to this value.
			boolean isNull = !getBoolean();
			if(isNull) return null;
			
			int len = getFixedInt(); //Tag
			// Returns a fresh copy, so later changes to m_data do not affect the result; the
			// cursor then skips the copied bytes.
			byte[] data = copyOfRange(m_data, m_pointer, m_pointer + len);
			m_pointer += len;
			return data;		
		}
	
		public byte[] getVarByteArray()
		{
			boolean isNull = !getBoolean();
			if(isNull) return null;
			
			int len = getVarInt(); //Tag
			byte[] data = copyOfRange(m_data, m_pointer, m_pointer + len);
			m_pointer += len;
			return data;		
		}	
			
		public char[] getFixedCharArray()
		{
			boolean isNull = !getBoolean();
			if(isNull) return null;
				
			// The length tag sets the array size, and each char is then read as a 2-byte fixed
			// value.
			int len = getFixedInt();
			char[] data = new char[len];
			
			for(int i = 0; i < len; i ++)
			{
				data[i] = getFixedChar();
			}
			
			return data;		
		}	
	
		public char[] getVarCharArray()
		{
			boolean isNull = !getBoolean();
			if(isNull) return null;
				
			int len = getVarInt();
			char[] data = new char[len];
			
			for(int i = 0; i < len; i ++)
			{
				data[i] = getVarChar();
			}
			
			return data;		
		}	
	
		public String getFixedString()
		{
			// The null flag and the length are handled by the char-array reader, which returns
			// null for a null String.
			char[] data = getFixedCharArray();
			if(data == null) return null;
			
			return new String(data);		
		}

		public String getVarString()
		{
			// Same as getFixedString, but with a varint length and varint chars, mirroring
			// addVarString.
			char[] data = getVarCharArray();
			if(data == null) return null;
			
			return new String(data);		
		}		
	}	
}
