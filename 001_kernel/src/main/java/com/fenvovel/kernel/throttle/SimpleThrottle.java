package com.fenvovel.kernel.throttle;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An instance of this class used to control the flow of a time sensitive operation (for example, a socket read operation in network applications).
 */
public class SimpleThrottle implements Throttle
{
    /**
     * Number of nanos in one second.
     */
    private static final long NANOS_IN_SECOND = 1000000000;
    
    /**
     * Should lock be fair?
     */
    private static final boolean FAIR = true;
    
    /**
     * Semaphore that controls flow.
     */
    private Semaphore m_semaphore;
    
    /**
     * Reset guard. Makes sure that not more than one reset task is running.
     */
    private AtomicBoolean m_resetGuard = new AtomicBoolean();
    
    /**
     * Marks the end of current interval.
     */
    protected AtomicLong m_intervalEndInNanos = new AtomicLong();
    
    /**
     * Time of the last check.
     */
    protected AtomicLong m_lastCheckTime = new AtomicLong();
    
    /**
     * Number of permits per interval.
     */
    private AtomicInteger m_numberOfPermits = new AtomicInteger();
    
    /**
     * Interval in seconds.
     */
    private AtomicLong m_timeIntervalInSecs=new AtomicLong();
    
    /**
     * Status of the throttle.
     */
    protected AtomicBoolean m_active = new AtomicBoolean(false);

    /**
     * Flag that indicates that a throttle is initialized. 
     */
    private boolean m_initialized;
    
    /**
     * No-arg constructor.
     */
    public SimpleThrottle()
    {
        m_semaphore = new Semaphore(0, FAIR);
    }

    /** 
     * {@inheritDoc}
     */
    public boolean acquirePermissionToProceed(long timeoutInMillis) throws InterruptedException
    {
        return acquirePermissionToProceedInternal(1, timeoutInMillis).isGranted();
    }
    
    /** 
     * {@inheritDoc}
     */
    public boolean acquirePermissionToProceed(int numberOfPermits, long timeoutInMillis) throws InterruptedException
    {
        return acquirePermissionToProceedInternal(numberOfPermits, timeoutInMillis).isGranted();
    }

    /**
     * Internal implementation of the acquirePermissionToProceed() method.
     * @param numberOfPermits - number of permits.
     * @param timeoutInMillis - timeout in millis; a negative value means waiting without limit.
     * @return the permit, granted or not.
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    Permit acquirePermissionToProceedInternal(int numberOfPermits, long timeoutInMillis) throws InterruptedException
    {
        if (!isInitialized())
        {
            throw new IllegalStateException("Throttle is not initialized. The init() method must be called.");
        }
        if (numberOfPermits < 0)
        {
            throw new IllegalArgumentException("Negative number of permits");
        }
        if (!isActive())
        {
            return new Permit(true, numberOfPermits, Long.MAX_VALUE);
        }
        if (numberOfPermits > m_numberOfPermits.get())
        {
            throw new IllegalArgumentException("Requested number of permits " + numberOfPermits
                   + " exceeds maxsimum allowed value " + m_numberOfPermits.get());
        }
        try
        {
            check();
            long waitTimeInMillis;
            if (timeoutInMillis < 0)
            {
                waitTimeInMillis = Long.MAX_VALUE;
            }
            else
            {
                waitTimeInMillis = timeoutInMillis;
            }
            // The wait is cut at the end of the interval, where check() refills the permits, so a
            // waiter is not left behind when no other call comes to refill them.
            long waitEndInMillis = System.currentTimeMillis() + Math.min(waitTimeInMillis, Long.MAX_VALUE / 2);
            boolean granted;
            do
            {
                long intervalLeftInMillis = (m_intervalEndInNanos.get() - System.nanoTime()) / 1000000 + 1;
                granted = m_semaphore.tryAcquire(numberOfPermits,
                    Math.max(0L, Math.min(waitEndInMillis - System.currentTimeMillis(), intervalLeftInMillis)),
                    TimeUnit.MILLISECONDS);
                if (!granted)
                {
                    check();
                }
            }
            while (!granted && isActive() && System.currentTimeMillis() < waitEndInMillis);
            return new Permit(granted,
                              numberOfPermits, 
                              m_intervalEndInNanos.get());
        }
        finally
        {
            check(); // do one more check in case.
        }
    }
    
    /**
     * Checks if any action should be taken within the throttle. 
     */
    protected void check()
    {
        if (!isActive())
        {
            return;
        }
        if (m_resetGuard.compareAndSet(false, true))
        {
            try
            {
                checkHook(); // ignore any exceptions.
            }
            catch (Throwable e)
            {
            }
            final long nanoTime = System.nanoTime();
            if (nanoTime > m_intervalEndInNanos.get() || m_lastCheckTime.get() > nanoTime) // second condition
            // covers the timer going backwards
            {
                synchronized (this)
                {
                // double check if while we were waiting for a lock somebody else already make an update.
                    if (nanoTime > m_intervalEndInNanos.get()
                            || m_lastCheckTime.get() > nanoTime)
                    {
                        m_semaphore.drainPermits();
                        m_intervalEndInNanos.set(nanoTime + m_timeIntervalInSecs.get() * NANOS_IN_SECOND);
                        m_semaphore.release(m_numberOfPermits.get());
                    }
                }
            }
            m_lastCheckTime.set(nanoTime);
            m_resetGuard.set(false);
        }
    }
    
