package com.fenvovel.kernel.resourcemanager.provider;

import com.fenvovel.kernel.resourcemanager.IResourceChangeProvider;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;

import java.io.IOException;

/**
 * Common contract for resource sources. Change notification comes from IResourceChangeProvider.
 */
public interface IResourceProvider extends IResourceChangeProvider {

    /**
     * Gets the Resource for the Resource Path and Resource File
     *
     * @throws ResourceNotFoundException
     */
    public Resource getResource(String resourcePath, String resourceFile) throws ResourceNotFoundException;


    /**
     * Constructs unique identifier of the resource
     */
    public String getResourceKey(String resourcePath, String resourceFile);


    /**
     * Only some implementations write. The read-only providers here throw
     * UnsupportedOperationException.
     */
    public void saveResource(String resourcePath, String resourceFile, Resource resource) throws IOException;


    /**
     * Removes ALL resources
     */
    public void flush();

    /**
     * Removes all resources with the same directory and its subdirectories
     */
    public void flush(String resourcePath);


    public void scheduleCheckForModification(int interval);

    public void cancelCheckForModifications();
}
