package com.fenvovel.kernel.resourcemanager;

/**
 * Interface <code>IResourceChangeProvider</code> defines the interface
 * for any class that can provide a set of resources and alert listeners 
 * that interested resources have been changed.
 */
public interface IResourceChangeProvider
{

    /**
     * Add a resource change event listener
     */
    void addResourceChangeListener(IResourceChangeListener listener);
    
    /**
     * Notify all listeners that resources have been changed
     */
    void fireResourceChanged(IResourceChangeEvent event);

    /**
     * Remove a resource change event listener
     */
    void removeResourceChangeListener(IResourceChangeListener listener);

}
