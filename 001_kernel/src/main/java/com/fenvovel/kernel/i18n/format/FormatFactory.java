package com.fenvovel.kernel.i18n.format;

import java.text.Format;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>Factory to use when attempting to retrieve a <b>localized</b> <code>java.text.Format</code> object.</p>
 *
 */
public final class FormatFactory 
{
	public static final String PARAM_TYPE_DATE = "date";				/* Dates using short, medium and long output formats */
	public static final String PARAM_TYPE_DISTANCE = "distance";		/* METERS units, but will format to nearest KM, MILES or FEET */
	public static final String PARAM_TYPE_DURATION = "duration";		/* SECONDS units, but will format to minutes, hours or a mixed form */
	public static final String PARAM_TYPE_FLEXDISTANCE = "flexdistance";/* Dynamically switches Units based on sub-units of resolution */
	public static final String PARAM_TYPE_NUMBER = "number";			/* A very basic number formatter (min and max precision is set) */
	public static final String PARAM_TYPE_SPEED = "speed";				/* METERS_PER_SECOND units, but will format to MPH or KPH */
	public static final String PARAM_TYPE_TIME = "time";				/* SECONDS units, but will format to 'HH:MM' based on a 24hour or 12hour clock */
	public static final String PARAM_TYPE_TEMPERATURE = "temperature";	/* C or F temperature units */
	
	// Private constructor for utility class.
	private FormatFactory() {
	}
	
	/**
	 * The set of well known / prepackaged parameter types. Formats for these types cannot be overridden
	 * by user defined formats.
	 */
	private static final Set<String> WellKnownParamTypes = new HashSet<String>(10);
	
	/**
	 * Map that stores the parameter type string (e.g. "date" or "number" or "speed") and the format class
	 * that is instantiated for this type of parameter.  Whenever a new instance is created, the moral
	 * equivalent of the following code is used:
	 * <pre>
	 * ...
	 * AbstractTNFormat format = null;
	 * Class clazz = FormatMap.get(paramType);
	 * if(clazz != null)
	 * {
	 *     format = (AbstractTNFormat)clazz.newInstance();
	 * }
	 * </pre>
	 */
	private static final Map<String, Class> FormatMap = new HashMap<String, Class>(10);
	
