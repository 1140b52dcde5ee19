package com.fenvovel.kernel.i18n;

import java.util.Locale;

/**
 * <p>Exception for an unsupported locale when requesting a resource to be loaded.</p>
 *
 */
public class UnsupportedLocaleException extends Exception 
{

	/**
	 * Serialization identifier
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * Constructor for UnsupportedLocaleException
	 * @param msg String describing the exception
	 * @param locale Locale that is not currently supported
	 */
	public UnsupportedLocaleException(String msg, Locale locale) {
		super(msg);
		// The locale is kept so callers can report which locale was refused.
		this.locale = locale;
	}
	
	
	/**
	 * Gets the locale that caused this exception
	 * @return Locale
	 */
	public Locale getLocale() {
		return locale;
	}
	
	
	/**
	 * Locale causing this exception
	 */
	private Locale locale;
}
