/*
 * Shares one static daemon thread among all instances; every 16 ms it calls check() on each
 * throttle held in a static concurrent map. init registers the instance after the base setup, and
 * stop removes it before deactivating the base throttle. The thread is not ended by stop, even
 * when no throttles remain; it exits only when interrupted.
 */
package com.fenvovel.kernel.throttle;

import java.util.concurrent.ConcurrentHashMap;

public class SimpleThrottleWithSharedNanny extends SimpleThrottle 
{
    /**
     * Nanny thread sleep time.
     */
    private static final int NANNY_SLEEP_TIME_IN_MILLIS = 16;

    /**
     * One instance of nanny thread is used for all throttle instances.
     */
    private static Thread s_nannyThread;

    /**
     * All throttle instances currently running.
     */
    private static ConcurrentHashMap<SimpleThrottleWithSharedNanny, SimpleThrottleWithSharedNanny> s_throttles =
        new ConcurrentHashMap<SimpleThrottleWithSharedNanny, SimpleThrottleWithSharedNanny>();

    /**
     * Flag that indicates that throttle is initialized.
     */
    private boolean m_initialized;

    /**
     * Adds this throttle instance to the shared set and starts the nanny if needed.
     */
    private void addThrottle(SimpleThrottleWithSharedNanny simpleThrottleWithSharedNanny) {
        // startNanny is static synchronized, so concurrent inits on different instances still
        // create only one thread.
        startNanny();
        // The map serves as a set with each key mapped to itself, so a repeated init overwrites
        // the same entry and adds no duplicate.
        s_throttles.put(this, this);
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public synchronized void init(int numberOfPermits, long timeIntervalInSecs)
    {
        super.init(numberOfPermits, timeIntervalInSecs);
        addThrottle(this);
        // The flag is set last, so isInitialized stays false until the instance is registered with
        // the nanny.
        m_initialized = true;
    }
    
    /**
     * Start nanny thread.
     */
    private synchronized static void startNanny()
    {
        if (s_nannyThread == null)
        {
            s_nannyThread = new Thread(new Runnable() {

                /**
                 * {@inheritDoc}
                 */
                public void run()
                {
                    while (!Thread.interrupted())
                    {
                        // ConcurrentHashMap iteration tolerates throttles being added or removed
                        // during a pass, without a ConcurrentModificationException.
                        for (SimpleThrottleWithSharedNanny throttle: s_throttles.values())
                        {
                            throttle.check();
                        }
                        try
                        {
                            Thread.sleep(NANNY_SLEEP_TIME_IN_MILLIS);
                        }
                        catch (InterruptedException e)
                        {
                            return; // exit
                        }
                    }
                }

            }, "Shared Throttle Nanny");
            s_nannyThread.setPriority(Thread.MAX_PRIORITY - 2);
            s_nannyThread.setDaemon(true);
            s_nannyThread.start();
        }
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public synchronized void stop()
    {
        // Once the instance is removed, the shared thread stops checking it; check() would return
        // early anyway after the base stop.
        s_throttles.remove(this);
        super.stop();
    }
 
    /** 
     * {@inheritDoc}
     */
    @Override
    protected boolean isInitialized()
    {
        return super.isInitialized() && m_initialized;
    }
}
