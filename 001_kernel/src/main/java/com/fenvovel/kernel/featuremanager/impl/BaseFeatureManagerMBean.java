package com.fenvovel.kernel.featuremanager.impl;

import java.util.Map;

/**
 * The Interface BaseFeatureManagerMBean.
 */
public interface BaseFeatureManagerMBean {

    /**
     * Gets the app config root.
     * 
     * @return the app config root
     */
    public String getAppConfigRoot();

    /**
     * Flush features.
     */
    public void flush();

    /**
     * Flush features.
     * 
     * @param featureName
     *            the feature name
     */
    public void flush(String featureName);

    /**
     * Flush.
     * 
     * @param partner
     *            the partner
     * @param featureName
     *            the feature name
     */
    public void flush(String partner, String featureName);

    /**
     * Gets the features.
     * 
     * @return the features
     */
    public Map getFeatures();

    /**
     * Checks if is feature enabled.
     * 
     * @param featureName
     *            the feature name
     * @return true, if is feature enabled
     */
    public boolean isFeatureEnabled(String featureName);

}
