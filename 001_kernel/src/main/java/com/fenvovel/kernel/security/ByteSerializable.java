package com.fenvovel.kernel.security;

import java.io.IOException;

/**
 * <code>ByteSerializable</code> represents readable and writable to bytes instances.
 * 
 *
 */
public interface ByteSerializable {

	/**
	 * Restore instance from bytes. 
	 * @param token Bytes to read instance from
	 * @return Instance read from bytes
	 */
	ByteSerializable fromBytes(byte[] token) throws IOException;

	/**
	 * Represent instance as bytes. 
	 * @return Bytes representing instance
	 */
	byte[] getBytes() throws IOException;

}
