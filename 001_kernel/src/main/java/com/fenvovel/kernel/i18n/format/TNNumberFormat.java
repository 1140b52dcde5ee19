package com.fenvovel.kernel.i18n.format;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * This is a custom Java Format implementation that provides formatting for regular Numbers. The
 * numbers is assumed to be a fractional value rather than anything without fraction digits. This is
 * the default format for the following parameters:
 * 
 * <pre>
 *   { parameter.name, number }			implies no specific or special formatting, not rounded to an integer, beyond the standard locale;
 *   { parameter.name, number, percent }	implies percentage formatting, which can also contain a fraction such as 98.5%.
 * </pre>
 * 
 * For TN message strings, the following style parameter types are supported for number:
 * <ul>
 * <li>number (default). Normally displayed as a decimal, which can be down to the 100th place.</li>
 * <li>percent. Normally displayed as a percentage number, possibly even with a fraction, such as 98.5% - this is
 * still a decimal , and still represents 'number', unlike an 'integer' type.</li>
 * <li>integer. This is a general number type but will ALWAYS only display as an integer, and will be rounded to the
 * nearest integer .</li>
 * </ul>
 * 
 * If you explicitly want to handle integer responses that are different (ie: formatted differently
 * from regular numbers), then use 'integer', and not 'number'. That is why 'integer' will not use
 * any fractional part in it, unlike 'percent'. Integer truly represents a 'whole number' - no fraction
 * at all.
 */
public class TNNumberFormat extends AbstractTNFormat
{
    private static final long serialVersionUID = 5993995490931583362L;

    public static final String STYLE_PERCENT = "percent";

    public static final String STYLE_INTEGER = "integer";

    public static final String STYLE_NUMBER = "number";

    /**
     * Same text as STYLE_NUMBER, so the type name and its default style coincide.
     */
    public static final String MY_TYPE = "number";

    private NumberFormat numberFormatter;

    /**
     * Picks the underlying NumberFormat from the style, ignoring case. Grouping is then disabled
     * for every style.
     */
    @Override
    protected void initCustomObjects()
    {
        // {patient.dosage.insulin, number, percent}
        if (STYLE_PERCENT.equalsIgnoreCase(style))
        {
            // The percent instance multiplies by 100. With the fraction limits below, 0.9856 is
            // written as 98.56% and 0.5 as 50.0%.
            numberFormatter = NumberFormat.getPercentInstance(locale);

            // by default % is the last char, and nothing in between, so change min fraction to be
            // more accurate
            numberFormatter.setMinimumFractionDigits(1);

            numberFormatter.setMaximumFractionDigits(2);
        }
        else if (STYLE_INTEGER.equalsIgnoreCase(style))
        {
            // Rounds to a whole number with half-even rounding: 2.5 gives "2" and 3.5 gives "4".
            numberFormatter = NumberFormat.getIntegerInstance(locale);
        }
        else if (STYLE_NUMBER.equalsIgnoreCase(style))
        {
            // Written with one or two fraction digits: 3 gives "3.0" and 3.14159 gives "3.14".
            numberFormatter = NumberFormat.getNumberInstance(locale);

            numberFormatter.setMinimumFractionDigits(1);

            numberFormatter.setMaximumFractionDigits(2);
        }
        else
        {
            // Unknown or null styles get the locale's general number format with the same
            // one-to-two fraction digits as number.
            numberFormatter = NumberFormat.getInstance(locale);

            numberFormatter.setMinimumFractionDigits(1);

            numberFormatter.setMaximumFractionDigits(2);

        }

        // for all we want grouping turned off (300,000, or 40,000.5), looks too confusing
        numberFormatter.setGroupingUsed(false);

    }

    @Override
    protected String getDefaultStyle()
    {
        return STYLE_NUMBER;
    }

    @Override
    protected String getType()
    {
        return MY_TYPE;
    }

    @Override
    public StringBuffer format(Object obj,
                               StringBuffer toAppendTo, FieldPosition pos)
    {
        // Delegates directly; a value that is not a Number makes NumberFormat throw
        // IllegalArgumentException.
        return numberFormatter.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source,
                              ParsePosition pos)
    {
        // Returns a Long for whole values, a Double otherwise, or null when nothing parses.
        // Percent input is divided back by 100.
        return numberFormatter.parse(source, pos);
    }

}
