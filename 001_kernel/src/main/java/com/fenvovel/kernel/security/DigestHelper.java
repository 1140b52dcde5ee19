/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest algorithm. An unknown algorithm, or
 * any other failure including a null string, becomes an InternalKernelError.
 */
package com.fenvovel.kernel.security;

import com.fenvovel.kernel.util.InternalKernelError;

import java.security.MessageDigest;

/**
* <code>DigestHelper</code> creates message digests of strings
*/
public final class DigestHelper {

    private DigestHelper() {}

    public static byte[] createDigest(String method, String password) {
        try {
            MessageDigest m = MessageDigest.getInstance(method);
            m.update(password.getBytes("UTF8"));
            return m.digest();
        } catch (Exception e) {
            throw new InternalKernelError("Internal Error: ", e);
        }
    }

}
