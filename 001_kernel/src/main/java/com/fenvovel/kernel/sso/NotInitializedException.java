package com.fenvovel.kernel.sso;

/**
 * <code>NotInitializedException</code> represents a failure to initialize the SSO token manager
 */
public class NotInitializedException extends Exception {
    public NotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotInitializedException(String message) {
        super(message);
    }
}
