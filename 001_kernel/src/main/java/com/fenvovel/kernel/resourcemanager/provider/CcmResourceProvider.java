/*
 * Adapts the static CCMHelper calls to the provider contract. Any exception from the load or the
 * timestamp check becomes a ResourceNotFoundException with this provider as its source.
 * doHierarchicalLookup is passed unchanged to each helper call. The memory cache is on with the
 * no-argument constructor.
 */
package com.fenvovel.kernel.resourcemanager.provider;

import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;
import com.fenvovel.kernel.resourcemanager.server.CCMHelper;

public class CcmResourceProvider extends AbstractResourceProvider {

    /**
     * Package-visible and non-final, so code in the same package can change it; each helper call
     * reads it at call time.
     */
    boolean doHierarchicalLookup = false;


    public CcmResourceProvider() {
        super(true);
    }

    public CcmResourceProvider(boolean memCacheEnabled) {
        super(memCacheEnabled);
    }

    @Override
    protected Resource loadResource(String resourcePath, String resourceFile) throws ResourceNotFoundException {
        Resource resource = null;
        try {
            resource = CCMHelper.getResource(resourcePath, resourceFile, doHierarchicalLookup);
        } catch (Exception e) {
            // Any exception, runtime ones included, is reported as not found, reusing the cause's
            // message.
            throw new ResourceNotFoundException(e.getMessage(), this, resourcePath, resourceFile, e);
        }
        return resource;
    }

    @Override
    public void saveResource(String configPath, String configFile, Resource config) {
        throw new UnsupportedOperationException("Not Implemented Yet!");
    }

    @Override
    protected boolean isResourceModified(String resourcePath, String resourceFile, long timestamp)
            throws ResourceNotFoundException {
        boolean modified = false;
        try {
            modified = CCMHelper.checkResourceTimestamp(resourcePath, resourceFile, doHierarchicalLookup, timestamp);
        } catch (Exception e) {
            // Because failures become not-found, AggregatedResourceProvider skips this provider
            // instead of aborting the lookup.
            throw new ResourceNotFoundException(e.getMessage(), this, resourcePath, resourceFile, e);
        }
        return modified;
    }

    @Override
    public String getFullResourcePath(String resourcePath, String resourceFile) {
        return CCMHelper.buildUrl(resourcePath, resourceFile, doHierarchicalLookup);
    }

    /**
     * Read-only, so an aggregate cannot use it as its caching provider.
     */
    @Override
    public boolean isWriteSupported() {
        return false;
    }


}