	private static final Logger log = Logger.getLogger(FormatFactory.class);
	
	
	static
	{
		// Well-known types are registered first so the user-defined pass can detect and reject
		// their keys. In the other order, a properties entry could replace a built-in format.
		initializeWellKnownFormats();
		initializeUserDefinedFormats();
	}
	
	
	/**
	 * Initializes the well known formats
	 */
	private static void initializeWellKnownFormats()
	{
		registerFormatClass(PARAM_TYPE_DATE, TNDateFormat.class, true);
		registerFormatClass(PARAM_TYPE_DISTANCE, TNDistanceFormat.class, true);
		registerFormatClass(PARAM_TYPE_DURATION, TNDurationFormat.class, true);
		registerFormatClass(PARAM_TYPE_FLEXDISTANCE, TNFlexDistanceFormat.class, true);
		registerFormatClass(PARAM_TYPE_NUMBER, TNNumberFormat.class, true);
		registerFormatClass(PARAM_TYPE_SPEED, TNSpeedFormat.class, true);
		registerFormatClass(PARAM_TYPE_TEMPERATURE, TNTemperatureFormat.class, true);
		registerFormatClass(PARAM_TYPE_TIME, TNTimeFormat.class, true);
	}
	
	
	/**
	 * Registers a class to use for a particular format type
	 * @param type Type to register
	 * @param clazz Class associated with the type
	 * @param wellKnown Boolean set to <code>true</code> in order to indicate that this format type cannot be
	 * overridden.
	 */
	private static void registerFormatClass(final String type, Class clazz, final boolean wellKnown)
	{
		FormatMap.put(type, clazz);
		if(wellKnown) {
			WellKnownParamTypes.add(type);
		}
	}
	
	
	/**
	 * Initializes any user defined formats specifed in a bundle in the directory for this class:
	 * <code>tn-formats.properties</code>
	 */
	private static void initializeUserDefinedFormats()
	{
	    try
	    {
		    // The bundle is optional. If it is missing, the MissingResourceException is a
		    // RuntimeException and is caught below, which leaves only the well-known formats.
		    ResourceBundle bundle = ResourceBundle.getBundle("com.fenvovel.kernel.i18n.format.tn-formats");
		    Enumeration<String> keys = bundle.getKeys();
		    while(keys.hasMoreElements())
		    {
		    	String key  = keys.nextElement();
		    	String className = bundle.getString(key);
		    	try
		    	{
		    		// Bundle keys are parameter types and values are fully qualified class names.
		    		if(!WellKnownParamTypes.contains(key))
		    		{
			    		Class clazz = Class.forName(className);
			    		// Classes not extending AbstractTNFormat are skipped, so the cast in
			    		// createNewInstance holds for user-defined entries.
			    		if(AbstractTNFormat.class.isAssignableFrom(clazz)) 
			    		{
			    			registerFormatClass(key, Class.forName(className), false);
			    		}
			    		else
			    		{
			    			log.warn("FormatError: '" + key + "' does not extend 'com.fenvovel.kernel.i18n.format.AbstractTNFormat'");
			    		}
		    		}
		    		else
		    		{
		    			log.warn("FormatError: Applications cannot override format for well known parameter type: " + key);
		    		}
		    	}
		    	catch (ClassNotFoundException e)
		    	{
		    		// A missing class skips only this key, and the loop continues with the next
		    		// one.
		    		log.warn("FormatError: Unable to find custom format class: '" + className + "' for key: " + key);
		    	}
		    }
	    }
	    catch(RuntimeException e)
	    {
	    	// Any other runtime failure ends the whole pass, and entries registered before it stay
	    	// in FormatMap.
	    	log.warn("Unable to initialize user defined formats", e);
	    }
	}
	
	
	/**
	 * Creates a new instance of a AbstractTNFormat class type for a type registered and/or initialized by
	 * this factory
	 * @param locale Locale to construct format for
	 * @param type Type of the format to construct
	 * @param style Style of the format
	 * @return AbstractTNFormat concrete instance, or <code>null</code> if none could be created
	 */
	private static AbstractTNFormat createNewInstance(final Locale locale, final String type, final String style)
	{
		// A null or unregistered type finds no class and yields null.
		Class clazz = FormatMap.get(type);
		if (clazz != null)
		{
			try
			{
				// This needs an accessible no-argument constructor. That constructor already
				// initializes with defaults, and the next line initializes again with the caller's
				// values, so initCustomObjects runs twice.
				AbstractTNFormat format = (AbstractTNFormat)clazz.newInstance();
				format.initialize(locale, type, style);
				return format;
			}
			catch(InstantiationException e)
			{
				log.error("Unable to instantiate new instance for type: " + type, e);
			}
			catch(IllegalAccessException e)
			{
				log.error("Unable to instantiate new instance for type: " + type, e);
			}
		}
		return null;
	}
	
	
	/**
	 * Gets a format instance that can be used for localization purposes and a specified style and type.
	 * Formats returned by this method are NOT shared.  Callers are free to use the format in a threadsafe
	 * manner.
	 * @param locale Locale to use (<code>null</code> uses {@link Locale#getDefault()}).
	 * @param type Type of format requested (an unregistered type yields <code>null</code>)
	 * @param style Style to be used (<code>null</code> uses default style for the class)
	 * @return Format instance requested
	 */
	public static Format getFormatByType(Locale locale, String type, String style) {
		// Every call builds a new instance, so no two callers share format state.
		return createNewInstance(locale, type, style);
	}

}
