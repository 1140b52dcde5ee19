/*
 * Builds one provider from an optional writable local file provider plus other providers, and
 * serves each resource from whichever of them holds the newest copy. The local provider is asked
 * first, then each other provider in array order. A later provider replaces the current candidate
 * only when it reports the resource as newer than that candidate's timestamp. A copy that did not
 * come from the local provider is written back to it. The instance listens to every inner provider
 * and re-fires their change events as its own.
 */
package com.fenvovel.kernel.resourcemanager.provider;

import com.fenvovel.kernel.resourcemanager.IResourceChangeEvent;
import com.fenvovel.kernel.resourcemanager.IResourceChangeListener;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceChangeSupport;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;

import org.apache.log4j.Logger;

/**
 * Inner providers must have their memory cache off, so any memory caching happens only at this
 * aggregate level.
 */
class AggregatedResourceProvider extends AbstractResourceProvider implements IResourceChangeListener {

    private static final Logger logger = Logger.getLogger(AggregatedResourceProvider.class);

    /**
     * Optional; when present it is both the first source consulted and the target that copies from
     * other providers are saved into.
     */
    private final FileResourceProvider m_cachingFileResourceProvider;
    /**
     * Never null after construction; it is empty when only the caching provider was given.
     */
    private final AbstractResourceProvider[] m_otherProviders;


    public AggregatedResourceProvider(boolean memCacheEnabled, FileResourceProvider cachingFileResourceProvider,
                                      AbstractResourceProvider[] otherProviders) {
        super(memCacheEnabled);

        // The caching provider must be writable because loadResource saves copies into it, and it
        // must not cache in memory itself.
        if (cachingFileResourceProvider != null) {
            if (cachingFileResourceProvider.isMemCacheEnabled()) {
                throw new IllegalArgumentException("Memcache-enabled resource provider is not allowed");
            }
            if (!cachingFileResourceProvider.isWriteSupported()) {
                throw new IllegalArgumentException("Caching file resource provider must support write operations");
            }
        }
        m_cachingFileResourceProvider = cachingFileResourceProvider;

        // A null array is allowed only when a caching provider exists, so at least one source
        // always remains.
        if (otherProviders == null) {
            if (m_cachingFileResourceProvider == null) {
                throw new IllegalArgumentException("At least one resource provider must be specified");
            }
            m_otherProviders = new AbstractResourceProvider[0];
        } else {
            // Checks run per element in index order, and the first failing index is reported in
            // the exception message.
            for (int i = 0; i < otherProviders.length; i++) {
                if (otherProviders[i] == null) {
                    throw new IllegalArgumentException("Resource Provider #" + i + " is null");
                }
                if (otherProviders[i] instanceof AggregatedResourceProvider) {
                    throw new IllegalArgumentException("Aggregated resource provider is not allowed as an argument");
                }
                if (otherProviders[i].isMemCacheEnabled()) {
                    throw new IllegalArgumentException("Resource Provider #" + i + " is memcache-enabled. "
                            + "Memcache-enabled Resource Providers are not allowed");
                }
            }
            // Cloning gives this provider its own array, so later changes to the caller's array do
            // not alter the lookup order.
            m_otherProviders = otherProviders.clone();
        }

        // Runs after both fields are assigned, because registration reads them.
        registerListeners();
    }

    private void registerListeners() {
        if (m_cachingFileResourceProvider != null) {
            m_cachingFileResourceProvider.addResourceChangeListener(this);
        }

        for (int i = 0; i < m_otherProviders.length; i++) {
            m_otherProviders[i].addResourceChangeListener(this);
        }
    }

