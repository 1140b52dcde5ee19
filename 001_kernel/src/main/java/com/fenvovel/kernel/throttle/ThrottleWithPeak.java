package com.fenvovel.kernel.throttle;

public class ThrottleWithPeak implements Throttle {
   
    /**
     * Throttle that controls regular number of permit within time interval. 
     */
    private SimpleThrottle m_intervalThrottle;

    /**
     * Throttle that controls peak number of permits for a smaller interval within regular interval.
     */
    private SimpleThrottle m_peakThrottle;
    
    /**
     * Flag that indicates that throttle is initialized.
     */
    private boolean m_initialized;
    
    /**
     * Initializes the regular and the peak throttles.
     */
    public synchronized void init(
        int numberOfPermits, 
        long timeIntervalInSecs, 
        int peakNumberOfPermits,
        long peakTimeIntervalInSecs)
    {
        if (numberOfPermits <= 0)
        {
            throw new IllegalArgumentException("Regular number of permits must be greater than zero.");
        }
        if (timeIntervalInSecs <= 0)
        {
            throw new IllegalArgumentException("Regular time interval must be greater than zero.");
        }
        if (peakNumberOfPermits <= 0)
        {
            throw new IllegalArgumentException("Peak number of permits must be greater than zero.");
        }
        if (peakTimeIntervalInSecs <= 0)
        {
            throw new IllegalArgumentException("Peak time interval must be greater than zero.");
        }
        if (peakTimeIntervalInSecs >= timeIntervalInSecs) 
        {
            throw new IllegalArgumentException("Peak time interval must be less than regular time interval.");
        }
        double peakThroughput = (double)peakNumberOfPermits/peakTimeIntervalInSecs;
        double regularThroughput = (double)numberOfPermits/timeIntervalInSecs;
        if (peakThroughput <= regularThroughput)
        {
            throw new IllegalArgumentException("Peak throughput must be greater than regular throughput");
        }
        if (m_intervalThrottle == null)
        {
            m_intervalThrottle = new SimpleThrottleWithSharedNanny();
        }
        m_intervalThrottle.init(numberOfPermits, timeIntervalInSecs);
        if (m_peakThrottle == null)
        {
            m_peakThrottle = new SimpleThrottleWithSharedNanny();
        }
        m_peakThrottle.init(peakNumberOfPermits, peakTimeIntervalInSecs);
        m_initialized = true;
    }
    
    /** 
     * {@inheritDoc}
     */
    public boolean acquirePermissionToProceed(long timeoutInMillis) throws InterruptedException
    {
        return acquirePermissionToProceed(1, timeoutInMillis);
    }

    /** 
     * {@inheritDoc}
     */
    public boolean acquirePermissionToProceed(int numberOfPermits, long timeoutInMillis) throws InterruptedException
    {
        long now = System.currentTimeMillis();
        
        if (!isInitialized())
        {
            throw new IllegalStateException("Throttle is not initialized. The init() method must be called.");
        }
        if (numberOfPermits < 0)
        {
            throw new IllegalArgumentException("Negative number of permits");
        }
        int maxNumberOfPermits = Math.min(
            m_intervalThrottle.getNumberOfPermitsPerInterval(), 
            m_peakThrottle.getNumberOfPermitsPerInterval());
        if (numberOfPermits > maxNumberOfPermits)
        {
            throw new IllegalArgumentException(
                "Requested number of permits " + numberOfPermits + 
                " exceeds maximum allowed value " + maxNumberOfPermits);
        }
        
        // wait time
        long waitTimeInMillis;
        if (timeoutInMillis < 0)
        {
            waitTimeInMillis = Long.MAX_VALUE;
        }
        else
        {
            waitTimeInMillis = timeoutInMillis;
        }
        
        // end of wait time
        long endWaitTime;
        if (Long.MAX_VALUE - now > waitTimeInMillis)
        {
            endWaitTime = now + waitTimeInMillis;
        }
        else
        {
            endWaitTime = Long.MAX_VALUE;
        }
        Permit peakPermit = null;
        do
        {
            // the remaining wait is clamped at zero so a passed deadline is not taken as an unlimited wait
            Permit intervalPermit = 
                m_intervalThrottle.acquirePermissionToProceedInternal(
                    numberOfPermits, 
                    Math.max(0L, endWaitTime - System.currentTimeMillis()));
            if (!intervalPermit.isGranted())
            {
                // no need to wait
                return false;
            }
            if (peakPermit == null || peakPermit.isExpired())
            {
                // we need to re-acquire peak permit only if it is expired.
                peakPermit =
                    m_peakThrottle.acquirePermissionToProceedInternal(
                        numberOfPermits,
                        Math.max(0L, endWaitTime - System.currentTimeMillis()));
            }
            if (!peakPermit.isGranted())
            {
                // return interval permit back to the throttle.
                m_intervalThrottle.returnPermit(intervalPermit);
                // no longer wait for peak permit. We can't wait forever.
                return false;
            }
            if (!intervalPermit.isExpired())
            {
                // make sure that the interval permit is not expired (in case we were waiting for too long).
                return true;
            }
        }
        while (System.currentTimeMillis() < endWaitTime);
        return false;
    }

    /**
     * Stops both throttles.
     */
    public synchronized void stop()
    {
        if (!m_initialized)
        {
            return;
        }
        m_intervalThrottle.stop();
        m_peakThrottle.stop();
    }
    
    /** 
     * Returns true if both throttles and this throttle are initialized.
     */
    protected boolean isInitialized()
    {
        return m_initialized && m_intervalThrottle.isInitialized() && m_peakThrottle.isInitialized();
    }
}
