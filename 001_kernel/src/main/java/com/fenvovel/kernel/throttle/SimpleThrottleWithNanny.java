/*
 * Adds a private daemon thread that calls check() every 16 ms, so permits are refilled at the end
 * of each interval even when no caller arrives. init runs the base setup first and then starts the
 * thread. stop ends the thread and then deactivates the base throttle. A later init starts a fresh
 * thread, because stop clears the reference. isInitialized needs both this class's flag and the
 * base flag.
 */
package com.fenvovel.kernel.throttle;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleThrottleWithNanny extends SimpleThrottle
{
    /**
     * Nanny thread sleep time.
     */
    private static final int NANNY_SLEEP_TIME_IN_MILLIS = 16; 
    
    /**
     * Nanny thread.
     */
    private ThrottleNanny m_nannyThread;

    /**
     * Flag that indicates that throttle is initialized.
     */
    private boolean m_initialized;
    
    /**
     * Code that performs periodic check of throttle state.
     */
    private class ThrottleNanny extends Thread
    {
        /**
         * Status of the nanny.
         */
        private AtomicBoolean m_running = new AtomicBoolean(false);
        
        /**
         * Creates a new throttle nanny object.
         */
        public ThrottleNanny()
        {
            super("Throttle Nanny");
        }
        
        /** 
         * {@inheritDoc}
         */
        @Override
        public void run()
        {
            // The loop ends when the running flag is cleared, when the thread is interrupted
            // before a check, or when it is interrupted during the sleep; finally always leaves
            // the flag false.
            try
            {
                m_running.set(true);
                while (m_running.get())
                {
                    if (!Thread.interrupted())
                    {
                        check();
                    }
                    else
                    {
                        return; // exit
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
            finally
            {
                m_running.set(false);
            }
        }
    }
    
    /**
     * Starts Nanny thread.
     */
    private synchronized void startNanny()
    {
        // A repeated init keeps the thread that is already running instead of starting a second
        // one.
        if (m_nannyThread == null)
        {
            m_nannyThread = new ThrottleNanny();
            // This is priority 8 under the standard maximum of 10, so refills are not delayed much
            // by busier threads.
            m_nannyThread.setPriority(Thread.MAX_PRIORITY - 2);
            // don't let hanging nanny threads prevent JVM from shutdown
            m_nannyThread.setDaemon(true);
            m_nannyThread.start();
        }
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public synchronized void stop()
    {
        if (m_nannyThread != null)
        {
            // Clearing the flag stops the loop at its next test, and the interrupt wakes a thread
            // that is sleeping.
            m_nannyThread.m_running.set(false);
            m_nannyThread.interrupt();
            m_nannyThread = null;
        }
        super.stop(); // stop base class
    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public synchronized void init(int numberOfPermits, long timeIntervalInSecs)
    {
        super.init(numberOfPermits, timeIntervalInSecs);
        startNanny();
        // The flag is set last, so isInitialized stays false until the nanny has been started.
        m_initialized = true;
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
