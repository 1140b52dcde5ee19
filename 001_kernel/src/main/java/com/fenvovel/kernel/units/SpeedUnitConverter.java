/*
 * Converts speeds by pairing LengthUnitConverter for the distance part with TimeUnitConverter
 * constants for the time part. When both units use the same time base, only the length conversion
 * is needed. When the time base changes, the method converts distance and time in separate steps.
 */
package com.fenvovel.kernel.units;

public class SpeedUnitConverter
{

   /**
    * Both speeds are per second, so only the distance unit changes and the length conversion gives
    * the whole result.
    */
   public static double metersPerSecToFeetPerSec(double targetSpeedInMetersPerSec)
   {
      return LengthUnitConverter.metersToFeet(targetSpeedInMetersPerSec);
   }

   public static double feetPerSecToMetersPerSec(double targetSpeedInFeetPerSec)
   {
      return LengthUnitConverter.feetToMeters(targetSpeedInFeetPerSec);
   }

   public static double metersPerSecToMilesPerHour(double targetSpeedInMetersPerSec)
   {
      // The distance converts first, then the time: 1 m/s becomes 1/1609.344 mi/s, then that times
      // 3600 gives about 2.237 mph.
      double milesPerSec = LengthUnitConverter.metersToMiles(targetSpeedInMetersPerSec);

      int secondsPerHour = TimeUnitConverter.SECONDS_PER_HOUR;
      return milesPerSec * secondsPerHour;
   }

   public static double kmphToMph(double targetSpeedInKmph)
   {
      return LengthUnitConverter.kmToMiles(targetSpeedInKmph);
   }

   public static double mphTokmph(double targetSpeedInMph)
   {
      return LengthUnitConverter.milesToKm(targetSpeedInMph);
   }

   public static double kmphToMetersPerSec(double targetSpeedInKmph)
   {
      double kmPerSec = targetSpeedInKmph / TimeUnitConverter.SECONDS_PER_HOUR;
      return kmPerSec * TimeUnitConverter.MILLIS_PER_SECOND;
   }

   public static double metersPerSecToKmph(double targetSpeedInMetersPerSec)
   {
      // 10 m/s becomes 0.01 km/s, then that times 3600 gives 36 km/h.
      double kmsPerSec = targetSpeedInMetersPerSec / LengthUnitConverter.METERS_PER_KM;
      return kmsPerSec * TimeUnitConverter.SECONDS_PER_HOUR;
   }

   public static double mphToFeetPerSec(double targetSpeedInMph)
   {
      // 60 mph becomes 1/60 mi/s, then that times 5280 gives 88 ft/s.
      double milesPerSec = targetSpeedInMph / ((double) TimeUnitConverter.SECONDS_PER_HOUR);
      return milesPerSec * (double) LengthUnitConverter.FEET_PER_MILE;
   }

   public static double mphToMetersPerSec(double targetSpeedInMph)
   {
      double milesPerSec = targetSpeedInMph / ((double) TimeUnitConverter.SECONDS_PER_HOUR);
      return LengthUnitConverter.milesToMeters(milesPerSec);
   }

}
