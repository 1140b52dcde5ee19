package com.fenvovel.kernel.dal2;

/**
 * Thrown when a problem occurs whilst updating an entity.
 *
 */
public class UpdateException extends DALException {

    /**
     * Default constructor
     */
    public UpdateException() {
        // Both flags are false, and there is no message or cause.
        super();
    }

	/**
	 * UpdateException constructor
	 *
	 * @param message                 the leading error message
	 */
	public UpdateException(final String message) {
		// A failure described only by its message is flagged as neither a data-source nor a
		// unique-constraint problem.
		super(false, false, message);
	}

	/**
	 * UpdateException constructor
	 *
	 * @param dataSourceException     whether or not this is a problem with the user's interaction with
	 *                                the data source, eg attempting to create a row in a table that
	 *                                doesn't exist or create a column in a table that doesn't have such a field.
	 * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
	 *                                          constraint violation in the underlying database
	 * @param message                 the leading error message
	 * @param cause                   the trailing error message that will occur at the bottom of the
	 *                                stack trace
	 */
	public UpdateException(final boolean dataSourceException,
		                      final boolean uniqueConstraintViolationException,
		                      final String message,
		                      final Throwable cause) {
		// Unlike FinderException and RemoveException, an update can report a unique-constraint
		// violation, such as a changed key colliding with an existing row.
		super(dataSourceException, uniqueConstraintViolationException, message, cause);
	}

	/**
	 * UpdateException constructor
	 *
	 * @param dataSourceException     whether or not this is a problem with the user's interaction with
	 *                                the data source, eg attempting to create a row in a table that
	 *                                doesn't exist or create a column in a table that doesn't have such a field.
	 * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
	 *                                          constraint violation in the underlying database
	 * @param message                 the leading error message
	 */
	public UpdateException(final boolean dataSourceException,
		                      final boolean uniqueConstraintViolationException,
		                      final String message) {
		// A null message leaves getMessage returning null.
		super(dataSourceException, uniqueConstraintViolationException, message);
	}

	/**
	 * UpdateException constructor
	 *
	 * @param dataSourceException     whether or not this is a problem with the user's interaction with
	 *                                the data source, eg attempting to create a row in a table that
	 *                                doesn't exist or create a column in a table that doesn't have such a field.
	 * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
	 *                                          constraint violation in the underlying database
	 * @param cause                   the trailing error message that will occur at the bottom of the
	 *                                stack trace
	 */
	public UpdateException(final boolean dataSourceException,
		                      final boolean uniqueConstraintViolationException,
		                      final Throwable cause) {
		// With no message, getMessage falls back to the cause's toString when the cause is
		// non-null.
		super(dataSourceException, uniqueConstraintViolationException, cause);
	}

	/**
	 * UpdateException constructor
	 *
	 * @param dataSourceException     whether or not this is a problem with the user's interaction with
	 *                                the data source, eg attempting to create a row in a table that
	 *                                doesn't exist or create a column in a table that doesn't have such a field.
	 * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
	 *                                          constraint violation in the underlying database
	 */
	public UpdateException(final boolean dataSourceException,
		                      final boolean uniqueConstraintViolationException) {
		// Carries only the two flags, with no message and no cause.
		super(dataSourceException, uniqueConstraintViolationException);
	}


}
