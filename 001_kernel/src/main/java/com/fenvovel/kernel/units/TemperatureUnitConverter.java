/*
 * Converts temperatures between Celsius and Fahrenheit with fixed linear formulas.
 */
package com.fenvovel.kernel.units;

/**
 *  No unit specific constants are required.
 */
public class TemperatureUnitConverter
{

   public static double celciusToFahrenheit(double targetTemperatureInCelcius)
   {
      // The double literal keeps the division fractional: 100 gives 212.
      return ((9.0 * targetTemperatureInCelcius) / 5) + 32;
   }

   public static double fahrenheitToCelcius(double targetTemperatureInFahrenheit)
   {
      return ((targetTemperatureInFahrenheit - 32.0) * 5.0) / 9.0;
   }

}
