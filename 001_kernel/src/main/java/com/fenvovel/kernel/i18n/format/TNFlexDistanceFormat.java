package com.fenvovel.kernel.i18n.format;

import java.text.FieldPosition;

/**
 * <p>This formatter is used when a distance value is being dealt with, but the digits behind the decimal are being dropped.  When 
 * the distance falls below a threshold, this class will report the distance using a sub-unit: feet instead of miles, or meters
 * instead of kilometers.  The purpose of all this is so that the end-user does not see the ugly impact of truncation of
 * significant digits to the right (after) the decimal.</p>
 */
public class TNFlexDistanceFormat extends TNDistanceFormat {
	
	
	/**
	 * Serialization identifier
	 */
	private static final long serialVersionUID = 2950845897959217357L;
	public static final String MY_TYPE = "flexdistance";
	
	/* (non-Javadoc)
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#getType()
	 */
	protected String getType() {
		return MY_TYPE;
	}
	

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if ( !(obj instanceof Number) ) {
			throw new IllegalArgumentException("Invalid value for distance: " + obj.getClass().getName());
		}
		
		Number rawValue = (Number)obj;
		// The style given to this format; a switch to a sub-unit lasts for this value only.
		String flexStyle = style;
		/*
		 * If the distance is less than a threshold, switch to the more accurate sub-unit:
		 * feet for miles and meters for kilometers. The formatting itself is done by the base class.
		 */
		if ( STYLE_IMPERIAL.equals(style) ) {
			// Only mi and km switch to a sub-unit, and the switch is decided on the whole-number
			// value before the base class formats it.
			if ( rawValue.intValue() < Units.getFlexDistThresholdImperial() ) {
				// initialize replaces the style and rebuilds the number formatter, so the base
				// class formats whole feet with the feet unit.
				initialize(locale, type, STYLE_FEET);
			}
		}
		
		else if ( STYLE_METRIC.equalsIgnoreCase(style) ) {
			if ( rawValue.intValue() < Units.getFlexDistThresholdMetric() ) {
				// Switching to m gives whole meters with the meter unit.
				initialize(locale, type, STYLE_SI);
			}
		}
		
		// Values at or above the threshold, and all other styles, are formatted with the current
		// style.
		StringBuffer result = super.format(obj, toAppendTo, pos);
		if ( !flexStyle.equals(style) ) {
			initialize(locale, type, flexStyle);
		}
		return result;
	}
	
	
	
}
