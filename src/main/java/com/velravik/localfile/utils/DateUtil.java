/*
 * Turns epoch-millisecond timestamps into display strings for file lists: relative labels (today,
 * yesterday, tomorrow, minutes or hours ago), weekday names, day numbers and "year-month-day" or
 * caller-chosen patterns. Every method is static, and no state is kept apart from the three
 * millisecond constants, which getStrDate and getCommentDate use to shift or bucket times.
 * Localized words come from the Context's string resources. The Calendar and formatter helpers
 * read fields in the device's default time zone.
 */
package com.velravik.localfile.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.velravik.localfile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtil {

	/**
	 * Millisecond spans: 60,000 per minute, 3,600,000 per hour and 86,400,000 per day.
	 */
	static long minuteMilli = 60 * 1000;
	static long hourMilli = minuteMilli * 60;
	static long dayMilli = hourMilli * 24;

	/**
	 * 时间显示
	 */
	public static String getStrDate(Context context, long date) {
		// Shifting by one day turns the check into yesterday or tomorrow: a timestamp from
		// yesterday plus 86,400,000 ms lands on today, and one from tomorrow minus that span does
		// too.
		if (DateUtils.isToday(date)) {
			return context.getResources().getString(R.string.local_file_today);
		} else if (DateUtils.isToday(date + dayMilli)) {
			return context.getResources().getString(R.string.local_file_yesterday);
		} else if (DateUtils.isToday(date - dayMilli)) {
			return context.getResources().getString(R.string.local_file_tomorrow);
		}
		// Any other day falls back to a zero-padded year-month-day string.
		return (String) DateFormat.format("yyyy-MM-dd", date);
	}

	/**
	 * 刚刚，几分钟前，几小时前，超过一天显示日期
	 */
	public static String getCommentDate(Context context, long date) {
		String result = "";
		long currentTime = System.currentTimeMillis();
		// A timestamp at or after the current time gives zero or negative elapsed time, which is
		// shown as "just now".
		long elapsedMillis = currentTime - date;
		// 显示规则：3分钟内（刚刚）；3－30分钟（按3、5、10、20分钟前显示）；30－60分钟（半个小时之前）
		if (elapsedMillis <= 0) {
			// 刚刚
			result = context.getResources().getString(R.string.local_file_just_now);
		} else {
			// 计算相隔分钟
			long countMinute = elapsedMillis / minuteMilli;
			long countHour = 0;
			// Minutes are truncated by integer division and then snapped down to a fixed bucket.
			// For example, 25 minutes matches the ">= 20" branch and shows "20" plus the
			// minutes-ago text, while 179,999 ms gives 2 minutes and so "just now".
			if (countMinute < 60) {
				if (countMinute >= 30) {
					return result = context.getResources().getString(R.string.local_file_helf_hour_ago);
				} else if (countMinute >= 20) {
					return result = new StringBuilder(String.valueOf(20)).append(
							context.getResources().getString(R.string.local_file_minute_ago)).toString();
				} else if (countMinute >= 10) {
					return result = new StringBuilder(String.valueOf(10)).append(
							context.getResources().getString(R.string.local_file_minute_ago)).toString();
				} else if (countMinute >= 5) {
					return result = new StringBuilder(String.valueOf(5)).append(
							context.getResources().getString(R.string.local_file_minute_ago)).toString();
				} else if (countMinute >= 3) {
					return result = new StringBuilder(String.valueOf(3)).append(
							context.getResources().getString(R.string.local_file_minute_ago)).toString();
				} else {
					result = context.getResources().getString(R.string.local_file_just_now);
				}

			} else {
				// Only reached with 60 minutes or more, so countHour is at least 1. For example,
				// 150 minutes gives 2 and the plural string, while 60 to 119 minutes gives 1 and
				// the singular string.
				countHour = elapsedMillis/hourMilli;
			    if(countHour<24){
			    	if(countHour>1){
			    		result = new StringBuilder(String.valueOf(countHour)).append(
								context.getResources().getString(R.string.local_file_hour_agos)).toString();
			    	}else{
			    		result = new StringBuilder(String.valueOf(countHour)).append(
								context.getResources().getString(R.string.local_file_hour_ago)).toString();
			    	}
			    	
			    }else{
			    	// Anything 24 hours old or older shows the plain date instead of a relative
			    	// label.
			    	result = (String) DateFormat.format("yyyy-MM-dd", date);
			    }
			}
		}

		return result;

	}

	/**
	 * 获取星期数
	 */
	public static String getWeekDate(Context context, long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		// Calendar numbers the days 1 (Sunday) through 7 (Saturday); the number is turned into a
		// string and matched against those digits below.
		String weekdate = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		String zh = "";
		if (isLocalCN(context)) {//判断系统语言是否为中文
			if ("1".equals(weekdate)) {
				zh = context.getString(R.string.day);
				weekdate = zh;
			} else if ("2".equals(weekdate)) {
				zh = context.getString(R.string.monday);
				weekdate = zh;
			} else if ("3".equals(weekdate)) {
				zh = context.getString(R.string.tuesday);
				weekdate = zh;
			} else if ("4".equals(weekdate)) {
				zh = context.getString(R.string.wednesday);
				weekdate = zh;
			} else if ("5".equals(weekdate)) {
				zh = context.getString(R.string.thursday);
				weekdate = zh;
			} else if ("6".equals(weekdate)) {
				zh = context.getString(R.string.friday);
				weekdate = zh;
			} else if ("7".equals(weekdate)) {
				zh = context.getString(R.string.saturday);
				weekdate = zh;
			}
			// In Chinese the day name is prefixed with the localized "week" word.
			weekdate = new StringBuilder(context.getString(R.string.week)).append(weekdate).toString();
		} else {
			// Other languages get hard-coded English names rather than resource strings.
			if ("1".equals(weekdate)) {
				weekdate = "Sunday";
			} else if ("2".equals(weekdate)) {
				weekdate = "Monday";
			} else if ("3".equals(weekdate)) {
				weekdate = "Tuesday";
			} else if ("4".equals(weekdate)) {
				weekdate = "Wednesday";
			} else if ("5".equals(weekdate)) {
				weekdate = "Thursday";
			} else if ("6".equals(weekdate)) {
				weekdate = "Friday";
			} else if ("7".equals(weekdate)) {
				weekdate = "Saturday";
			}
		}
		return weekdate;
	}
	private static boolean isLocalCN(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Only the language code is compared, so every Chinese region variant counts as Chinese.
		return locale.getLanguage().equals("zh");
	}

	/**
	 * 获取月中的某一天。
	 */
	public static String getDayOfMonth(long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 获取"年-月-日"形式的短日期。
	 */
	public static String getShortDate(long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar months are zero-based, hence the +1. No padding is added, so month 3, day 5
		// ends in "-3-5".
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String days = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		return new StringBuilder(year).append("-").append(month).append("-").append(days).toString();
	}

	/**
	 * 获取某个月有多少天
	 */
	public static int getAllDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// Calendar treats the month index as zero-based, so setting day 1 of index `month` and
		// stepping back one day lands on the last day of the 1-based month `month`. For example,
		// month 2 in a leap year sets March 1, steps back to February 29, and returns 29.
		c.set(year, month, 1);
		c.add(Calendar.DATE, -1);
		return c.get(Calendar.DATE);
	}

	public static String getDateTime(long datetime) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads; it uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(datetime));
	}
	
	public static String getDateTime(long datetime,String format) {
		// The caller's pattern is passed straight to SimpleDateFormat, which throws
		// IllegalArgumentException for an invalid pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(datetime));
	}

	/**
	 * Same lookup as getDayOfMonth, but the day is returned as an int.
	 */
	public static int getDayInMonth(long mTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mTime);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