    protected Resource loadResource(String resourcePath, String resourceFile) throws ResourceNotFoundException {
        Resource resource = null;

        // True while the current candidate came from the caching provider; it decides at the end
        // whether a write-back is needed.
        boolean mostRecentResourceIsCached = false;

        if (m_cachingFileResourceProvider != null) {
            try {
                resource = m_cachingFileResourceProvider.loadResource(resourcePath, resourceFile);
                mostRecentResourceIsCached = true;
            } catch (ResourceNotFoundException e) {
                // A missing local copy is not fatal; the other providers are still tried.
                logger.warn("Local file not found at: "
                            + m_cachingFileResourceProvider.getFullResourcePath(resourcePath, resourceFile));
            }
        }

        for (int i = 0; i < m_otherProviders.length; i++) {

            try {
                // With no candidate yet, the provider loads directly; otherwise it loads only if
                // newer. Example: local timestamp 100, provider A reports a newer copy at 150, so
                // A's copy replaces it and the next provider is compared against 150.
                if (resource == null
                        || m_otherProviders[i].isResourceModified(resourcePath, resourceFile, resource
                                .getTimestamp())) {

                    resource = m_otherProviders[i].loadResource(resourcePath, resourceFile);
                    mostRecentResourceIsCached = false;
                }
            } catch (ResourceNotFoundException e) {
                logger.warn("Resource not found at: "
                            + m_otherProviders[i].getFullResourcePath(resourcePath, resourceFile));
            }

        }

        // Reached only when no provider, local or other, produced the resource.
        if (resource == null) {
            throw new ResourceNotFoundException("Can't load resource", this, resourcePath, resourceFile, null);
        } else if (!mostRecentResourceIsCached && m_cachingFileResourceProvider != null) {
            try {
                m_cachingFileResourceProvider.saveResource(resourcePath, resourceFile, resource);
            } catch (Exception e) {
                logger.error("Can not save local copy of the resource: " + resourcePath + "/" + resourceFile, e);
            }
        }

        return resource;
    }

    public void saveResource(String resourcePath, String resourceFile, Resource resource) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    /**
     * Makes this aggregate the event source while keeping the changed key and the all-resources
     * flag.
     */
    public void resourceChanged(IResourceChangeEvent event) {
        fireResourceChanged(new ResourceChangeSupport.ResourceChangeEvent(this, event.getChangedResourceKey(),
                event.allResourcesChaged()));
    }

    /**
     * Returns true as soon as any provider reports a newer copy, starting with the caching
     * provider. Providers that do not have the resource are skipped. The result is false when none
     * is newer, including when none has it.
     */
    protected boolean isResourceModified(String resourcePath, String resourceFile, long timestamp)
            throws ResourceNotFoundException {

        if (m_cachingFileResourceProvider != null) {
            try {
                if (m_cachingFileResourceProvider.isResourceModified(resourcePath, resourceFile, timestamp)) return true;
            } catch (ResourceNotFoundException e) {
            }
        }

        for (int i = 0; i < m_otherProviders.length; i++) {
            try {
                if (m_otherProviders[i].isResourceModified(resourcePath, resourceFile, timestamp)) return true;
            } catch (ResourceNotFoundException e) {
            }
        }
        return false;
    }

    public boolean isWriteSupported() {
        return false;
    }

    /**
     * Throws IllegalArgumentException when no loaded-resource info is recorded for the key.
     */
    public String getFullResourcePath(String resourcePath, String resourceFile) {
        String resourceKey = getResourceKey(resourcePath, resourceFile);
        ResourceInfo resourceInfo = getLoadedResourceInfo(resourceKey);
        if (resourceInfo == null)
            throw new IllegalArgumentException("Resource is not loaded. Path=" + resourcePath + " File=" + resourceFile);
        return resourceInfo.getURI().toString();
    }

    /**
     * Root directory is available only through the caching provider.
     */
    public String getResourceRootDir() {
        if (m_cachingFileResourceProvider != null) {
            return m_cachingFileResourceProvider.getResourceRootDir();
        } else {
            throw new UnsupportedOperationException(
                                                    "Caching resource provider must be specified to support this operation");
        }
    }


}
