package com.fenvovel.kernel.i18n.format;

import java.text.Format;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * <p>Base format class for Fenvovel specific formats.  All formats must extend this class to fulfill 
 * the following:</p>
 * <ol>
 *  <li> Initialize any custom objects/data required for the given format</li>
 *  <li> Define the style of the format</li>
 *  <li> Define the type of the format.</li>
 *</ol>
 * See {@link com.fenvovel.kernel.i18n.format } for more details.
 */
public abstract class AbstractTNFormat extends Format 
{	
	/* Logger for local use */
	protected static Logger logger = Logger.getLogger(AbstractTNFormat.class);
	
	/** Save the Locale that is passed to us on construction. 
	 *  Additionally, save the style and type passed to us for future reference. */
	
	protected Locale locale;
	/**
	 * Format style
	 */
	protected String style;
	/**
	 * Format type
	 */
	protected String type;
	
	/**
	 * Initializes the base class with a default locale, type and style.
	 * See {@link #initialize(Locale, String, String) AbstractTNFormat#initialize(Locale, String, String)}
	 */
	protected AbstractTNFormat() {
		// All-null arguments make initialize take locale, type and style from the defaults.
		initialize(null, null, null);
	}
	
	/**
	 * Initializes the base class with a locale, type and style.
	 * See {@link #initialize(Locale, String, String) AbstractTNFormat#initialize(Locale, String, String)}
	 * @param locale Locale passed in on constructing the class
	 * @param type Type passed in on constructing the class
	 * @param style Style passed in on constructing the class
	 */
	protected AbstractTNFormat(Locale locale, String type, String style) {
		initialize(locale, type, style);
	}
	
	/**
	 * Initialize the Base Class members (locale, type and style). If any of these params are not
	 * supplied, then a set of default values is initialized into these class members. See {@link 
	 * #getDefaultLocale() getDefaultLocale}, {@link #getType() getType} and {@link 
	 * #getDefaultStyle() getDefaultStyle}. Once this initialization is complete, the derived class
	 * has a chance to initialize any custom objects that may be needed. 
	 * 
	 * @param locale Locale for the format
	 * @param type Type passed in on constructing the class
	 * See {@link #getType() getType}
	 * @param style Style passed in on constructing the class
	 * See {@link #getDefaultStyle() getDefaultStyle}
	 */
	public final void initialize(Locale locale, String type, String style) {
		// initialize may be called again on a built instance, and each call replaces all three
		// members and rebuilds the custom objects.
		if (locale != null) {
			this.locale = locale;
		}
		else {
			// A null locale falls back to the JVM default as read at this call, not at class load.
			this.locale = getDefaultLocale();
		}
		
		if (type != null) {
			this.type = type;
		}
		else {
			// getType and getDefaultStyle run on the subclass during construction, before its
			// fields are set up, so they must not depend on subclass state.
			this.type = getType();
		}
		
		if (style != null) {
			this.style = style;
		}
		else {
			this.style = getDefaultStyle();
		}
		
		// This runs last so subclasses see locale, type and style already set. Called from a
		// constructor, it runs before the subclass's field initializers, so fields assigned in
		// initCustomObjects must not have initializers or they are overwritten afterwards.
		initCustomObjects();
	}
	
	/**
	 * Derived classes should initialize any custom objects that may be needed for the format.
	 * These objects depend on the locale, etc. 
	 */
	protected abstract void initCustomObjects();
	
	/**
	 * Returns the type of a given format implementation.
	 * Derived classes must implement this method.
	 * 
	 * @return String type of the given format
	 */
	protected abstract String getType();
	
	/**
	 * Returns the default style for a given formatter. If the style passed in while constructing
	 * or initializing the format is <code>null</code>, this style is used instead. Derived classes
	 * should implement this function to return the default format style.
	 * 
	 * @return Default style of the given format
	 */
	protected abstract String getDefaultStyle();
	
	
	/**
	 * Returns the default locale for this class
	 * @return Locale
	 */
	protected final Locale getDefaultLocale() {
		return Locale.getDefault();
	}
	
}
