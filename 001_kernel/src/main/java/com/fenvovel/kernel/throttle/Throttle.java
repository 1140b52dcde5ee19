package com.fenvovel.kernel.throttle;

/**
 * An instance of this class used to control the flow of a time sensitive operation (for example, a socket read operation in network applications).
 */
public interface Throttle
{
    /**
     * Checks if operation can proceed. If configured limit is exceeded this method will wait until the limit resets or time-out occurs.
     * @param timeoutInMillis max time that the method can wait for permission to proceed. A negative timeout
     * means waiting without limit.
     * @return true if operation is allowed false otherwise.
     * @throws InterruptedException - thrown when thread that is waiting for permission to proceed is interrupted.
     */
    public boolean acquirePermissionToProceed(long timeoutInMillis) throws InterruptedException;
    
    /**
     * Checks if operation can proceed. If configured limit is exceeded this method will wait until the limit resets or time-out occurs.
     * @param numberOfPermits - number of permits for this operation.
     * @param timeoutInMillis max time that the method can wait for permission to proceed. A negative timeout
     * means waiting without limit.
     * @return true if operation is allowed false otherwise.
     * @throws InterruptedException - thrown when thread that is waiting for permission to proceed is interrupted.
     */
    public boolean acquirePermissionToProceed(int numberOfPermits, long timeoutInMillis) throws InterruptedException;
    
}
