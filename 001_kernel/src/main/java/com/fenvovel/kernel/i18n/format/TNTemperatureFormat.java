package com.fenvovel.kernel.i18n.format;

import com.fenvovel.kernel.units.TemperatureUnitConverter;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * This class handles temperature related formatting. The TN message formatting, when processing
 * format strings for temperature with regular Java object compatibility looks like:
 * 
 * <pre>
 *  { parameter.name, temperature }				implies default formatting without any regard to inner temperature display units, but will default to celcius
 *  { parameter.name, temperature, celcius }	implies temperature formatting in celcius (metric)
 *  { parameter.name, temperature, fahrenheit }	implies temperature formatting in fahrenheit (imperial)
 * </pre>
 * 
 * When this class parses back to a Java object, it will always expect the string to carry the
 * temperature-units OF THE GIVEN FORMAT AND LOCALE! Therefore this temperature format class is appropriate only
 * for single line temperature formatting - anytime you want to handle a more sophisticated display that
 * might involve multiple displays for dual temps etc), don't use this class and just code the display
 * manually. Sometimes, the response might only contain something like 'fahrenheit', and then its the app's
 * responsibility to determine the appropriate format and locale information based on the context,
 * to set the correct format styles.
 */
public class TNTemperatureFormat extends AbstractTNFormat
{
    private static final long serialVersionUID = 2652587825194857286L;

    public static final String STYLE_CELCIUS = "celcius";

    public static final String STYLE_FAHRENHEIT = "fahrenheit";

    public static final String MY_TYPE = "temperature";

    private NumberFormat numberFormatter;

    @Override
    protected void initCustomObjects()
    {
        // Same setup as speed: one or two fraction digits and no grouping, so 21 prints as "21.0"
        // and 21.456 as "21.46".
        numberFormatter = NumberFormat.getInstance(locale);
        numberFormatter.setMinimumFractionDigits(1);
        numberFormatter.setMaximumFractionDigits(2);
        // Don't format with grouping, looks too confusing.
        numberFormatter.setGroupingUsed(false);

    }

    @Override
    protected String getDefaultStyle()
    {
        return STYLE_CELCIUS;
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
        if (!(obj instanceof Number)) throw new IllegalArgumentException("Invalid value for temperature: " + obj.getClass().getName());

        Number rawValue = (Number) obj;

        // The incoming value is always treated as Celsius; only the fahrenheit style converts it,
        // and any other style prints it as is, as parseObject reads it back.
        if (!STYLE_FAHRENHEIT.equalsIgnoreCase(style))
        {
            // assume incoming temp value is metric, ie: in celcius
            numberFormatter.format(rawValue.doubleValue(), toAppendTo, pos);
        }
        else
        {
            // assume incoming temp value is metric, ie: in celcius. Convert to fahrenheit
            numberFormatter.format(TemperatureUnitConverter.celciusToFahrenheit(rawValue.doubleValue()), toAppendTo, pos);
        }
        // The unit follows the number with no space, unlike speed. parseObject searches for the
        // bare unit text to match.
        toAppendTo.append(Units.getTemperatureDisplayUnit(style, locale));
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        Number rawValue = null;

        String units = Units.getTemperatureDisplayUnit(style, locale);
        // The first occurrence of the unit text marks the end of the number part.
        int idx = source.indexOf(units);

        // The temperature format ALWAYS must have the specific units in it. This is so that when the
        // string is parsed, we know what kind of units the strings was using.
        if (idx < 0) { throw new IllegalArgumentException("Temperature string needs to have units of: " + units); }

        rawValue = numberFormatter.parse(source.substring(0, idx).trim(), pos);
        // No number before the unit: null, as Format.parseObject reports a parse failure.
        if (rawValue == null) { return null; }

        // Fahrenheit input is converted back to Celsius. Any other style returns the parsed Number
        // as is: a Long for whole values, a Double otherwise.
        if (STYLE_FAHRENHEIT.equalsIgnoreCase(style)) { return TemperatureUnitConverter.fahrenheitToCelcius(rawValue.doubleValue()); }

        // any other style is taken as celcius, so return the value as is
        return rawValue;
    }
}
