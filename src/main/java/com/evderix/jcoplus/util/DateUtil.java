package com.evderix.jcoplus.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for lists and file names. Times are milliseconds since the epoch, shown in the
 * default time zone; months given as int are 1-12.
 */
public class DateUtil {

    /** Day key and header of message and file groups, e.g. "2024-03-07". */
    public static String getCommentDate(long timeMillis) {
        return getFormatTime(timeMillis, "yyyy-MM-dd");
    }

    /** Time of day of a row inside a day group, e.g. "08:05". */
    public static String getHourMinuteFromDate(long timeMillis) {
        return getFormatTime(timeMillis, "HH:mm");
    }

    public static String getFormatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Current time as a file-name stamp, e.g. "20240307_080512". A recording and its thumbnail
     * share this base name.
     */
    public static String getNow() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static boolean isDateToday(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == year
                && today.get(Calendar.MONTH) + 1 == month
                && today.get(Calendar.DAY_OF_MONTH) == day;
    }

    /** True when the date is today or earlier; recordings of future days cannot exist. */
    public static boolean validDate(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int t = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
                + today.get(Calendar.DAY_OF_MONTH);
        return year * 10000 + month * 100 + day <= t;
    }
}
