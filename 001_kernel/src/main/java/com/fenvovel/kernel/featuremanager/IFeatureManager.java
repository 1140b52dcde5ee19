package com.fenvovel.kernel.featuremanager;

import com.fenvovel.kernel.config.IConfig;

import java.util.Map;

/**
 * Provides access to the features of an application and to their
 * configurations.
 */
public interface IFeatureManager {
    
    /**
     * This method returns the features of default context
     * @return Collection of features
     */
    public Map<String, Object> getFeatures();
    
    /**
     * This method returns the features of provided partner
     * @param partner
     * @return Collection of features
     */
    public Map<String, Object> getFeatures(String partner);

    /**
     * This method check if feature is enabled or not
     * @param featureName
     * @return boolean value
     */
    public boolean isFeatureEnabled(String featureName);

    /**
     * This method check if feature is enabled or not
     * @param partner
     * @param featureName
     * @return boolean value
     */
    public boolean isFeatureEnabled(String partner, String featureName);
    
    /**
     * This method returns IConfig object of property type for give feature name
     * @param featureName
     * @return IConfig object
     */
    public IConfig getFeatureConfig(String featureName);
    
    /**
     * This method returns IConfig object of given type for give feature name
     * @param featureName
     * @param configType
     * @return IConfig object of given type
     */
    public IConfig getFeatureConfig(String featureName, IConfig.ConfigType configType);
    
    /**
     * This method returns IConfig object of given type for give feature name
     * @param partner
     * @param featureName
     * @param configType
     * @return IConfig object of given type
     */
    public IConfig getFeatureConfig(String partner, String featureName, IConfig.ConfigType configType);
    
    /**
     * This method returns IConfig object of given type for given config file name
     * @param partner
     * @param featureName
     * @param configFile
     * @param configType
     * @return IConfig object of given type
     */
    public IConfig getFeatureConfig(String partner, String featureName, String configFile, IConfig.ConfigType configType);
}
