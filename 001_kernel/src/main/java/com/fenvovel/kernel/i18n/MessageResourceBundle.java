package com.fenvovel.kernel.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * @brief An abstraction wrapper around java.util.ResourceBundle. Intended to
 *        provide support internal Local routines to allow static resource
 *        loading and integrate message formatting to avoid the order
 *        dependence of java.util.MessageFormatter.
 */
public class MessageResourceBundle extends TNResourceBundle {
    public static final Resource.ResourceType BUNDLE_TYPE = Resource.ResourceType.MESSAGE_RESOURCE_TYPE;

    /**
     * Load the bundle.
     * 
     * @param bundleName
     * @param locale
     * @throws ResourceBundleException
     */
    protected MessageResourceBundle(String bundleName, Locale locale) throws ResourceBundleException {
        super(bundleName, locale);
        
        // Only property-file bundles are rewrapped; any other ResourceBundle kind is kept as the
        // superclass loaded it.
        if(bundle instanceof PropertyResourceBundle) {
        	bundle = new Utf8PropertyResourceBundle((PropertyResourceBundle)bundle);
        }
    }

    public static MessageResource getResource(String bundleName, Locale locale, String resourceName)
            throws ResourceBundleException, ResourceException, UnsupportedLocaleException {
        // The cast throws ClassCastException when the named bundle yields a non-message resource.
        return (MessageResource) ResourceManager.getResource(bundleName, locale, resourceName);
    }

    @Override
    public Resource.ResourceType getBundleType() {
        return BUNDLE_TYPE;
    }

    @Override
    public MessageResource getResource(String resourceName) {
        // ResourceBundle.getString throws MissingResourceException for an unknown key; a new
        // MessageResource is built on every call.
        String message;
        try {
            message = bundle.getString(resourceName);
        } catch (MissingResourceException e) {
            // A key the bundle lacks gives null, as TNResourceBundle.getResource documents.
            return null;
        }
        return new MessageResource(message, locale);
    }

}
