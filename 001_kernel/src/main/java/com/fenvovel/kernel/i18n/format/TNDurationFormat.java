package com.fenvovel.kernel.i18n.format;

import com.fenvovel.kernel.units.TimeUnitConverter;
import com.fenvovel.kernel.util.Constants;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * <p>Formatting for durations.  Although this format is based on seconds, the style attribute can be one of:</p>
 * <ul>
 *  <li><b>hours</b>: Converts from seconds to hours and rounds off to nearest supported hour value</li>
 *  <li><b>minutes</b>: Converts from seconds to minutes and rounds off to nearest supported minute value</li>
 *  <li><b>seconds</b>: (Default) Unit formatter that just rounds off the value without any conversion</li>
 *  <li><b>mixed</b>: Examines the numericValue passed to it and converts it to a mixed representation 
 *                  of hours, minutes and seconds, each followed by its unit</li>
 *</ul>
 */
public class TNDurationFormat extends AbstractTNFormat
{
	
	/**
	 * Serialization identifier
	 */
	private static final long serialVersionUID = 7699085627701233177L;
	
	public static final String STYLE_SECONDS = "seconds";
	public static final String STYLE_MINUTES = "minutes";
	public static final String STYLE_HOURS = "hours";
	public static final String STYLE_MIXED = "mixed";
	public static final String MY_TYPE = "duration";
	
	
	/**
	 * Stores the number formatter used
	 */
	private NumberFormat numberFormatter;
	
	
	/* (non-Javadoc)
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#initCustomObjects()
	 */
	protected void initCustomObjects() {
		numberFormatter = NumberFormat.getInstance(locale);
		// Every non-mixed style prints one or two fraction digits, so 90 in seconds style prints
		// "90.0" in an English locale.
		numberFormatter.setMinimumFractionDigits(1);
		numberFormatter.setMaximumFractionDigits(2);
		numberFormatter.setGroupingUsed(false);
	}
	
