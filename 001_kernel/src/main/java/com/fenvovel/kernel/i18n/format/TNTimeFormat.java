package com.fenvovel.kernel.i18n.format;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

/**
 * This class handles time related formatting.
 * 
 * <pre>
 *  { distance, time }			implies default formatting in whatever form its stored in without any regard to actual units
 *  { distance, time, short }	implies short time formatting, for registered locale
 *  { distance, time, long }	implies long time formatting, for registered locale
 * </pre>
 */
public class TNTimeFormat extends AbstractTNFormat
{
    private static final long serialVersionUID = 1800067401838127987L;

    public static final String STYLE_SHORT = "short";

    public static final String STYLE_LONG = "long";

    public static final String MY_TYPE = "time";

    private DateFormat timeFormatter;

    @Override
    protected void initCustomObjects()
    {
        // Style matching ignores case. Any style other than short or long, including null, gets
        // the MEDIUM time format.
        if (STYLE_SHORT.equalsIgnoreCase(style))
        {
            timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        }
        else if (STYLE_LONG.equalsIgnoreCase(style))
        {
            timeFormatter = DateFormat.getTimeInstance(DateFormat.LONG, locale);
        }
        else
        {
            timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        }

    }

    @Override
    protected String getDefaultStyle()
    {
        // The reported default is short. The MEDIUM fallback above applies only to styles that are
        // neither short nor long.
        return STYLE_SHORT;
    }

    @Override
    protected String getType()
    {
        return MY_TYPE;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        // Only Date is accepted here, although DateFormat itself would also take a Number of
        // milliseconds.
        if (!(obj instanceof Date)) { throw new IllegalArgumentException("Invalid type passed to date format: " + obj.getClass().getName()); }

        // Writes only the time of day, in the formatter's time zone, which is the JVM default.
        timeFormatter.format(obj, toAppendTo, pos);

        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        // Returns null and sets the error index in pos when the text cannot be parsed.
        return timeFormatter.parse(source, pos);
    }
}
