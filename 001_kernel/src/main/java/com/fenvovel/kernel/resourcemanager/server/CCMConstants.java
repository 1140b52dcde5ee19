/*
 * Holds the property keys that CCMConfig reads from ccm.properties and the query parameter names
 * that CCMHelper writes into request URIs.
 */
package com.fenvovel.kernel.resourcemanager.server;

/**
 * <code>CCMConstants</code> holds CCM property keys and request parameter names
 *
 */
public interface CCMConstants {

    public static final String CCM_CONFIG_FILE = "ccm.properties";
    public static final String CCM_PROP_RESOURCE_DIR = "ccm.resource.directory";
    public static final String CCM_PROP_SERVER = "ccm.server";
    public static final String CCM_PROP_PORT = "ccm.port";
    public static final String CCM_PROP_BASE_URI = "ccm.uri";
    public static final String CCM_PROP_CHECK_URI = "ccm.check.uri";
    /**
     * Both timeout keys are given in seconds, and CCMConfig multiplies them by 1000.
     */
    public static final String CCM_PROP_TIMEOUT = "ccm.timeout";
    public static final String CCM_PROP_CHECK_TIMEOUT = "ccm.check.timeout";

    /**
     * CCMHelper always sends baseDir and fileName. It sends lookupParents only for hierarchical
     * lookup, and timestamp only on check requests.
     */
    public static final String CCM_PARAM_APP_BASE_DIR = "baseDir";
    public static final String CCM_PARAM_FILE_NAME = "fileName";
    public static final String CCM_PARAM_LOOKUP_PARENTS = "lookupParents";
    public static final String CCM_PARAM_TIMESTAMP = "timestamp";
    
}
