package com.fenvovel.kernel.units;

public class TimeUnitConverter
{

   public static final int MILLIS_PER_SECOND = 1000;
   public static final int SECONDS_PER_MINUTE = 60;
   public static final int MINUTES_PER_HOUR = 60;
   public static final int SECONDS_PER_HOUR = MINUTES_PER_HOUR * SECONDS_PER_MINUTE;

   public static double secondsToMinutes(double targetDurationInSeconds)
   {
      return targetDurationInSeconds / SECONDS_PER_MINUTE;
   }

   public static double minutesToSeconds(double targetDurationInMinutes)
   {
      return SECONDS_PER_MINUTE * targetDurationInMinutes;
   }

   /**
    * Converts a whole number of minutes to (fractional) hours.
    *
    * @param targetDurationInMinutes duration in minutes
    * @return duration in hours
    */
   public static double minutesToHours(int targetDurationInMinutes)
   {
      return targetDurationInMinutes / (double) MINUTES_PER_HOUR;
   }

   public static double hoursToMinutes(double targetDurationInHours)
   {
      return targetDurationInHours * MINUTES_PER_HOUR;
   }

   /**
    * Converts a whole number of seconds to (fractional) hours.
    */
   public static double secondsToHours(int targetDurationInSeconds)
   {
      return targetDurationInSeconds / (double) SECONDS_PER_HOUR;
   }

   public static double hoursToSeconds(double targetDurationInHours)
   {
      return targetDurationInHours * SECONDS_PER_HOUR;
   }

}
