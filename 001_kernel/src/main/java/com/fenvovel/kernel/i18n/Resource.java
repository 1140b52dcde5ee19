/*
 * Abstract base holding a resource type; AudioResource and MessageResource set resourceType in
 * their constructors, and getResourceType returns it.
 */
package com.fenvovel.kernel.i18n;

/**
 * 
 *    Base class for all resource types.
 * 
 */
public abstract class Resource {
    static public enum ResourceType {
        MESSAGE_RESOURCE_TYPE, IMAGE_RESOURCE_TYPE, AUDIO_RESOURCE_TYPE
    }

    protected ResourceType resourceType;

    public ResourceType getResourceType() {
        return resourceType;
    }

}
