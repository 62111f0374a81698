package com.evderix.jcoplus.device.bean;

import android.content.Context;

import com.evderix.jcoplus.app.JcoApplication;
import com.velravik.sdk.device.constant.Weekday;
import com.yunantong.iosapp.R;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * The weekdays a recording plan repeats on. Day values run Monday = 1 to Sunday = 7, and
 * everyday() lists them in that order. Passed between the plan screens as a Serializable extra.
 */
public class RepeatBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Weekday> week;

    public RepeatBean() {
    }

    public RepeatBean(List<Weekday> week) {
        setWeek(week);
    }

    public List<Weekday> getWeek() {
        return week;
    }

    /**
     * Keeps a copy of the list; null stays null.
     */
    public void setWeek(List<Weekday> week) {
        this.week = week == null ? null : new ArrayList<>(week);
    }

    public String getRepeatString() {
        return getRepeatString(JcoApplication.get(), week);
    }

    public static RepeatBean everyday() {
        return new RepeatBean(Arrays.asList(Weekday.Monday, Weekday.Tuesday, Weekday.Wednesday,
                Weekday.Thursday, Weekday.Friday, Weekday.Saturday, Weekday.Sunday));
    }

    public static RepeatBean workday() {
        return new RepeatBean(Arrays.asList(Weekday.Monday, Weekday.Tuesday, Weekday.Wednesday,
                Weekday.Thursday, Weekday.Friday));
    }

    public static RepeatBean weekend() {
        return new RepeatBean(Arrays.asList(Weekday.Saturday, Weekday.Sunday));
    }

    /**
     * A custom rule starts with no day chosen.
     */
    public static RepeatBean custom() {
        return new RepeatBean(new ArrayList<Weekday>());
    }

    /**
     * Runs once: only on today's weekday.
     */
    public static RepeatBean once() {
        int calendarDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday = 1 .. Saturday = 7; day values count Monday = 1 .. Sunday = 7.
        int dayValue = calendarDay == Calendar.SUNDAY ? 7 : calendarDay - 1;
        List<Weekday> days = new ArrayList<>();
        days.add(Weekday.getWeekday(dayValue));
        return new RepeatBean(days);
    }

    public static boolean isEveryday(List<Weekday> week) {
        return dayValues(week).equals(dayValues(everyday().getWeek()));
    }

    public static boolean isWorkday(List<Weekday> week) {
        return dayValues(week).equals(dayValues(workday().getWeek()));
    }

    public static boolean isWeekend(List<Weekday> week) {
        return dayValues(week).equals(dayValues(weekend().getWeek()));
    }

    /**
     * Some days, but not exactly every day, the workdays or the weekend.
     */
    public static boolean isCustom(List<Weekday> week) {
        return !dayValues(week).isEmpty() && !isEveryday(week) && !isWorkday(week) && !isWeekend(week);
    }

    /**
     * The weekday's name in the context's language, e.g. "Monday".
     */
    public static String getWeekName(Context context, Weekday weekday) {
        return DateFormatSymbols.getInstance(locale(context)).getWeekdays()[calendarDay(weekday)];
    }

    /**
     * Every day (also for no day), workdays and weekend read as the rows of R.array.repeat_plan;
     * other sets list the short day names from Monday on, e.g. "Mon Wed Fri".
     */
    public static String getRepeatString(Context context, List<Weekday> week) {
        String[] rows = context.getResources().getStringArray(R.array.repeat_plan);
        if (dayValues(week).isEmpty() || isEveryday(week)) {
            return rows[0];
        }
        if (isWorkday(week)) {
            return rows[1];
        }
        if (isWeekend(week)) {
            return rows[2];
        }
        List<Weekday> days = new ArrayList<>(week);
        Collections.sort(days, new Comparator<Weekday>() {
            @Override
            public int compare(Weekday lhs, Weekday rhs) {
                return lhs.getDayValue() - rhs.getDayValue();
            }
        });
        String[] shortNames = DateFormatSymbols.getInstance(locale(context)).getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        Set<Integer> seen = new TreeSet<>();
        for (Weekday day : days) {
            if (day != null && seen.add(day.getDayValue())) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(shortNames[calendarDay(day)]);
            }
        }
        return sb.toString();
    }

    private static Set<Integer> dayValues(List<Weekday> week) {
        Set<Integer> values = new TreeSet<>();
        if (week != null) {
            for (Weekday day : week) {
                if (day != null) {
                    values.add(day.getDayValue());
                }
            }
        }
        return values;
    }

    // Day value (Monday = 1 .. Sunday = 7) to the Calendar constant.
    private static int calendarDay(Weekday weekday) {
        int value = weekday.getDayValue();
        return value == 7 ? Calendar.SUNDAY : value + 1;
    }

    private static Locale locale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale : Locale.getDefault();
    }
}
