/*
 * Aggregates a classpath provider and a CCM provider in that order, with no caching provider, so a
 * newer CCM copy replaces the classpath one but nothing is saved locally.
 */
package com.fenvovel.kernel.resourcemanager.provider;

public class ClasspathCcmResourceProvider extends AggregatedResourceProvider {

    /**
     * Default Ctor
     */
    public ClasspathCcmResourceProvider() {
        this(true);
    }

    public ClasspathCcmResourceProvider(boolean memCacheEnabled) {
        super(memCacheEnabled,
              null,
              new AbstractResourceProvider[]{
                      new ClasspathFileResourceProvider(false),
                      new CcmResourceProvider(false)
              });
    }

}
