package com.fenvovel.kernel.i18n;

import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 *  UTF-8 property loader.  Wraps a {@link PropertyResourceBundle}, which reads property files
 *  as UTF-8 (falling back to ISO-8859-1 for a file that is not valid UTF-8), and hands its values
 *  on as read.
 *
 */
final class Utf8PropertyResourceBundle extends ResourceBundle
{	
	/**
	 * {@link PropertyResourceBundle} reference from which this class is created.
	 */
	private final PropertyResourceBundle bundle;
	
	
	/**
	 * Constructor for Utf8PropertyResourceBundle
	 * @param pResourceBundle {@link PropertyResourceBundle} from which to expect locale-specific 
	 * text
	 */
	Utf8PropertyResourceBundle(PropertyResourceBundle pResourceBundle) {
		bundle = pResourceBundle;
	}

	
	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#getLocale()
	 */
	@Override
	public Locale getLocale() {
		return bundle.getLocale();
	}
	
	
	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#getKeys()
	 */
	@Override
	public Enumeration<String> getKeys() {
		return bundle.getKeys();
	}

	
	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#handleGetObject(java.lang.String)
	 */
	@Override
	public Object handleGetObject(final String key) {
		return bundle.getString(key);
	}

}
