package com.fenvovel.kernel.i18n.format;

import com.fenvovel.kernel.i18n.MessageResource;
import com.fenvovel.kernel.i18n.MessageResourceBundle;
import com.fenvovel.kernel.i18n.Resource;
import com.fenvovel.kernel.i18n.ResourceBundleException;
import com.fenvovel.kernel.i18n.ResourceBundleRegistry;
import com.fenvovel.kernel.i18n.ResourceException;
import com.fenvovel.kernel.i18n.UnsupportedLocaleException;
import com.fenvovel.kernel.units.LengthUnitConverter;
import com.fenvovel.kernel.util.Constants;
import com.fenvovel.kernel.util.Utils;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * This class provides a kind of internal localized resource & i18n formatter for units, such as distance. Right now we have various units that
 * need this, such as distance, speed, etc.
 */
public final class Units
{
    /**
     * Static helpers only; no instances.
     */
    private Units()
    {
        // empty private constructor
    }

    // The logger we use throughout this class
    private static final Logger log = Logger.getLogger(Units.class);

    // the internal bundle name we use for this localized unit resources
    private static final String BUNDLE_NAME = "com.fenvovel.kernel.i18n.format.LocalizedUnits".intern();

    /**
     * Runs once when the class loads. A registration failure is only logged, so the class still
     * loads and lookups depend on the fallback in getDisplayUnit.
     */
    static
    {
        try
        {
            ResourceBundleRegistry.registerBundle(BUNDLE_NAME, Resource.ResourceType.MESSAGE_RESOURCE_TYPE);
        }
        catch (ResourceBundleException e)
        {
            log.error("Unable to register the internal resources. [" + e.getBundleName() + "]");
        }
    }

    /**
     * Get the appropriate display units that correspond to the desired type and style. This uses the attached {@link MessageResourceBundle} to
     * obtain a localized text value at runtime for the style.
     * 
     * @param type a string giving the type of unit to get; eg 'distance'
     * @param style the style string as given in the message parameter. This is used as a key into a resource string (ie: miles, metric)
     * @return a friendlier name representation of the style in question. For a key of 'metric' it might be something like 'km'
     */
    public static String getDisplayUnit(String type, String style, Locale locale)
    {
        // A null or empty style is returned unchanged without a lookup, so a null style yields a
        // null unit.
        if (Utils.isNullOrEmpty(style)) return style;

        try
        {
            // The key joins type and lowercased style with Constants.CHAR_PERIOD, so "MPH" and
            // "mph" resolve to the same entry under type "speed".
            String key = type + Constants.CHAR_PERIOD + style.toLowerCase();
            MessageResource resource = MessageResourceBundle.getResource(BUNDLE_NAME, locale, key);

            return resource.getMessage();
        }
        catch (ResourceBundleException e)
        {
            // Each lookup failure is logged and falls through to return the raw style, such as
            // "mph", as the unit text. Format and parse in the speed and temperature classes both
            // call this, so they see the same text.
            log.error(e, e);
        }
        catch (ResourceException e)
        {
            log.error(e, e);
        }
        catch (UnsupportedLocaleException e)
        {
            log.error(e, e);
        }

        // some kind of error happened, so get out and return style as-is, which would cause a
        // garbage display, but at least we won't break
        return style;
    }

    /**
     * Get the appropriate distance display units that correspond to the desired type and style. This uses the attached {@link MessageResourceBundle}
     * to obtain a localized text value at runtime for the style.
     * 
     * @param style the style string as given in the message parameter. This is used as a key into a resource string (ie: miles, metric)
     * @return a friendlier name representation of the distance style in question. For a key of 'metric' it might be something like 'km'
     */
    public static String getDistanceDisplayUnit(String style, Locale locale)
    {
        return getDisplayUnit("distance", style, locale);
    }

    /**
     * Get the appropriate speed display units that correspond to the desired type and style. This uses the attached {@link MessageResourceBundle}
     * to obtain a localized text value at runtime for the style.
     * 
     * @param style the style string as given in the message parameter. This is used as a key into a resource string (ie: miles, metric)
     * @return a friendlier name representation of the speed style in question. For a key of 'metric' it might be something like 'kmph'
     */
    public static String getSpeedDisplayUnit(String style, Locale locale)
    {
        return getDisplayUnit("speed", style, locale);
    }

    /**
     * Get the appropriate temperature display units that correspond to the desired type and style. This uses the attached
     * {@link MessageResourceBundle} to obtain a localized text value at runtime for the style.
     * 
     * @param style the style string as given in the message parameter. This is used as a key into a resource string (ie: miles, metric)
     * @return a friendlier name representation of the temperature style in question. For a key of 'metric' it might be something like 'C'
     */
    public static String getTemperatureDisplayUnit(String style, Locale locale)
    {
        return getDisplayUnit("temperature", style, locale);
    }

    /**
     * Return the flex distance threshold for imperial units.
     * 
     * @return flex distance threshold for imperial units.
     */
    public static int getFlexDistThresholdImperial()
    {
        // Recomputed on each call; the cast drops any fraction of the converted meter value.
        return (int) (LengthUnitConverter.milesToMeters(0.1));
    }

    /**
     * Return the flex distance threshold for metric units.
     * 
     * @return flex distance threshold for metric units.
     */
    public static int getFlexDistThresholdMetric()
    {
        // A fixed 100, whereas the imperial threshold is derived from 0.1 mile.
        return 100;
    }
}
