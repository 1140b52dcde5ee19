package com.fenvovel.kernel.resourcemanager.provider;

/**
 * This class is ResourceProvider for Servers which also enables reading resource from
 * the classpath, CCM or
 * from file system. This provider actually looks for the resource in the local file system. If
 * resource is not found in the local file system then it looks for it in the classpath and CCM.<br>
 * See <code>ServerFileResourceProvider</code> for how the local file system directory is specified.
 */
public class UniversalResourceProvider extends AggregatedResourceProvider {
    /**
     * Default root directory from ServerFileResourceProvider, and no memory cache.
     */
    public UniversalResourceProvider() {
        this(null, false);
    }

    /**
     * @param resourceDir represents root directory where resources are located
     */
    public UniversalResourceProvider(String resourceDir) {
        this(resourceDir, false);
    }

    public UniversalResourceProvider(boolean memCacheEnabled) {
        this(null, memCacheEnabled);
    }

    /**
     * @param resourceDir represents root directory where resources are located
     */
    public UniversalResourceProvider(String resourceDir, boolean memCacheEnabled) {
        // The order is local directory, classpath, then CCM. A later source replaces the candidate
        // only when it reports a change, and a winner not from the local directory is saved there.
        super(memCacheEnabled,
              new ServerFileResourceProvider(resourceDir, false),
              new AbstractResourceProvider[]{
                      new ClasspathFileResourceProvider(false),
                      new CcmResourceProvider(false)
              });
    }

}
