package com.fenvovel.kernel.featuremanager.impl;

import com.fenvovel.kernel.config.ConfigManager;
import com.fenvovel.kernel.config.ConfigNotFoundException;
import com.fenvovel.kernel.config.IConfig;
import com.fenvovel.kernel.featuremanager.IFeatureManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class is used to get config parameter for an application. Application name is
 * required to create featuremanger object. Other optional parameters are
 * partner name and feature name.
 * <p>
 * If partner value is not provided then the default partner is used.
 * <p>
 * Config paths are built as
 * 
 * <pre>
 * 		config/kernel/featureManager/{appName}/{partner}/appFeatures.properties
 * 		config/kernel/featureManager/{appName}/{partner}/{featureName}/configure.properties
 * </pre>
 */
public class BaseFeatureManager implements IFeatureManager, BaseFeatureManagerMBean {
    /** The Constant logger. */
    private static final Logger logger = Logger.getLogger(BaseFeatureManager.class);
    
    /** The Constant CONFIG_ROOT. */
    private static final String CONFIG_ROOT = "config/kernel/featureManager".intern();

    /** The Constant DEFAULT_APP_FEATURES_CONFIG_FILENAME. */
    private static final String DEFAULT_APP_FEATURES_CONFIG_FILENAME = "appFeatures.properties".intern();
    
    /** The Constant DEFAULT_FEATURE_CONFIG_FILENAME. */
    private static final String DEFAULT_FEATURE_CONFIG_FILENAME = "configure.properties";

    /** The Constant DEFAULT_PARTNER. */
    private static final String DEFAULT_PARTNER = "FenvoVel";
    
    /** The Constant CONFIG_PROVIDER_PROPERTY_KEY. */
    private static final String CONFIG_PROVIDER_PROPERTY_KEY = "ConfigProvider";
    
    /** The Constant DEFAULT_RESOURCE_PROVIDER. */
    private static final String DEFAULT_RESOURCE_PROVIDER = "com.fenvovel.kernel.resourcemanager.provider.ServerCcmResourceProvider";
    
    /** The Constant URL_SEPARATOR. */
    private static final String URL_SEPARATOR = "/";

    /** The instance. */
    private static BaseFeatureManager instance = null;

    /** The m_config provider. */
    private final ConfigManager m_configManager;

    /** The m_app config root. */
    private final String m_appConfigRoot;

    /**
     * Gets the single instance of BaseFeatureManager.
     * 
     * @param appName
     *            the app name
     * @return single instance of BaseFeatureManager
     */
    public static synchronized BaseFeatureManager getInstance(String appName) {
        // The provider class comes from the ConfigProvider system property, falling back to the
        // server resource provider when it is unset. A ConfigManager is built on every call, but
        // it is kept only when no instance exists yet.
        String resProviderClass = System.getProperty(CONFIG_PROVIDER_PROPERTY_KEY, DEFAULT_RESOURCE_PROVIDER);
        ConfigManager configManager = new ConfigManager(resProviderClass, true);
        return getInstance(appName, configManager);
    }

    /**
     * Gets the single instance of featureManager.
     * 
     * @param appName
     *            the app name
     * @param configManager
     *            the feature configurator
     * @return single instance of featureManager
     */
    private static BaseFeatureManager getInstance(String appName, ConfigManager configManager) {
        // Not synchronized itself; it relies on being reached only through the synchronized public
        // getInstance. Only the first call's appName and ConfigManager take effect; later calls
        // return that same instance whatever appName they pass.
        if (instance == null) {
            instance = new BaseFeatureManager(appName, configManager);
        }
        return instance;
    }

    /**
     * Instantiates a new featureManager.
     * 
     * @param appName
     *            the app name
     * @param configManager
     *            the config manager
     */
    protected BaseFeatureManager(String appName, ConfigManager configManager) {
        m_configManager = configManager;
        // e.g. appName "nav" gives "config/kernel/featureManager/nav" with no trailing separator;
        // callers append "/" themselves.
        m_appConfigRoot = CONFIG_ROOT + URL_SEPARATOR + appName;
    }

    /**
     * Gets the values.
     * 
     * @return the values
     */
    public Map<String, Object> getFeatures() {
        return getFeatures(DEFAULT_PARTNER);
    }

    /**
     * Gets the values.
     * 
     * @param partner
     *            the partner
     * @return the values
     */
    public Map<String, Object> getFeatures(String partner) {
        IConfig appFeatureConfig = getAppFeatureConfig(partner);
        
        // Put properties into Map Object
        HashMap<String, Object> features = new HashMap<String, Object>();
        // A partner without its appFeatures.properties has no features.
        if (appFeatureConfig == null) {
            return features;
        }
        
        // Each value goes through Boolean.valueOf, so only "true" in any letter case maps to TRUE;
        // "yes", "1" or an empty value map to FALSE.
        Enumeration<String> keys = appFeatureConfig.propertyNames();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            features.put(key, Boolean.valueOf(appFeatureConfig.getProperty(key, "false")));
        }

