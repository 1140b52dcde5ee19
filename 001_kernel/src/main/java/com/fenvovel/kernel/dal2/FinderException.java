package com.fenvovel.kernel.dal2;

/**
 * An exception that can be thrown when dealing with finder methods.
 *
 */
public class FinderException extends DALException {

    /**
     * Default constructor
     */
    public FinderException() {
        // Both flags are false.
        super();
    }

    /**
     * Finder exception constructor
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to update a column in a table that doesn't have such a
     *            field.
     * @param message the leading error message
     * @param cause the trailing error message that will occur at the bottom of the stack trace
     */
    public FinderException(final boolean dataSourceException, final String message, final Throwable cause) {
        // Every FinderException constructor passes false for the unique-constraint flag, so
        // isUniqueConstraintViolationException is always false for finder failures.
        super(dataSourceException, false, message, cause);
    }

    /**
     * Finder exception constructor
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to delete a columm from a table that doesn't have that
     *            column.
     * @param message the message describing the exception
     */
    public FinderException(final boolean dataSourceException, final String message) {
        super(dataSourceException, false, message);
    }

    /**
     * Finder exception constructor
     * 
     * @param message the message describing the exception
     */
    public FinderException(final String message) {
        // Flagged as neither a data-source nor a unique-constraint problem.
        super(false, false, message);
    }

    /**
     * Finder exception constructor
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to delete a columm from a table that doesn't have that
     *            column.
     * @param cause the trailing error message that will occur at the bottom of the stack trace
     */
    public FinderException(final boolean dataSourceException, final Throwable cause) {
        // With no message, getMessage falls back to the cause's toString when the cause is
        // non-null.
        super(dataSourceException, false, cause);
    }

    /**
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or create a
     *            column in a table that doesn't have such a field.
     */
    public FinderException(final boolean dataSourceException) {
        super(dataSourceException, false);
    }

}
