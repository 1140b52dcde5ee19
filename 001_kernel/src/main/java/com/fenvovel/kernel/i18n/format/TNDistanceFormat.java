package com.fenvovel.kernel.i18n.format;

import com.fenvovel.kernel.units.LengthUnitConverter;
import com.fenvovel.kernel.util.Constants;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * <p>Formatting for distances.  Although this format is based on meters, the style attribute can be one of:</p>
 * <ul>
 *  <li><b>ft</b>: Round off meter value to nearest foot value and append foot unit</li>
 *  <li><b>mi</b>: Converts from meters to miles and rounds off to nearest supported mile value and appends mile unit</li>
 *  <li><b>km</b>: Converts from meters to kilometers and rounds off to nearest supported kilometer value and 
 *      appends kilometer unit</li>
 *  <li><b>m</b>: Unit formatter that just rounds off and appends the meter unit and associated value without any conversion</li>
 *</ul>
 */
public class TNDistanceFormat extends AbstractTNFormat {
	
	/**
	 * Serialization identifier
	 */
	private static final long serialVersionUID = 2950845897959217357L;
	public static final String STYLE_SI = "m";
	public static final String STYLE_IMPERIAL = "mi";
	public static final String STYLE_FEET = "ft";
	public static final String STYLE_METRIC = "km";
	public static final String MY_TYPE = "distance";
	
	/**
	 * Stores the number formatter used
	 */
	private NumberFormat numberFormatter;

	/* (non-Javadoc)
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#initCustomObjects()
	 */
	protected void initCustomObjects() {
		numberFormatter = NumberFormat.getInstance(locale);
		// Grouping is off so large values print without separators, for example 12345 rather than
		// 12,345.
		numberFormatter.setGroupingUsed(false);
		resetPrecision();
	}
	
	protected void resetPrecision() {
		// The match is case-sensitive: ft and m get whole numbers, and every other style, km and
		// mi included, gets one or two fraction digits.
		if ( (STYLE_FEET.equals(style)) || (STYLE_SI.equals(style)) ) {
			numberFormatter.setMinimumFractionDigits(0);
			numberFormatter.setMaximumFractionDigits(0);
		}
		else {
			numberFormatter.setMinimumFractionDigits(1);
			numberFormatter.setMaximumFractionDigits(2);
		}
	}
	
	/**
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#getDefaultStyle()
	 */
	protected String getDefaultStyle() {
		return STYLE_SI;
	}

	
	/**
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#getType()
	 */
	protected String getType() {
		return MY_TYPE;
	}

	
	
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		
		if ( !(obj instanceof Number) ) {
			throw new IllegalArgumentException("Invalid value for distance: " + obj.getClass().getName());
		}
		
		// The fraction is kept through conversion, so 12.7 m is handled as 12.7 m.
		Number rawValue = (Number)obj;
		/* Convert the value from meters to the units of the style and set it into the StringBuffer.
		 * Append the units. Round the value to the minimum suitable digits after decimal point. */
		if ( STYLE_IMPERIAL.equalsIgnoreCase(style) ) {
			numberFormatter.format(LengthUnitConverter.metersToMiles(rawValue.doubleValue()), toAppendTo, pos); 
			
		}
		
		else if ( STYLE_FEET.equalsIgnoreCase(style) ) {
			numberFormatter.format(LengthUnitConverter.metersToFeet(rawValue.doubleValue()), toAppendTo, pos); 
		}
		
		else if ( STYLE_METRIC.equalsIgnoreCase(style) ) {
			// For example, 1234 m gives 1.234, printed as "1.23" in an English locale, and 500 m
			// prints as "0.5".
			numberFormatter.format(rawValue.doubleValue() / 1000.0, toAppendTo, pos);
		}
		
		else {
			// Any style other than mi, ft and km, including m, prints the meter value unconverted.
			numberFormatter.format(rawValue.doubleValue(), toAppendTo, pos);
		}
		
		// The unit always follows after a single space, which parseObject depends on.
		toAppendTo.append(Constants.CHAR_SPACE).append(Units.getDistanceDisplayUnit(style, locale));
		
		return toAppendTo;
	}
	
	
	public Object parseObject (String source, ParsePosition pos) {
		
		Number rawValue = null;
		String units = Units.getDistanceDisplayUnit(style, locale);
		// The number is taken from everything before the first space-plus-unit occurrence.
		int idx = source.indexOf(Constants.CHAR_SPACE + units);
		if ( idx < 0 ) {
			throw new IllegalArgumentException("Distance string needs to have units of: " + units);
		}
		
		rawValue = numberFormatter.parse(source.substring(0, idx).trim(), pos);
		// No number before the unit: null, as Format.parseObject reports a parse failure.
		if ( rawValue == null ) {
			return null;
		}
		
		if ( STYLE_METRIC.equalsIgnoreCase(style) ) {
			// The result is meters as a Double, so "1.5 km" gives 1500.0.
			return rawValue.doubleValue() * 1000.0;
		}
		
		else if ( STYLE_IMPERIAL.equalsIgnoreCase(style) ) {
			return LengthUnitConverter.milesToMeters(rawValue.doubleValue());
		}
		
		else if ( STYLE_FEET.equalsIgnoreCase(style) ) {
			return LengthUnitConverter.feetToMeters(rawValue.doubleValue());
		}
		
		else if ( STYLE_SI.equalsIgnoreCase(style) ) {
			return rawValue.doubleValue();
		}
		
		else {
			// An unrecognized style returns an Integer of the parsed value without conversion,
			// while the branches above return a Double.
			return rawValue.intValue();
		}
	}
}
