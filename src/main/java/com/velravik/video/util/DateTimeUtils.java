package com.velravik.video.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns times into text and back.
 */
public class DateTimeUtils {

    /**
     * Parses time with the pattern in the phone's time zone; 0 when it does not match.
     */
    public static long convertStringTimeToLong(String time, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            return date == null ? 0L : date.getTime();
        } catch (ParseException e) {
            return 0L;
        } catch (NullPointerException e) {
            return 0L;
        }
    }

    /**
     * Formats a time in ms with the pattern, in the named time zone (an id such as "GMT+08:00"),
     * or in the phone's zone when timeZone is empty.
     */
    public static String getDateTime(long time, String pattern, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (!TextUtils.isEmpty(timeZone)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format.format(new Date(time));
    }
}
