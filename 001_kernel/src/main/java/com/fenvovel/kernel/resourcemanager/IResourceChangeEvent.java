package com.fenvovel.kernel.resourcemanager;

/**
 * Interface <code>IResourceChangeEvent</code> defines the 
 * interface for IResourceChangeProvider to fire a resource change event.
 */
public interface IResourceChangeEvent
{
    /**
     * Returns key for the resource that has been changed
     */
    String getChangedResourceKey();


    /**
     * Returns the resource change provider that fires this event
     */
    IResourceChangeProvider getSource();


    /**
     * Flag indicating whether ALL resources have been changed.
     * <li>TRUE if ALL resources have been changed
     * <li>FALSE if only specified resource has been changed
     */
    boolean allResourcesChaged();
}
