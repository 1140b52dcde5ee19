package com.fenvovel.kernel.resourcemanager.provider;

/**
 * This class is ResourceProvider for Servers which also enables reading resource from
 * CCM.<br>
 * This provider looks for the resource in the local file system and in CCM. If the
 * resource is not found in the local file system, or CCM has a newer version, it is loaded
 * from CCM and a local copy is saved to the file system.<br>
 * See <code>ServerFileResourceProvider</code> for how the local file system directory is specified.
 */
public class ServerCcmResourceProvider extends AggregatedResourceProvider {
    /**
     * Default root directory from ServerFileResourceProvider, and no memory cache.
     */
    public ServerCcmResourceProvider() {
        this(null, false); // resource dir is null, memCacheEnabled false
    }

    /**
     * @param resourceDir
     */
    public ServerCcmResourceProvider(String resourceDir) {
        this(resourceDir, false); // memCacheEnabled = false
    }

    /**
     * @param memCacheEnabled
     */
    public ServerCcmResourceProvider(boolean memCacheEnabled) {
        this(null, memCacheEnabled); // resourceDir = null
    }

    /**
     * @param resourceDir
     * @param memCacheEnabled
     */
    public ServerCcmResourceProvider(String resourceDir, boolean memCacheEnabled) {
        // The local file provider is the writable cache. CCM is checked for a changed copy, which
        // is then saved locally. Both members have their own memory cache off, as the aggregated
        // constructor requires.
        super(memCacheEnabled,
              new ServerFileResourceProvider(resourceDir, false),
              new AbstractResourceProvider[]{
                      new CcmResourceProvider(false)
              });
    }

}
