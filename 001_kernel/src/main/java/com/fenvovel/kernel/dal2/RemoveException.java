package com.fenvovel.kernel.dal2;

/**
 * Thrown when a problem occurs whilst removing an entity.
 *
 */
public class RemoveException extends DALException {

    /**
     * Default constructor
     */
    public RemoveException() {
        // Both flags are false.
        super();
    }

    /**
     * RemoveException constructor
     *
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to delete from a table that doesn't exist or update a
     *            column in a table that doesn't have such a field.
     * @param message the leading error message
     * @param cause the trailing error message that will occur at the bottom of the stack trace
     */
    public RemoveException(final boolean dataSourceException, final String message, final Throwable cause) {
        // Every RemoveException constructor passes false for the unique-constraint flag, so
        // isUniqueConstraintViolationException is always false for removals.
        super(dataSourceException, false, message, cause);
    }

    /**
     * RemoveException constructor
     *
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to delete a row in a table that doesn't exist or update a
     *            column in a table that doesn't have such a field.
     * @param cause the trailing error message that will occur at the bottom of the stack trace
     */
    public RemoveException(final boolean dataSourceException, final Throwable cause) {
        // With no message, getMessage falls back to the cause's toString when the cause is
        // non-null.
        super(dataSourceException, false, cause);
    }

    /**
     * RemoveException constructor
     *
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to delete a column from a table that doesn't exist or drop
     *            a table that doesn't have that column.
     * @param message the message describing the exception
     */
    public RemoveException(final boolean dataSourceException, final String message) {
        super(dataSourceException, false, message);
    }

    /**
     * RemoveException constructor
     *
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to delete a table from the data source that doesn't exist
     *            or a column that doesn't have such a field.
     */
    public RemoveException(final boolean dataSourceException) {
        // Carries only the data-source flag, with no message and no cause.
        super(dataSourceException, false);
    }

}
