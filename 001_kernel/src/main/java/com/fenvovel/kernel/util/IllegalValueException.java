package com.fenvovel.kernel.util;

/**
 * Thrown when a configuration value is missing or cannot be read as the type asked for.
 */
public class IllegalValueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalValueException(String message) {
        super(message);
    }

    public IllegalValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
