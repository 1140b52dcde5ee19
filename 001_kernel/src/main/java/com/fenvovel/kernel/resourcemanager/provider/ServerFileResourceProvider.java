package com.fenvovel.kernel.resourcemanager.provider;

import com.fenvovel.kernel.util.Utils;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * This class is ResourceProvider for Servers. Servers could use either a constructor argument or
 * a system property to specify root folder where all resources are located.
 * Default resource folder depends on the OS:
 * Windows - c:\tnconfig
 * Linux - /usr/local/tnconfig
 * <p/>
 * Default resource folder may be overriden by the System Property SYSCONFIG_ROOTDIR.
 */
public class ServerFileResourceProvider extends FileResourceProvider {


    private static final Logger logger = Logger.getLogger(ServerFileResourceProvider.class);
    public static final String WINDOWS_RESOURCE_DIR = "c:\\tnconfig";
    public static final String LINUX_RESOURCE_DIR = "/usr/local/tnconfig";

    public static final String RESOURCE_DIR_ENV_VAR = "SYSCONFIG_ROOTDIR";


    /**
     * Read once at class load.
     */
    private static String osName = System.getProperty("os.name");

    private static final String DEFAULT_ROOT_DIR;

    static {

        // Read once with System.getProperty, so changing the property later does not change
        // DEFAULT_ROOT_DIR.
        String sysRoot = System.getProperty(RESOURCE_DIR_ENV_VAR);

        if (sysRoot != null && sysRoot.length() != 0) {
            logger.info("ServerFileResourceProvider() - Overriding default global system root: "
                        + sysRoot);
        } else if (osName.toLowerCase().indexOf("windows") >= 0) {
            sysRoot = WINDOWS_RESOURCE_DIR;
        } else {
            sysRoot = LINUX_RESOURCE_DIR;
        }

        DEFAULT_ROOT_DIR = new File(sysRoot).getAbsolutePath();

    }

    /**
     * @param resourceDirStr
     * @param memCacheEnabled
     */
    public ServerFileResourceProvider(String resourceDirStr, boolean memCacheEnabled) {
        // A null or empty directory selects DEFAULT_ROOT_DIR.
        super(Utils.isNullOrEmpty(resourceDirStr) ? DEFAULT_ROOT_DIR : resourceDirStr, memCacheEnabled);
    }


    public ServerFileResourceProvider() {
        this(null, true); // resource dir is null, memCacheEnabled is true
    }

    /**
     * @param resourceDirStr
     */
    public ServerFileResourceProvider(String resourceDirStr) {
        this(resourceDirStr, true); // memcache is on
    }

    /**
     * @param memCacheEnabled
     */
    public ServerFileResourceProvider(boolean memCacheEnabled) {
        this(null, memCacheEnabled); // resourceDir is null
    }


    /**
     * Builds full path of the resource using resourceRoot folder
     */
    protected String getFullResourcePath(String resourcePath, String resourceFile) {
        // Unlike the parent, an absolute resourcePath is still placed under the root. Example:
        // ("/conf", "a.xml") with root /usr/local/tnconfig gives /usr/local/tnconfig/conf/a.xml.
        File path = new File(resourcePath, resourceFile);
        return new File(getResourceRootDir(), path.getPath()).getAbsolutePath();
    }
}
