package com.fenvovel.kernel.dal2;

/**
 * Thrown when a problem occurs whilst adding a new entity.
 *
 */
public class CreateException extends DALException {

    /**
     * Creates a CreateException with no leading message.
     */
    public CreateException() {
        // Both flags are false here, so a caller cannot tell this failure apart as a data-source
        // or unique-constraint problem.
        super();
    }

    /**
     * Creates a CreateException that includes information about a UniqueConstraintViolationException
     * if there is one.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or create a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     */
    public CreateException(final boolean dataSourceException, final boolean uniqueConstraintViolationException) {
        // Callers test isUniqueConstraintViolationException to tell a duplicate-key insert from
        // other create failures. Both flags are fixed here and cannot change later.
        super(dataSourceException, uniqueConstraintViolationException);
    }

    /**
     * Creates a CreateException that includes information about a UniqueConstraintViolationException
     * if there is one, and which is prefixed with the provided message.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or create a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     * @param message the message prefixing the stack trace
     */
    public CreateException(final boolean dataSourceException, final boolean uniqueConstraintViolationException,
            final String message) {
        // A null message is accepted, and getMessage then returns null.
        super(dataSourceException, uniqueConstraintViolationException, message);
    }

    /**
     * Creates a CreateException that includes information about a UniqueConstraintViolationException
     * if there is one, and which leaves the given cause unchanged.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or create a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     * @param cause the original cause of the problem
     */
    public CreateException(final boolean dataSourceException, final boolean uniqueConstraintViolationException,
            final Throwable cause) {
        // With no message and a non-null cause, getMessage returns the cause's toString, as with
        // Exception.
        super(dataSourceException, uniqueConstraintViolationException, cause);
    }

    /**
     * Creates a CreateException that includes information about a UniqueConstraintViolationException
     * if there is one, and which is prefixed with the provided message, and leaves the given cause
     * unchanged.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or create a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     * @param message the message prefixing the stack trace
     * @param cause the original cause of the problem
     */
    public CreateException(final boolean dataSourceException, final boolean uniqueConstraintViolationException,
            final String message, final Throwable cause) {
        // Keeps the message and the cause separately; the message is not derived from the cause.
        super(dataSourceException, uniqueConstraintViolationException, message, cause);
    }

}
