package com.fenvovel.kernel.security;

/**
 * <code>DigestException</code> represents a failure to build or check a digest envelope
 */
public class DigestException extends Exception {
    public DigestException(String message, Throwable cause) {
        super(message, cause);
    }

    public DigestException(String message) {
        super(message);
    }

    public DigestException(Throwable cause) {
        super(cause);
    }
}
