package com.fenvovel.kernel.throttle;

/**
 * Internal permit class.
 */
class Permit
{
     
    /**
     * Number of permits.
     */
    private final int m_numberOfPermits;
    
    /**
     * True if the permit is granted.
     */
    private final boolean m_granted;
    
    /**
     * Expiration time in nanos.
     */
    private final long m_expirationTimeInNanos;
    
    /**
     * Creates a new permit.
     * @param granted - true if permit is granted.
     * @param numberOfPermits - number of permits.
     * @param expirationTimeInNanos - expiration time in nanos.
     */
    Permit(boolean granted, int numberOfPermits, long expirationTimeInNanos)
    {
        m_numberOfPermits = numberOfPermits;
        m_granted = granted;
        m_expirationTimeInNanos = expirationTimeInNanos;
    }
    
    /**
     * Returns true if the permit is granted.
     * @return true if the permit is granted.
     */
    public boolean isGranted()
    {
        return m_granted;
    }
    
    /**
     * Returns true if the permit is expired.
     * @return true if the permit is expired.
     */
    public boolean isExpired()
    {
        return System.nanoTime() - m_expirationTimeInNanos > 0;
    }
    
    /**
     * Returns number of permits.
     * @return number of permits.
     */
    public int getNumberOfPermits()
    {
        return m_numberOfPermits;
    }
}
