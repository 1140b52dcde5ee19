/*
 * Loads the CCM properties once, during class initialization, from config/kernel/ccm.properties
 * through a ConfigManager with a server classpath provider. Typed getters read each property from
 * the loaded set and use a built-in default for port, URIs and timeouts when a value is absent. A
 * load failure is logged and rethrown from the constructor, so it surfaces when the class
 * initializes, not when getInstance is called.
 */
package com.fenvovel.kernel.resourcemanager.server;

import com.fenvovel.kernel.config.ConfigManager;
import com.fenvovel.kernel.config.IConfig;
import com.fenvovel.kernel.resourcemanager.provider.ServerClasspathResourceProvider;
import com.fenvovel.kernel.util.InternalKernelError;
import com.fenvovel.kernel.util.Utils;

import org.apache.log4j.Logger;

/**
 * <code>CCMConfig</code> represents Configuration facade for CCM
 *
 */
public final class CCMConfig {

    // Start defaults
    private static final int DEFAULT_PORT_NUMBER = 8080;
    private static final String DEFAULT_BASE_GET_URI = "/ccm/get?";
    private static final String DEFAULT_BASE_CHECH_URI = "/ccm/check?";
    // End defaults

    private static final Logger logger = Logger.getLogger(CCMConfig.class);

    public static final String CONFIG_PATH = "config/kernel";
    public static final String CONFIG_FILE = "ccm.properties";

    /**
     * Eager singleton built during class initialization, so the config is read before any getter
     * can run.
     */
    private static final CCMConfig INSTANCE = new CCMConfig();

    private final IConfig m_configSet;

    public static CCMConfig getInstance() {
        // Gives callers an InternalKernelError instead of a NullPointerException from the getters
        // if no config set was assigned.
        if (INSTANCE.m_configSet == null) {
            throw new InternalKernelError("CCM config has not been initialized");
        }
        return INSTANCE;
    }

    private CCMConfig() {
        ConfigManager configMgr = new ConfigManager(new ServerClasspathResourceProvider(true));
        try {
            m_configSet = configMgr.getConfig(CONFIG_PATH,
                CONFIG_FILE,
                IConfig.ConfigType.PROPERTY);
        } catch (Throwable e) {
            String message = "Could not load CCM config at path: " + CONFIG_PATH + " file: " + CONFIG_FILE;
            logger.error(message, e);
            throw new InternalKernelError(message, e);
        }
    }

    public String getResourceDirectory() {
        return m_configSet.getProperty(CCMConstants.CCM_PROP_RESOURCE_DIR);
    }

    public String getServer() {
        return m_configSet.getProperty(CCMConstants.CCM_PROP_SERVER);
    }

    public int getPort() {
        return Utils.parseInt(m_configSet.getProperty(CCMConstants.CCM_PROP_PORT), DEFAULT_PORT_NUMBER);
    }

    public String getBaseURI() {
        return m_configSet.getProperty(CCMConstants.CCM_PROP_BASE_URI, DEFAULT_BASE_GET_URI);
    }
    
    public String getCheckURI() {
        return m_configSet.getProperty(CCMConstants.CCM_PROP_CHECK_URI, DEFAULT_BASE_CHECH_URI);
    }

    // configured in seconds, returned in milliseconds
    public int getTimeoutMillis() {
        // The fallback 5 is passed to Utils.parseInt before scaling; for example, ccm.timeout=30
        // yields 30000 ms.
        return Utils.parseInt(m_configSet.getProperty(CCMConstants.CCM_PROP_TIMEOUT), 5) * 1000;
    }

    // configured in seconds, returned in milliseconds
    public int getCheckTimeoutMillis() {
        // Same scaling with fallback 1. CCMHelper.checkResourceTimestamp uses this value as its
        // request timeout.
        return Utils.parseInt(m_configSet.getProperty(CCMConstants.CCM_PROP_CHECK_TIMEOUT), 1) * 1000;
    }

}
