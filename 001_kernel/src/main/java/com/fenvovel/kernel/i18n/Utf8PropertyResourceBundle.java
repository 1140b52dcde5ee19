package com.fenvovel.kernel.i18n;

import com.fenvovel.kernel.util.Constants;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 *  UTF-8 property loader.  Wraps a {@link PropertyResourceBundle} and re-decodes its values,
 *  which are read as ISO-8859-1, as UTF-8.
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
		final String value = bundle.getString(key);
		if(value == null) {
			return null;
		}
		try {
			// Properties are read as ISO-8859-1, one char per byte, so encoding back to ISO-8859-1
			// restores the original bytes before they are decoded as UTF-8. For example, the bytes
			// C3 A9, read as two chars, become the single char é.
			return new String(value.getBytes(Constants.CHARSET_ISO8859_1), 
					Constants.CHARSET_UTF8);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name yields null here instead of an exception.
			return null;
		}
	}

}
