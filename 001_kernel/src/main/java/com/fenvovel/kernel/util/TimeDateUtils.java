package com.fenvovel.kernel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Aggregates time-related methods.
 */
public final class TimeDateUtils {
    
    /**
     * A constructor to not instantiate this class
     */
    private TimeDateUtils() {}

    /**
     * @param creationTime
     * @param expirationTime
     * @return the time between the two dates in whole seconds.
     */
    public static long getLifeTimeInSeconds(Date creationTime, Date expirationTime) {
        // A null date throws a NullPointerException here.
        long lifeTimeInMillis = expirationTime.getTime() - creationTime.getTime();
        // Integer division truncates toward zero. For example, 1999 ms gives 1 and -1999 ms gives
        // -1.
        long lifeTimeInSeconds = lifeTimeInMillis / 1000;
        return lifeTimeInSeconds;
    }
    
    /**
     * @param lifeTimeInSeconds a number of seconds TTL.
     * @return if the lifetime in milliseconds does not fit into a long, the max long value.
     * if the lifetime plus creationTime does not fit into a long, the max long value;
     * otherwise, the sum of creationTime and the lifetime in milliseconds.
     */
    public static Date getExpirationTime(Date creationTime, long lifeTimeInSeconds) {
        // A larger number of seconds would overflow a long when converted to milliseconds.
        final long MAX_VALUE_OF_LONG_IN_SECONDS = Long.MAX_VALUE / 1000;
        final long MAX_VALUE_OF_LONG_IN_MILIS = Long.MAX_VALUE;
        long expirationTimeInMillis;
        if (lifeTimeInSeconds > MAX_VALUE_OF_LONG_IN_SECONDS) {
            expirationTimeInMillis = MAX_VALUE_OF_LONG_IN_MILIS;
        } else {
            long lifeTimeInMillis = lifeTimeInSeconds * 1000;
            // The remaining headroom is compared instead of adding first, so the sum never wraps.
            // If the headroom equals the lifetime, the sum would be exactly Long.MAX_VALUE, which
            // the else branch returns as well.
            if((MAX_VALUE_OF_LONG_IN_MILIS - creationTime.getTime()) > lifeTimeInMillis) {
                expirationTimeInMillis = creationTime.getTime() + lifeTimeInMillis;
            } else {
                expirationTimeInMillis = MAX_VALUE_OF_LONG_IN_MILIS;
            }
        }
        return new Date(expirationTimeInMillis);
    }
    
    /**
     * @param date
     * @return a newly created calendar instance of the given <code>date</code>.
     */
    public static Calendar getCalendar(Date date) {
        // Calendar.getInstance uses the default time zone and locale, and only the instant is
        // taken from the date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
    
    /**
     * @param date
     * @param  timezone
     * @return date in terms of a string - having the format dd-MMM-yyyy HH:mm:ss z
     * for example 02-Aug-2006 10:30:39 PDT, or an empty string if the date is null.
     * the z pattern is the time zone for display , e.g.: PDT, EDT or GMT+2:00.
     */
    public static String getDateAndTimeAsString(Date date, TimeZone timezone) {
    	if(date == null) {
            return "";
        }
        // SimpleDateFormat is not thread-safe, and a new instance per call means none is shared
        // between threads. The MMM month name follows the default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss z");
        format.setTimeZone(getTimeZone(timezone));
        return format.format(date);
    }
    
    /**
     * @param timezone
     * @return a reference to the given timezone or the default timezone if the parameter is null
     */
    private static TimeZone getTimeZone(TimeZone timezone) {
        // A null time zone means the JVM default is used for formatting.
        if(timezone == null) {
            return TimeZone.getDefault();
        }
        return timezone;
    }
    
    /**
     * @param date
     * @param  timezone
     * @return date in terms of a string - having the format dd-MMM-yyyy HH:mm:ss zzzz
     * for example 02-Aug-2006 10:30:39 Pacific Daylight Time, or an empty string if the date is null.
     * the zzzz pattern is the full time zone name.
     */
    public static String getDateAndTimeAndTimezoneAsString(Date date, TimeZone timezone) {
    	if(date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss zzzz");
        format.setTimeZone(getTimeZone(timezone));
        return format.format(date);
    }

    /**
     * @param date
     * @param  timezone
     * @return date in terms of a string - having the format dd-MMM-yyyy, for example 02-Aug-2006,
     * or an empty string if the date is null.
     */
    public static String getDateAsString(Date date, TimeZone timezone) {
        if(date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        format.setTimeZone(getTimeZone(timezone));
        return format.format(date);
    }

    /**
     * @param date
     * @param  timezone
     * @return date in terms of a string - having the format dd-MMM-yyyy zzzz, for example
     * 02-Aug-2006 Pacific Daylight Time, or an empty string if the date is null.
     */
    public static String getDateAndTimezoneAsString(Date date, TimeZone timezone) {
        if(date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy zzzz");
        format.setTimeZone(getTimeZone(timezone));
        return format.format(date);
    }
}