	/**
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#getDefaultStyle()
	 */
	protected String getDefaultStyle() {
		return STYLE_SECONDS;
	}

	
	/**
	 * @see com.fenvovel.kernel.i18n.format.AbstractTNFormat#getType()
	 */
	protected String getType() {
		return MY_TYPE;
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if ( !(obj instanceof Number) ) {
			throw new IllegalArgumentException("Invalid value for speed: " + obj.getClass().getName());
		}
		
		Number rawValue = (Number)obj;
		// Convert the time from seconds into minutes and set the units into the buffer for minutes. 
		if ( STYLE_MINUTES.equalsIgnoreCase(style) ) {	
			numberFormatter.format(TimeUnitConverter.secondsToMinutes(rawValue.intValue()), toAppendTo, pos); 
			toAppendTo.append(Constants.CHAR_SPACE).append(Units.getDisplayUnit(MY_TYPE, style, locale));
		}
		
		// Convert the time from seconds into hours and set the units into the buffer for hours.
		else if ( STYLE_HOURS.equalsIgnoreCase(style) ) {	
			numberFormatter.format(TimeUnitConverter.secondsToHours(rawValue.intValue()), toAppendTo, pos); 
			toAppendTo.append(Constants.CHAR_SPACE).append(Units.getDisplayUnit(MY_TYPE, style, locale));
		}
		
		// Split the time into secs, mins and hrs. Set the necessary units into the buffer.
		else if ( STYLE_MIXED.equalsIgnoreCase(style) ) {			
			// For example, 3725 % 60 leaves 5 seconds. The int casts truncate the minute and hour
			// counts, any part equal to zero is omitted, and an input of 0 appends nothing. Unlike
			// the other styles, no space separates number and unit.
			int seconds = rawValue.intValue() % 60;
			int rawMinutes = (int) TimeUnitConverter.secondsToMinutes(rawValue.intValue());
			int minutes = rawMinutes % 60;
			int hours = (int) TimeUnitConverter.minutesToHours(rawMinutes);
			
			if ( hours > 0 ) {
				toAppendTo.append(hours).append(Units.getDisplayUnit(MY_TYPE, STYLE_HOURS, locale));
			}
			
			if ( minutes > 0 ) {
				toAppendTo.append(minutes).append(Units.getDisplayUnit(MY_TYPE, STYLE_MINUTES, locale));
			}
			
			if ( seconds > 0 ) {
				toAppendTo.append(seconds).append(Units.getDisplayUnit(MY_TYPE, STYLE_SECONDS, locale));
			}
		}
		
		// The default shows the value of the time/duration in seconds and adds the units onto the buffer.
		else {		
			// Seconds style and any unrecognized style print the whole-second value followed by
			// the seconds unit.
			numberFormatter.format(rawValue.intValue(), toAppendTo, pos);
			toAppendTo.append(Constants.CHAR_SPACE).append(Units.getDisplayUnit(MY_TYPE, STYLE_SECONDS, locale));
		}
		
		return toAppendTo;
	}
	
	
	public Object parseObject (String source,ParsePosition pos) {	
		Number rawValue = null;
		
		// A non-mixed string must contain a space followed by the style's unit, and the number is
		// the text before it.
		if ( !STYLE_MIXED.equalsIgnoreCase(style) ) {
			String units = Units.getDisplayUnit(MY_TYPE, style, locale);
			int idx = source.indexOf(Constants.CHAR_SPACE + units);
			if ( idx < 0 ) {
				throw new IllegalArgumentException("Duration string needs to have units of: " + units);
			}
			
			rawValue = numberFormatter.parse(source.substring(0, idx).trim(), pos);
			// No number before the unit: null, as Format.parseObject reports a parse failure.
			if ( rawValue == null ) {
				return null;
			}
			
			if ( STYLE_MINUTES.equalsIgnoreCase(style) ) {
				// The int cast truncates, so fractional seconds are dropped.
				return (int) TimeUnitConverter.minutesToSeconds(rawValue.doubleValue());
			}
			
			else if ( STYLE_HOURS.equalsIgnoreCase(style) ) {
				return (int) TimeUnitConverter.hoursToSeconds(rawValue.doubleValue());
			}
			
			else {
				return rawValue.intValue();
			}
		}
		else {
			// parseMixedString returns {hours, minutes, seconds}, each 0 when its unit is absent.
			int[] values = parseMixedString(source, pos);
			
			return TimeUnitConverter.hoursToSeconds(values[0]) + TimeUnitConverter.minutesToSeconds(values[1]) + values[2];
		}
	}
	
	
	protected int[] parseMixedString(String duration, ParsePosition pos) {
		int[] values = new int[3];
		
		String currentUnits = Units.getDisplayUnit(MY_TYPE, STYLE_HOURS, locale);
		int hrIdx = duration.indexOf(currentUnits);
		// A unit found at index 0 has no number before it and counts as absent. Text before the
		// unit must parse as an int, or parseInt throws NumberFormatException.
		if ( hrIdx > 0 ) {
			values[0] = Integer.parseInt(duration.substring(0, hrIdx).trim());
			pos.setIndex(hrIdx + currentUnits.length());
		}
		else {
			values[0] = 0;
		}
		
		
		currentUnits = Units.getDisplayUnit(MY_TYPE, STYLE_MINUTES, locale);
		// The search starts at hrIdx, and a start of -1 is treated as 0 by indexOf. With no hours
		// unit, the minute number is read from pos's incoming index, so callers pass a
		// ParsePosition at the start of the number.
		int minIdx = duration.indexOf(currentUnits, hrIdx);
		if ( minIdx > 0 ) {
			values[1] = Integer.parseInt(duration.substring(pos.getIndex(), minIdx).trim());
			pos.setIndex(minIdx + currentUnits.length());
		}
		else {
			values[1] = 0;
		}
		
		
		currentUnits = Units.getDisplayUnit(MY_TYPE, STYLE_SECONDS, locale);
		// Seconds are read from wherever pos was left by the hours or minutes step.
		int secIdx = duration.indexOf(currentUnits, minIdx);
		if ( secIdx > 0 ) {
			values[2] = Integer.parseInt(duration.substring(pos.getIndex(), secIdx).trim());
			pos.setIndex(secIdx + currentUnits.length());
		}
		else {
			values[2] = 0;
		}
		
		return values;
	}
}
