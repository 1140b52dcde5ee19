/*
 * Converts lengths between metric and imperial units with static methods that keep no state. Each
 * conversion to or from meters multiplies or divides by one exact factor. Kilometer conversions go
 * through meters first. Conversions among feet, inches, yards and miles use whole-number ratios
 * and skip meters.
 */
package com.fenvovel.kernel.units;

public class LengthUnitConverter
{
   /**
    * Exact meters per unit: a method converting into meters multiplies by the factor, and one
    * converting out of meters divides by it.
    */
   public static final double METERS_PER_MILE = 1609.344;
   public static final double METERS_PER_YARD = 0.9144;
   public static final double METERS_PER_FOOT = 0.3048;
   public static final double CM_PER_INCH = 2.54;
   /**
    * These are ints, but every method pairs them with a double operand, so the arithmetic stays
    * floating point and a division never truncates.
    */
   public static final int METERS_PER_KM = 1000;
   public static final int FEET_PER_MILE = 5280;
   public static final int FEET_PER_YARD = 3;
   public static final int INCHES_PER_FOOT = 12;

   public static double metersToMiles(double targetLengthInMeters)
   {
      return targetLengthInMeters / METERS_PER_MILE;
   }

   public static double metersToYards(double targetLengthInMeters)
   {
      return targetLengthInMeters / METERS_PER_YARD;
   }

   public static double metersToFeet(double targetLengthInMeters)
   {
      return targetLengthInMeters / METERS_PER_FOOT;
   }

   public static double cmToInches(double targetLengthInCm)
   {
      return targetLengthInCm / CM_PER_INCH;
   }

   public static double kmToMiles(double targetLengthInKms)
   {
      // The value goes to meters first, then to miles: 5 km becomes 5000 m, then 5000 / 1609.344,
      // about 3.107 miles.
      return metersToMiles(targetLengthInKms * METERS_PER_KM);
   }

   public static double milesToMeters(double targetLengthInMiles)
   {
      return targetLengthInMiles * METERS_PER_MILE;
   }

   public static double yardsToMeters(double targetLengthInYards)
   {
      return targetLengthInYards * METERS_PER_YARD;
   }

   public static double feetToMeters(double targetLengthInFeet)
   {
      return targetLengthInFeet * METERS_PER_FOOT;
   }

   public static double inchesToCm(double targetLengthInInches)
   {
      return targetLengthInInches * CM_PER_INCH;
   }

   public static double milesToKm(double targetLengthInMiles)
   {
      // The inverse path goes through meters: 1 mile becomes 1609.344 m, then 1.609344 km.
      return milesToMeters(targetLengthInMiles) / METERS_PER_KM;
   }

   public static double feetToKms(double targetLengthInFeet)
   {
      // 1000 ft becomes 304.8 m, then 0.3048 km.
      return feetToMeters(targetLengthInFeet) / METERS_PER_KM;
   }

   public static double inchesToFeet(double targetLengthInInches)
   {
      return targetLengthInInches / INCHES_PER_FOOT;
   }

   public static double feetToInches(double targetLengthInFeet)
   {
      return targetLengthInFeet * INCHES_PER_FOOT;
   }

   public static double feetToYards(double targetLengthInFeet)
   {
      return targetLengthInFeet / FEET_PER_YARD;
   }

   public static double yardsToFeet(double targetLengthInYards)
   {
      return targetLengthInYards * FEET_PER_YARD;
   }

   public static double feetToMiles(double targetLengthInFeet)
   {
      // A double divided by an int gives a double, so 2640 ft gives 0.5, not 0.
      return targetLengthInFeet / FEET_PER_MILE;
   }
   
   public static double milesToFeet(double targetLengthInMiles)
   {
      return targetLengthInMiles * FEET_PER_MILE;
   }
   
}
