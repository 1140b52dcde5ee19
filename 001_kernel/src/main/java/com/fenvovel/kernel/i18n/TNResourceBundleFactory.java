package com.fenvovel.kernel.i18n;

import java.util.Locale;

/**
 * <p>Interface for creating bundles.</p>
 *
 */
public interface TNResourceBundleFactory 
{

	/**
	 * Gets an instance of a TNResourceBundle given a bundle name and a locale
	 * @param name Name of the bundle
	 * @param locale Locale to retrieve the bundle for
	 * @return TNResourceBundle instance
	 * @throws ResourceBundleException
	 */
	public TNResourceBundle getBundle(String name, Locale locale) 
	throws ResourceBundleException;
	
}
