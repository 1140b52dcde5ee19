package com.fenvovel.kernel.i18n.format;

import com.fenvovel.kernel.units.SpeedUnitConverter;
import com.fenvovel.kernel.util.Constants;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * This class handles speed related formatting. The TN message formatting, when processing format
 * strings for speed with regular Java object compatibility looks like:
 * 
 * <pre>
 *  { parameter.name, speed }		implies default formatting without any regard to inner speed display units
 *  { parameter.name, speed, mps }	implies speed formatting in meters per second (SI)
 *  { parameter.name, speed, mph }	implies speed formatting in miles per hour (IMPERIAL/British)
 *  { parameter.name, speed, kmph }	implies speed formatting in km per hour (also metric)
 * </pre>
 * 
 * When this class parses back to a Java object, it will always expect the string to carry the
 * speed-units OF THE GIVEN FORMAT AND LOCALE! Therefore this speed format class is appropriate only
 * for single line speed formatting - anytime you want to handle a more sophisticated display that
 * might involve multiple speeds being offered, don't use this class and just code the display
 * manually. Sometimes, the response might only contain something like 'mph', and then its the app's
 * responsibility to determine the appropriate format and locale information based on the context,
 * to set the correct speed and format styles.
 */
public class TNSpeedFormat extends AbstractTNFormat
{
    private static final long serialVersionUID = 7699085627701233177L;

    public static final String STYLE_SI = "mps";

    public static final String STYLE_IMPERIAL = "mph";

    public static final String STYLE_METRIC = "kmph";

    public static final String MY_TYPE = "speed";

    private NumberFormat numberFormatter;

    @Override
    protected void initCustomObjects()
    {
        // One formatter serves every style: one or two fraction digits and no grouping.
        numberFormatter = NumberFormat.getInstance(locale);
        numberFormatter.setMinimumFractionDigits(1);
        numberFormatter.setMaximumFractionDigits(2);
        // Don't format with grouping, looks too confusing.
        numberFormatter.setGroupingUsed(false);

    }

    @Override
    protected String getDefaultStyle()
    {
        return STYLE_SI;
    }

    @Override
    protected String getType()
    {
        return MY_TYPE;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        // Only Numbers are accepted. A null value fails at getClass() with a NullPointerException
        // instead.
        if (!(obj instanceof Number)) throw new IllegalArgumentException("Invalid value for speed: " + obj.getClass().getName());

        Number rawValue = (Number) obj;

        // Input is meters per second, fraction included.
        if (STYLE_IMPERIAL.equalsIgnoreCase(style))
        {
            numberFormatter.format(SpeedUnitConverter.metersPerSecToMilesPerHour(rawValue.doubleValue()), toAppendTo, pos);
        }
        else if (STYLE_METRIC.equalsIgnoreCase(style))
        {
            numberFormatter.format(SpeedUnitConverter.metersPerSecToKmph(rawValue.doubleValue()), toAppendTo, pos);
        }
        else
        {
            // mps and any unrecognised style print the value as is, so 13.9 is written as "13.9".
            numberFormatter.format(rawValue.doubleValue(), toAppendTo, pos);
        }
        // The space before the unit matters: parseObject locates the unit by searching for a space
        // followed by the unit text.
        toAppendTo.append(Constants.CHAR_SPACE).append(Units.getSpeedDisplayUnit(style, locale));
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        Number rawValue = null;

        String units = Units.getSpeedDisplayUnit(style, locale);
        // Uses the first occurrence. Everything before it, trimmed, is parsed as the number.
        int idx = source.indexOf(Constants.CHAR_SPACE + units);

        // The speed format ALWAYS must have the specific units in it. This is so that when the
        // string is parsed, we know what kind of units the strings was using.
        if (idx < 0) { throw new IllegalArgumentException("Speed string needs to have units of: " + units); }

        rawValue = numberFormatter.parse(source.substring(0, idx).trim(), pos);
        // No number before the unit: null, as Format.parseObject reports a parse failure.
        if (rawValue == null) { return null; }

        // Converted speeds come back in meters per second as the converter computes them, and mps
        // as the parsed value, so a number part of "13.5" yields 13.5.
        if (STYLE_METRIC.equalsIgnoreCase(style)) { return SpeedUnitConverter.kmphToMetersPerSec(rawValue.doubleValue()); }
        if (STYLE_IMPERIAL.equalsIgnoreCase(style)) { return SpeedUnitConverter.mphToMetersPerSec(rawValue.doubleValue()); }

        // any other style is taken as mps, so return the value as is
        return rawValue.doubleValue();
    }
}
