package com.fenvovel.kernel.geo;

/**
 * This class provides some standard methods for converting between coordinate types e.g.
 * float to double, DM5/DM6 to doubles. Generally DM5/DM6 coordinate encoding is used in persisted storage
 * locations due to space consumption. DM5 (units per 1e-5 degree) is used to store lat/lon coordinates into Integer
 * DM6 (units per 1e-6 degree) is used to store a value in a Long.
 * 
 *
 */
public class GeoUnitConverter
{
    /**
     * the common int units for decimal-minute coordinates: units/1e-5-degrees 
     */
    public static final double DM5_PER_DEGREE = 1e+5;
    /**
     * the common long units for decimal-minute coordinates: units/1e-6-degrees 
     */
	public static final double DM6_PER_DEGREE = 1e+6;
	/**
	 * the natural number of radians per degree
	 */
	public static final double RADIANS_PER_DEGREE = Math.PI / 180;
	/**
	 * the degrees in a complete circular arc
	 */
	public static final double DEGREES_360 = 360.0f;

	/**
	 * multiply the value by RADIANS_PER_DEGREE 
	 * @param deg the value in degrees
	 * @return the value in radians
	 */
	public static double degreesToRadians(double deg)
	{
		return deg * RADIANS_PER_DEGREE;
	}

	/**
	 * divide the value by RADIANS_PER_DEGREE 
	 * @param rad the value in radians
	 * @return the value in degrees
	 */
	public static double radiansToDegrees(double rad)
	{
		// Inverse of degreesToRadians; pi radians give 180.
		return rad / RADIANS_PER_DEGREE;
	}

	/**
	 * Convert from degree coordinate to DM5 coordinate value (use this to store lat/lon in Integer values)
	 * @param val degree value of coordinate
	 * @return DM5 (10 exp -5) coordinate value 
	 */
	public static int degreesToDm5(double val)
	{
		// The cast truncates toward zero rather than rounding, e.g. 37.123456 gives 3712345 and
		// -37.123456 gives -3712345.
		return (int) (val * DM5_PER_DEGREE);
	}

	/**
	 * Convert from degree coordinate to DM6 coordinate value
	 * @param val degree value of coordinate
	 * @return DM6 (10 exp -6) coordinate value 
	 */

	public static int degreesToDm6(double val)
	{
		// Returns int, not long; +/-180 degrees becomes +/-180,000,000, inside int range, and the
		// same truncation toward zero applies.
		return (int) (val * DM6_PER_DEGREE);
	}

	/**
	 * Convert from DM5 coordinate to degree coordinate value
	 * @param dm5 DM5 coordinate value
	 * @return degree decimal value of the coordinate value
	 */
	public static double dm5ToDegrees(int dm5)
	{
		return dm5 / DM5_PER_DEGREE;
	}


	/**
	 * Convert from DM6 coordinate to degree coordinate value
	 * @param dm6 DM6 coordinate value
	 * @return degree decimal value of the coordinate value
	 */
	public static double dm6ToDegrees(long dm6)
	{
		// Takes a long although degreesToDm6 produces an int; an int argument widens without loss.
		return dm6 / DM6_PER_DEGREE;
	}

}