    /**
     * Returns permit into throttle. This method is invoked by ThrottleWithPeak.
     * @param permit - permit.
     */
    void returnPermit(Permit permit)
    {
        if (!permit.isExpired())
        {
            m_semaphore.release(permit.getNumberOfPermits());
        }
    }
    
   /**
     * Initializes or reconfigures the throttle and activates it.
     * @param numberOfPermits - number of permits per interval.
     * @param timeIntervalInSecs - interval in seconds.
     */
    public synchronized void init(int numberOfPermits, long timeIntervalInSecs)
    {
        if (numberOfPermits <= 0)
        {
            throw new IllegalArgumentException("Number of permits must be greater than zero.");
        }
        if (timeIntervalInSecs <= 0)
        {
            throw new IllegalArgumentException("Time interval must be greater than zero.");
        }
        if (!isActive())
        {
            // permits left from before a stop are dropped, so a new init starts from a full count only
            m_semaphore.drainPermits();
            m_numberOfPermits.set(0);
            m_timeIntervalInSecs.set(0);
        }
        if (timeIntervalInSecs != m_timeIntervalInSecs.get())
        {
            long oldTimeIntervalInSecs = m_timeIntervalInSecs.get();
            m_timeIntervalInSecs.set(timeIntervalInSecs);
            if (isActive()) 
            {
                long adjustment = (m_timeIntervalInSecs.get() - oldTimeIntervalInSecs) * NANOS_IN_SECOND;
                m_intervalEndInNanos.set(m_intervalEndInNanos.get() + adjustment);
            } 
            else
            {
                m_intervalEndInNanos.set(System.nanoTime() + m_timeIntervalInSecs.get() * NANOS_IN_SECOND);
            }
        }
        if (numberOfPermits != m_numberOfPermits.get())
        {
            int oldNumberOfPermits = m_numberOfPermits.get();
            m_numberOfPermits.set(numberOfPermits);
            if (m_numberOfPermits.get() > oldNumberOfPermits)
            {
                m_semaphore.release(m_numberOfPermits.get() - oldNumberOfPermits);
            }
            else
            {
                consumeAvailablePermits(oldNumberOfPermits - m_numberOfPermits.get());
            }
        }
        m_active.set(true);
        m_initialized = true;
    }

    /**
     * Used to reduce max permits count. This is done by consuming available permits and not returning them back to the pool.
     */
    private synchronized void consumeAvailablePermits(int permitsToConsume) 
    {
        int remainingPermitsToConsume = Math.min(permitsToConsume, m_semaphore.availablePermits());
        while (remainingPermitsToConsume>0 && !m_semaphore.tryAcquire(remainingPermitsToConsume))
        {
            remainingPermitsToConsume = Math.min(remainingPermitsToConsume, m_semaphore.availablePermits());
        }
    }
    
    /**
     * Deactivates the throttle.
     */
    public synchronized void stop()
    {
        m_active.set(false);
    }
    
    /**
     * Returns number of permits per interval.
     * @return number of permits per interval.
     */
    public int getNumberOfPermitsPerInterval()
    {
        return m_numberOfPermits.get();
    }
    
    /**
     * Returns interval in seconds.
     * @return interval in seconds.
     */
    public long getThrottleIntervalInSecs()
    {
        return m_timeIntervalInSecs.get();
    }
    
    /**
     * Returns true if the throttle is active.
     * @return true if the throttle is active.
     */
    protected boolean isActive()
    {
        return m_active.get();
    }

    /**
     * Checks if the throttle should do anything. 
     */
    protected void checkHook()
    {
    }

    /**
     * Returns true if the throttle is initialized.
     * @return true if the throttle is initialized.
     */
    protected boolean isInitialized()
    {
        return m_initialized;
    }
}
