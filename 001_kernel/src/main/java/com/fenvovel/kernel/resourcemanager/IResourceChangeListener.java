package com.fenvovel.kernel.resourcemanager;

/**
 * Interface <code>IResourceChangeListener</code> defines a single method to 
 * get a notification that a resource change event has been fired.
 */
public interface IResourceChangeListener
{

    /**
     * Notification that a particular or all resources have been changed
     */
    void resourceChanged(IResourceChangeEvent event);
}
