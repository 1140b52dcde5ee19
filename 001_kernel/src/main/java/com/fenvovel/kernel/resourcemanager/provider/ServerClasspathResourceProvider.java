package com.fenvovel.kernel.resourcemanager.provider;

/**
 * This class is ResourceProvider for Servers which also enables reading resource from
 * classpath.<br>
 * Servers can read resources either from the classpath (JAR file) even if there is no real file
 * system or
 * from file system. This provider actually looks for the resource in the local file system. If
 * resource is not found in the local file system then it looks for it in the classpath.<br>
 * See <code>ServerFileResourceProvider</code> for how the local file system directory is specified.
 */
public class ServerClasspathResourceProvider extends AggregatedResourceProvider {
    /**
     * Default root directory from ServerFileResourceProvider, and no memory cache.
     */
    public ServerClasspathResourceProvider() {
        this(null, false);
    }

    /**
     * @param resourceDir represents root directory where resources are located
     */
    public ServerClasspathResourceProvider(String resourceDir) {
        this(resourceDir, false);
    }

    public ServerClasspathResourceProvider(boolean memCacheEnabled) {
        this(null, memCacheEnabled);
    }

    /**
     * @param resourceDir represents root directory where resources are located
     */
    public ServerClasspathResourceProvider(String resourceDir, boolean memCacheEnabled) {
        // The local directory is read first, then the classpath. A classpath copy used because the
        // local file is missing or older is written into the local directory.
        super(memCacheEnabled,
              new ServerFileResourceProvider(resourceDir, false),
              new AbstractResourceProvider[]{
                      new ClasspathFileResourceProvider(false)
              });
    }

}
