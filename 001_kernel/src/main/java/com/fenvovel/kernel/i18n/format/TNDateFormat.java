package com.fenvovel.kernel.i18n.format;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

/**
 * <p>Formatting for date objects.  Although this format is based on dates, the style attribute can be one of:</p>
 * <ul>
 *  <li><b>short</b>: (Default) Date parts are formatted in the shortest possible form, with numbers related to each part being shown numerically.  The exact output of this style is determined by the locale.</li>
 *  <li><b>long</b>: Long form with the month spelled out.  The exact output of this style is determined by the locale.</li>
 *  <li><b>medium</b>: (Any other style) Abbreviated form of day, month and year such as <code>Jan 01, 2008</code></li>
 *</ul>
 */
public class TNDateFormat extends AbstractTNFormat
{	
	/**
	 * Serialization identifier
	 */
	private static final long serialVersionUID = 5293131154357702735L;
	
	public static final String STYLE_SHORT = "short";
	public static final String STYLE_LONG = "long";
	public static final String MY_TYPE = "date";
	
	
	/**
	 * Stores the date formatter instance used
	 */
	private DateFormat dateFormatter;
	

	/* (non-Javadoc)
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#initCustomObjects()
	 */
	protected void initCustomObjects() {
		// Style matching ignores case, and any unrecognized style falls through to MEDIUM. A null
		// style never reaches here because initialize replaces it with "short".
		if (STYLE_SHORT.equalsIgnoreCase(style) ) {
			dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		}
		else if (STYLE_LONG.equalsIgnoreCase(style) ) {
			dateFormatter = DateFormat.getDateInstance(DateFormat.LONG, locale);
		}
		else {
			dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		}
	}
	
	/**
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#getDefaultStyle()
	 */
	protected String getDefaultStyle() {
		return STYLE_SHORT;
	}

	
	/**
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#getType()
	 */
	protected String getType() {
		return MY_TYPE;
	}

	
	/**
	 * Formats the Date object using the date formatter chosen for the style.
	 *
	 * @param obj - Object to be formatted
	 * @param toAppendTo - StringBuffer to which the formatted date has to be appended.
	 * @return StringBuffer - toAppendTo which is appended with the formatted date.
	 * @throws IllegalArgumentException if obj is not a Date.
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) 
	{	
		// Only Date and its subclasses are accepted. A Number of epoch milliseconds is rejected
		// even though DateFormat itself would take it.
		if ( !(obj instanceof Date) ) {
			throw new IllegalArgumentException("Invalid type passed to date format: " + obj.getClass().getName());
		}
		
		dateFormatter.format(obj, toAppendTo, pos);
		return toAppendTo;
	}
	
	
	/**
	 * @see Format#parseObject(String, ParsePosition)
	 */
	public Object parseObject (String source, ParsePosition pos) 
	{
		// On failure DateFormat.parse returns null and records the error index in pos instead of
		// throwing.
		return dateFormatter.parse(source, pos);
	}
}