        return features;
    }

    /**
     * Gets the app feature config.
     * 
     * @param partner
     *            the partner
     * @return the app feature config
     */
    private IConfig getAppFeatureConfig(String partner) {
        
        // The trailing separator matters because the file name is passed separately, e.g.
        // "config/kernel/featureManager/nav/FenvoVel/" plus appFeatures.properties.
        String appFeaturePath = m_appConfigRoot + URL_SEPARATOR + partner + URL_SEPARATOR;
        IConfig appFeatureConfig = null;
        
        // A missing file is logged, not thrown; this method then returns null.
        try {
            appFeatureConfig = m_configManager.getConfig(appFeaturePath, DEFAULT_APP_FEATURES_CONFIG_FILENAME, IConfig.ConfigType.PROPERTY);
        } catch (ConfigNotFoundException e) {
            logger.error("Can not load configuration", e);
        }

        return appFeatureConfig;
    }

    /**
     * Gets feature configuration for default partner.
     * 
     * @param featureName
     *            the feature name
     * @return the feature config for the default partner.
     */
    public IConfig getFeatureConfig(String featureName) {
        return getFeatureConfig(DEFAULT_PARTNER, featureName, IConfig.ConfigType.PROPERTY);
    }

    /**
     * Gets feature configuration for default partner.
     * 
     * @param featureName
     *            the feature name
     * @param configType
     *            type of IConfig
     * @return the feature config for the default partner.
     */
    public IConfig getFeatureConfig(String featureName, IConfig.ConfigType configType) {
        return getFeatureConfig(DEFAULT_PARTNER, featureName, configType);
    }
    
    /**
     * Path is something like {appConfigRoot}/{partner}/{featureName}/
     * @param partner
     * @param featureName
     * @return
     */
    protected String getFeatureConfigPath(String partner, String featureName) {
    	// e.g. partner "FenvoVel" and feature "search" give ".../nav/FenvoVel/search/".
    	// flush(partner, featureName) builds its cache key from this same path, so both stay in
    	// step.
    	String appFeatureConfigPath = m_appConfigRoot + URL_SEPARATOR + partner + URL_SEPARATOR + featureName + URL_SEPARATOR;
    	return appFeatureConfigPath;
    }

    /**
     * Gets the feature config.
     * 
     * @param partner
     *            the partner
     * @param featureName
     *            the feature name
     * @param configType
     *            type of IConfig
     * @return the feature config
     */
    public IConfig getFeatureConfig(String partner, String featureName, IConfig.ConfigType configType) {
    	return getFeatureConfig(partner, featureName, DEFAULT_FEATURE_CONFIG_FILENAME, configType);
    }

    public IConfig getFeatureConfig(String partner, String featureName, String configFile, IConfig.ConfigType configType) {
    	String appFeatureConfigPath = getFeatureConfigPath(partner, featureName);
    	
        IConfig featConfig = null;
        
        // Returns null when the file cannot be found; the exception is logged and not passed to
        // the caller.
        try {
            featConfig = m_configManager.getConfig(appFeatureConfigPath, configFile, configType);
            
        } catch (ConfigNotFoundException e) {
            logger.error("Can not load configuration", e);
        }

        return featConfig;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvovel.kernel.featuremanager.IFeatureManager#isFeatureEnabled(java
     * .lang.String)
     */
    public boolean isFeatureEnabled(String featureName) {
        /** Checking For Default Partner */
        return isFeatureEnabled(DEFAULT_PARTNER, featureName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvovel.kernel.featuremanager.IFeatureManager#isFeatureEnabled(java
     * .lang.String, java.lang.String)
     */
    public boolean isFeatureEnabled(String partner, String featureName) {
        IConfig appFeatureConfig = getAppFeatureConfig(partner);
        /**
         * Checking whether feature is enabled/disabled, Default is false
         */
        boolean bEnabled = appFeatureConfig != null && Boolean.valueOf(appFeatureConfig.getProperty(featureName, "false")).booleanValue();

        return bEnabled;
    }

    /**
     * Gets the app config root.
     * 
     * @return the app config root
     */
    public String getAppConfigRoot() {
        return m_appConfigRoot;
    }

    /**
     * Gets the config provider.
     * 
     * @return configManager
     */
    public ConfigManager getConfigProvider() {
        return m_configManager;
    }

    /**
     * This method will flush all the features from cache.
     */
    public void flush() {
        m_configManager.flush();
    }

    /**
     * Flush.
     * 
     * @param featureName
     *            the feature name
     */
    public void flush(String featureName) {
        flush(DEFAULT_PARTNER, featureName);
    }

    /**
     * Flush.
     * 
     * @param partner
     *            the partner
     * @param featureName
     *            the feature name
     */
    public void flush(String partner, String featureName) {
    	
    	String appFeatureConfigPath = getFeatureConfigPath(partner, featureName);
        // Only the default configure.properties entry is evicted; configs read with another file
        // name through the four-argument getFeatureConfig, and the partner's
        // appFeatures.properties, stay cached.
        String configKey = m_configManager.getConfigKey(appFeatureConfigPath, DEFAULT_FEATURE_CONFIG_FILENAME);
        m_configManager.flush(configKey);
    }
}
