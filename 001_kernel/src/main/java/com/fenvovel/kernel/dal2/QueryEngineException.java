package com.fenvovel.kernel.dal2;

/**
 * Thrown when a query engine cannot be configured or created.
 */
public class QueryEngineException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public QueryEngineException(String message) {
        super(message);
    }

    public QueryEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
