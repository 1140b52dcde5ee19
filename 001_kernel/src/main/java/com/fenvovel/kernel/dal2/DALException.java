package com.fenvovel.kernel.dal2;

import java.util.Properties;

/**
 * The base class for all checked exceptions that may be thrown by the data access layer.
 *
 */
public class DALException extends Exception {

    /**
     * Name of the field in the Properties object that contains the list of fields whose
     * implementation considers them to be a Unique constraint violator.
     */
    public static final String UNIQUE_CONSTRAINT_VIOLATOR_LIST = "unique.constraint.violator.list";

    /**
     * Head of a singly linked chain of further exceptions, null when this is the last one. Read
     * and written only inside this object's synchronized accessors.
     */
    private       DALException m_next;
    /**
     * Each exception gets its own mutable Properties, shared with every caller of getProperties.
     * Properties rejects null keys and null values.
     */
    private final Properties m_properties = new Properties();
    /**
     * Both flags are final, so they describe the failure only as it was known at construction.
     */
    private final boolean     m_dataSourceException;
    private final boolean     m_uniqueConstraintViolationException;

    /**
     * Creates the most basic DALException with no prefix for the stack trace message.
     */
    public DALException() {
        // Same as passing false for both flags.
        this(false, false);
    }

    /**
     * Creates a DALException that includes information about a
     * UniqueConstraintViolationException if there is one.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or update a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     */
    public DALException(final boolean dataSourceException, final boolean uniqueConstraintViolationException) {
        super();
        m_dataSourceException = dataSourceException;
        m_uniqueConstraintViolationException = uniqueConstraintViolationException;
    }

    /**
     * Creates a DALException that includes information about a
     * UniqueConstraintViolationException if there is one, and which is prefixed with the provided
     * message.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or update a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     * @param message the message prefixing the stack trace
     */
    public DALException(final boolean dataSourceException, final boolean uniqueConstraintViolationException, final String message) {
        // A null message leaves getMessage returning null.
        super(message);
        m_dataSourceException = dataSourceException;
        m_uniqueConstraintViolationException = uniqueConstraintViolationException;
    }

    /**
     * Creates a DALException that includes information about a
     * UniqueConstraintViolationException if there is one, and which leaves the given cause
     * unchanged.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or update a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     * @param cause the original cause of the problem
     */
    public DALException(final boolean dataSourceException, final boolean uniqueConstraintViolationException, final Throwable cause) {
        // With a non-null cause, getMessage falls back to the cause's toString.
        super(cause);
        m_dataSourceException = dataSourceException;
        m_uniqueConstraintViolationException = uniqueConstraintViolationException;
    }

    /**
     * Creates a DALException that includes information about a
     * UniqueConstraintViolationException if there is one, and which is prefixed with the message
     * and which leaves the given cause unchanged.
     * 
     * @param dataSourceException whether or not this is a problem with the user's interaction with the
     *            data source, eg attempting to create a row in a table that doesn't exist or update a
     *            column in a table that doesn't have such a field.
     * @param uniqueConstraintViolationException whether or not this problem was caused by a Unique
     *            constraint violation in the underlying database
     * @param message the message prefixing the stack trace
     * @param cause the original cause
     */
    public DALException(final boolean dataSourceException, final boolean uniqueConstraintViolationException,
            final String message, final Throwable cause) {
        super(message, cause);
        m_dataSourceException = dataSourceException;
        m_uniqueConstraintViolationException = uniqueConstraintViolationException;
    }

    /**
     * @return whether or not this problem was caused by a Unique constraint violation in the
     *         underlying database
     */
    public boolean isUniqueConstraintViolationException() {
        return m_uniqueConstraintViolationException;
    }

    /**
     * @return true if this is caused by actions taken by the user relating to their interaction with
     *         the data source
     */
    public boolean isDataSourceException() {
        return m_dataSourceException;
    }

    /**
     * Implementations are free to use this Properties field in anyway they see fit, eg under the key
     * {@link #UNIQUE_CONSTRAINT_VIOLATOR_LIST}.
     * 
     * @return the properties for the Exception
     */
    public Properties getProperties() {
        // Returns the live object, not a copy, so entries added by one holder are seen by every
        // other.
        return m_properties;
    }

    /**
     * Returns the next exception in the chain, or null if there are no more.
     * 
     * @return the next exception in the chain
     */
    public synchronized DALException getNextException() {
        return m_next;
    }

    /**
     * Adds an DALException to the end of the chain
     * 
     * @param ex the next DALException in the chain
     */
    public synchronized void setNextException(final DALException ex) {
        // Walks to the last link so that ex is appended, not inserted. With chain A->B,
        // A.setNextException(C) gives A->B->C. This takes time linear in the chain length.
        DALException theEnd = this;
        while (theEnd.m_next != null) {
            theEnd = theEnd.m_next;
        }
        // ex keeps its own next link, so a whole chain can be appended at once. A null ex leaves
        // the chain unchanged.
        theEnd.m_next = ex;
    }

}
