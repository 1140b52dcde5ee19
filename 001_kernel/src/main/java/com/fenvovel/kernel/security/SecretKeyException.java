package com.fenvovel.kernel.security;

/**
 * <code>SecretKeyException</code> represents a failure to retrieve a secret key
 */
public class SecretKeyException extends Exception {
    public SecretKeyException() {
        super();
    }

    public SecretKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecretKeyException(String message) {
        super(message);
    }

    public SecretKeyException(Throwable cause) {
        super(cause);
    }
}
