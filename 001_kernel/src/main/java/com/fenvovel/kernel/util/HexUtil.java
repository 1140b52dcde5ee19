package com.fenvovel.kernel.util;

import java.util.Arrays;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * A set of HEX utility methods.
 */
public final class HexUtil
{
	/** private constructor to prevent instance creation */
    private HexUtil()
    {
    }

    
    /**
     * Validate if the char is a valid HEX char and return the decimal value.
     * @param hex the HEX char
     * @return the decimal value of the char
     * @throws IllegalArgumentException if this is not a valid HEX char
     */
	private static int intValue(char hex) throws IllegalArgumentException{
		int ret = 0;
		if( hex>='0' && hex<='9' ) ret = hex - '0';
		else if( hex>='A' && hex<='F' ) ret = hex - 'A' + 10;
		else if( hex>='a' && hex<='f' ) ret = hex - 'a' + 10;
		else throw new IllegalArgumentException("The char '"+hex+"' is not a valid HEX char.");
		return ret;
	}
	
    
    /**
     * Get the signed byte value from the given HEX string.
     * @param first the first hex char
     * @param second the second hex char
     * @return the byte value of the 2 chars
	 * @throws IllegalArgumentException if one of the input parameter is not a valid HEX char
     */
    public static byte byteValue(char first, char second) throws IllegalArgumentException
    {
    	int ret = 0;
    	ret = intValue(first);
    	ret *= 0x10;
    	ret += intValue(second);
    	
    	return (byte)((ret) & 0xff);
    }

    
    /**
     * Get the Long value from a byte buffer.
     * @param buffer the byte buffer
     * @param begPos the begin position of the buffer to be considered
     * @param endPos the end position of the buffer to be considered 
     * @return the Long value
     */
    public static Long getLong(byte[] buffer, int begPos, int endPos)
    {
    	long ret = 0;
    	
    	for( int i=begPos, t=0; i<buffer.length && i<endPos && t<8; i++, t++){
        	ret *= 256;
        	if( buffer[i]>=0 ){
        		ret += buffer[i];
        	}else{
        		ret += ((long)256) + buffer[i];
        	}
    	}
    	return ret;
    }
    

    /**
     * Get the byte array from a specified long value (big endian)
     * @param value the long value
     * @return the byte array
     */
    public static byte[] getBytes(long value)
    {
    	byte[] ret = new byte[8];
    	
    	long high = value >> 32;
    	long low = value & 0xffffffff;
    	
    	ret[0] = (byte)((high & 0xff000000) >> 24);
    	ret[1] = (byte)((high & 0x00ff0000) >> 16);
    	ret[2] = (byte)((high & 0x0000ff00) >>  8);
    	ret[3] = (byte)((high & 0x000000ff)      );
    	ret[4] = (byte)((low & 0xff000000) >> 24);
    	ret[5] = (byte)((low & 0x00ff0000) >> 16);
    	ret[6] = (byte)((low & 0x0000ff00) >>  8);
    	ret[7] = (byte)((low & 0x000000ff)      );
    	
    	return ret;
    }

    /**
     * copy bytes from the source byte buffer to the destination byte buffer
     * @param dest the destination byte array
     * @param src the source byte array
     * @param offsetDst the offset constant in the destination byte array
     * @param offsetSrc the offset constant in the source byte array 
     * @param size the size of the bytes to be extracted
     * @return the actual bytes copied to the destination
     */
    public static int copyBytes( byte[] dest, byte[] src, int offsetDst, int offsetSrc, int size ){
    	int theSize = size;
    	if( theSize + offsetDst > dest.length ) theSize = dest.length - offsetDst;
    	if( theSize + offsetSrc > src.length ) theSize = src.length - offsetSrc;
    	System.arraycopy(src, offsetSrc, dest, offsetDst, theSize);
    	return theSize;
    }
    
    
    /***
     * Make a comparison of the 2 specified byte arrays
     * @param dest the first byte array
     * @param src the second byte array
     * @return "true" if both has the same elements, or "false" otherwise
     */
    public static boolean matchBytes( byte[] dest, byte[] src )
    {
    	return Arrays.equals(dest, src);
    }


    /**
     * Get the base64 decoded byte array from a base 64 encoded string.
     * If the base64 encoded string is invalid, and empty array will be returned.
     * @param src the base64 encoded string
     * @return the byte array
     */
    public static byte[] decodeBase64(String src)
    {
    	byte[] buffer = src.getBytes();
    	if( Base64.isArrayByteBase64(buffer) ){
    		return Base64.decodeBase64(buffer);
    	}else{
    		return new byte[0];
    	}
    }


    /**
     * Get the decoded byte array from a HEX based encoded string.
     * If the hex encoded string is invalid, and empty array will be returned.
     * @param src the hex encoded string
     * @return the byte array
     */
    public static byte[] decodeHex(String src)
    {
    	char[] buffer = src.toCharArray();
    	try {
			return Hex.decodeHex(buffer);
		} catch (DecoderException e) {
			return new byte[0];
		}
    }

    
    /**
     * Get the base64 encoded string from the specified byte array
     * @param src the byte array
     * @return the base64 encoded string
     */
    public static String encodeBase64(byte [] src)
    {
        return new String (Base64.encodeBase64(src));
    }


    /**
     * Get the hex based encoded string from the specified byte array
     * @param src the byte array
     * @return the hex based encoded string
     */
    public static String encodeHex(byte [] src)
    {
        return new String(Hex.encodeHex(src));
    }

}
