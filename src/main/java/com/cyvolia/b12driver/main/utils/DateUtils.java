package com.cyvolia.b12driver.main.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date texts for log lines and screens. Every format uses Locale.US, so the digits stay ASCII
 * although the app forces Arabic as the default locale.
 */
public class DateUtils {

    private static final String LOG_HEADER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String START_TIME_FORMAT = "HH:mm:ss";
    private static final String PRETTY_TIME_FORMAT = "hh:mm a";
    private static final String STATIC_PRETTY_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Current date and time as the prefix of a log line, e.g. "2018-09-10 07:30:00 : ".
     */
    public static String getLogHeaderDate() {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; the time is in the
        // device's default zone.
        return new SimpleDateFormat(LOG_HEADER_FORMAT, Locale.US).format(new Date()) + " : ";
    }

    /**
     * A trip's start time ("07:30:00" or "2018-09-10T07:30:00") as a short time, e.g. "07:30 AM".
     * Null gives "", and text that does not parse is returned unchanged.
     */
    public static String getPrettyTime(String startTime) {
        if (startTime == null) {
            return "";
        }
        try {
            Date time = new SimpleDateFormat(START_TIME_FORMAT, Locale.US)
                    .parse(startTime.substring(startTime.indexOf('T') + 1));
            // 12-hour form: "19:05:00" becomes "07:05 PM".
            return new SimpleDateFormat(PRETTY_TIME_FORMAT, Locale.US).format(time);
        } catch (ParseException e) {
            return startTime;
        }
    }

    /**
     * The day of the given date, e.g. "10/09/2018".
     */
    public static String getStaticPrettyDate(Date date) {
        return new SimpleDateFormat(STATIC_PRETTY_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Whole hours from one date to the other, rounded towards zero.
     */
    public static long getHoursBetweenTwoDates(Date from, Date to) {
        // 1 h 59 min gives 1; a "to" before "from" gives a negative count, e.g. -90 min gives -1.
        return TimeUnit.MILLISECONDS.toHours(to.getTime() - from.getTime());
    }
}
