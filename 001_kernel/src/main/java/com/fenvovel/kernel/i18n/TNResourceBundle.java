package com.fenvovel.kernel.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * <p>Base class for all resource() function extensions.  This base class is used by them when they need to
 * access locale-specific resources from within a resource bundle.</p>
 * 
 *
 */
public abstract class TNResourceBundle
{	
	/**
	 * log4j logger instance
	 */
	protected static final Logger log = Logger.getLogger(TNResourceBundle.class);
	
	/**
	 * The empty/default Locale (ie, "")
	 */
	private static final Locale EMPTY_LOCALE = new Locale("","");
	
	/**
	 * Constructor for TNResourceBundle
	 * @param bundleName Name of the resource bundle
	 * @param locale Locale requested
	 */
	protected TNResourceBundle(String bundleName, Locale locale) 
	throws ResourceBundleException
	{
		this.locale = locale;
		try {
			bundle = ResourceBundle.getBundle(bundleName, locale);
			// The loaded bundle is kept only if its locale string is contained in the requested
			// one. For "en_US", an "en" bundle passes, but a fallback to some other default locale
			// does not and is replaced by the empty-locale bundle. A root bundle's locale is "",
			// which always passes.
			if (locale.toString().indexOf(bundle.getLocale().toString()) == -1) {
				bundle = ResourceBundle.getBundle(bundleName, EMPTY_LOCALE);
				log.warn("Defaulting to the empty locale for bundle " + bundleName + " from missing locale " + locale);
			}
		} 
		catch (MissingResourceException ex) {
			// Only a missing bundle is mapped to ResourceBundleException, and that exception
			// records the name and locale.
			throw new ResourceBundleException("Unable to find a bundle", bundleName, locale);
		}
	}
	
	
	/**
	 * Gets a specified resource from this bundle
	 * @param resKey Resource key
	 * @return Resource requested.  If the resource cannot be found, <code>null</code> is returned.
	 */
	public abstract Resource getResource(String resKey);
	
	
	/**
	 * Gets the resource type for this bundle
	 * @return ResourceType
	 */
	public abstract Resource.ResourceType getBundleType();
	
	
	/**
	 * ResourceBundle instance being wrapped by this class
	 */
	protected ResourceBundle bundle = null;

	/**
	 * Locale requested for this bundle
	 */
	protected Locale locale = null;

}
