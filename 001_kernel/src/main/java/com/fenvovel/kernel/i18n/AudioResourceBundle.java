/*
 * Bundle for audio resources: loading is handed to TNResourceBundle with the bundle name and
 * locale, and the reported bundle type is the audio constant.
 */
package com.fenvovel.kernel.i18n;

import java.util.Locale;

public class AudioResourceBundle extends TNResourceBundle {
    public static final Resource.ResourceType BUNDLE_TYPE = Resource.ResourceType.AUDIO_RESOURCE_TYPE;

    /**
     * @param bundleName
     * @param locale
     * @throws ResourceBundleException
     */
    protected AudioResourceBundle(String bundleName, Locale locale) throws ResourceBundleException {
        super(bundleName, locale);
    }

    @Override
    public Resource.ResourceType getBundleType() {
        return BUNDLE_TYPE;
    }

    /**
     * Gives null for every resource name.
     */
    @Override
    public Resource getResource(String resourceName) {
        return null;
    }

}
