package com.fenvovel.kernel.i18n;

import java.util.Locale;

/**
 * <p>Primary class to retrieve resources related to locales within the Localization library.</p>
 *
 */
public final class ResourceManager 
{

	/**
	 * Private constructor to disallow instantiation of this POJO
	 */
	private ResourceManager() {}
	
	
	/**
	 * Gets a resource for a given bundle and locale
	 * @param bundleName Bundle name
	 * @param locale Locale to retrieve
	 * @param resourceKey Resource within that bundle to retrieve
	 * @return Resource requested
	 * @throws ResourceBundleException
	 * @throws ResourceException
	 * @throws UnsupportedLocaleException
	 */
	public static Resource getResource(String bundleName, Locale locale, String resourceKey) 
	throws ResourceBundleException, ResourceException, UnsupportedLocaleException 
	{
		// Locale support is checked before any bundle lookup, so an unsupported locale never
		// reaches lookupBundle.
		if(!ResourceBundleRegistry.isSupportedLocale(locale)) {
			final String MSG = "Locale: " + locale + " is not supported";
			throw new UnsupportedLocaleException(MSG, locale);
		}
		TNResourceBundle bundle = ResourceBundleRegistry.lookupBundle(bundleName, locale);
		Resource.ResourceType resType = bundle.getBundleType();
		Resource res = bundle.getResource(resourceKey);
		if(res == null) {
			final String MSG = "Resource: " + resourceKey + " cannot be found in bundle " + bundleName + " for locale: " + locale;
			// No resource was found, so the exception carries a null resource and its found type
			// is null.
			throw new ResourceException(MSG, null, resType);
		}
		// Ensure resourceType of the found resource is the one expected for this bundle.
		if(res.getResourceType().compareTo(resType) != 0) {
			final String MSG = "Resource: " + resourceKey + " is wrong resourceType. Expected: " + resType + " Found: " + res.getResourceType();
			throw new ResourceException(MSG, res, resType);
		}
		return res;
	}
	
	
	/**
	 * Register some locales for the handling of resource bundles
	 * @param locales Locales to register
	 * @throws ResourceBundleException
	 */
	public static void registerLocales(final Locale[] locales) throws ResourceBundleException {
		// Registration stops at the first exception, and the locales before it have already been
		// passed to the registry.
		for(Locale bundleLocale : locales) {
			ResourceBundleRegistry.registerSupportedLocale(bundleLocale);
		}
	}
	
	
	/**
	 * Register some bundles for the handling of resources
	 * @param bundles Bundles to register
	 * @throws ResourceBundleException
	 */
	public static void registerBundles(final String[][] bundles) throws ResourceBundleException {
		for(int i = 0; i < bundles.length; i++) {
			// Each row must hold at least two entries: the bundle name at index 0 and a
			// ResourceType constant name at index 1.
			final String bundleName  = bundles[i][0];
			final String bundleTypeStr = bundles[i][1];
			// valueOf is case-sensitive and throws IllegalArgumentException for a name that is not
			// a ResourceType constant, which is not caught here.
			final Resource.ResourceType resType = Resource.ResourceType.valueOf(bundleTypeStr);
			ResourceBundleRegistry.registerBundle(bundleName, resType);
		}

	}
		
}
