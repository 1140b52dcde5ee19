package com.fenvovel.kernel.security;

import com.fenvovel.kernel.util.TimeDateUtils;

import java.util.Date;

/**
 * <code>AbstractToken</code> represents base implementation of the {@link Token} interface.
 *
 */
abstract public class AbstractToken implements Token {

    private long m_creationTimeInMillis;
    private long m_expirationTimeInMillis;

    /**
     * Creates an instance of <code>AbstractToken</code>.
     * Protected constructor for subclasses to override
     * Constructs a token using specified creation and expiration dates
     *
     * @param creationTime   creation date. Must not be null
     * @param expirationTime expiration date. Must not be null
     */
    protected AbstractToken(Date creationTime, Date expirationTime) {
        m_creationTimeInMillis = creationTime.getTime();
        m_expirationTimeInMillis = expirationTime.getTime();
    }

    /**
     * Creates an instance of <code>AbstractToken</code>.
     * Protected constructor for subclasses to call.
     * Constructs token using creation date now and specified lifeTime in seconds
     *
     * @param lifeTimeInSeconds lifetime of token in seconds
     */
    protected AbstractToken(long lifeTimeInSeconds) {
        m_creationTimeInMillis = new Date().getTime();
        m_expirationTimeInMillis = m_creationTimeInMillis + lifeTimeInSeconds * 1000L;
    }

    /**
     * Creates an instance of <code>AbstractToken</code>.
     * Protected constructor for subclasses to call.
     * Constructs a token using specified creation date and lifetime in seconds
     *
     * @param creationTime      creation date. Must not be null
     * @param lifeTimeInSeconds lifetime of token in seconds
     */
    protected AbstractToken(Date creationTime, long lifeTimeInSeconds) {
        this(creationTime, TimeDateUtils.getExpirationTime(creationTime, lifeTimeInSeconds));
    }

    /**
     * Creates an instance of <code>AbstractToken</code>.
     * Protected constructor for subclasses to call.
     * Constructs a token using creation date now and specified expiration time
     *
     * @param expirationTime expiration time
     */
    protected AbstractToken(Date expirationTime) {
        this(new Date(), expirationTime);
    }

    /**
     * Creates an instance of <code>AbstractToken</code>.
     * Protected constructor for subclasses to call.
     * Constructs a token with creationTime=now and expirationTime=max_date
     */
    protected AbstractToken() {
        this(new Date(), new Date(Long.MAX_VALUE));
    }

    /* (non-Javadoc)
    * @see com.fenvovel.kernel.security.Token#getCreationTime()
    */
    public Date getCreationTime() {
        return new Date(m_creationTimeInMillis);
    }

    /* (non-Javadoc)
    * @see com.fenvovel.kernel.security.Token#getExpirationTime()
    */
    public Date getExpirationTime() {
        return new Date(m_expirationTimeInMillis);
    }

    public void setCreationTime(Date creationTime) {
        m_creationTimeInMillis = creationTime.getTime();
    }

    public void setExpirationTime(Date expirationTime) {
        m_expirationTimeInMillis = expirationTime.getTime();
    }

}
