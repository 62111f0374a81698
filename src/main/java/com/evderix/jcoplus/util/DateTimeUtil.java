package com.evderix.jcoplus.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between epoch milliseconds, calendar fields and texts, in the default time zone.
 * formatDate takes a 1-12 month; getMonth and getTimeMillis use Calendar's 0-11 month, as the
 * date pickers do.
 */
public class DateTimeUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Parses text such as "20240307081500" with "yyyyMMddHHmmss"; unparsable text gives 0. */
    public static long convertStringTimeToLong(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(time.trim());
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Midnight at the start of the given day; month is 1-12. */
    public static long formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /** Month is 0-11. */
    public static long getTimeMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /** Clock text of the live view, e.g. "2024-03-07 08:15:00". */
    public static String getCurrTimeString() {
        return getTimeStringDefaultPattern(System.currentTimeMillis());
    }

    /** Today's weekday name in the language of the context, e.g. "Thursday". */
    public static String getWeekOfDate(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return new SimpleDateFormat("EEEE", locale).format(new Date());
    }

    public static String getTimeString(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String getTimeStringDefaultPattern(long timeMillis) {
        return getTimeString(timeMillis, DEFAULT_PATTERN);
    }

    public static int getYear(long timeMillis) {
        return field(timeMillis, Calendar.YEAR);
    }

    /** 0 for January. */
    public static int getMonth(long timeMillis) {
        return field(timeMillis, Calendar.MONTH);
    }

    public static int getDayOfMonth(long timeMillis) {
        return field(timeMillis, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(long timeMillis) {
        return field(timeMillis, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long timeMillis) {
        return field(timeMillis, Calendar.MINUTE);
    }

    private static int field(long timeMillis, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(field);
    }
}
