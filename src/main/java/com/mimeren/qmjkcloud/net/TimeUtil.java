/*
 * Date and time helpers that format the current moment, or moments counted back from it, into
 * strings, and parse such strings back to compare them or measure the time between them. Most
 * methods share the static SimpleDateFormat fields, while isDateOnOrAfter and getWeekdayOf build
 * their own local formatter. Two methods compute the wait until the next of a set of weekdays at a
 * given clock time. Parse failures are logged and replaced by a fallback value (null, 0, false or
 * true, depending on the method), except in isWithinTenMinutes, which throws.
 */
package com.mimeren.qmjkcloud.net;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	private static final String TAG = "TimeUtil";

	/**
	 * Shared patterns: dateTimeFormat gives "yyyy-MM-dd HH:mm:ss", shortDateFormat packs the date
	 * as six digits, and timeFormat shows only the clock time, which the duration methods below
	 * rely on.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMdd");
	private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	private static SimpleDateFormat shortMonthFormat = new SimpleDateFormat("yy-MM");
	private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public static String getCurrentDateTime() {
		Date currentTime = new Date(System.currentTimeMillis());
		return dateTimeFormat.format(currentTime);
	}

	public static String getCurrentYear() {
		Date current = new Date(System.currentTimeMillis());
		return yearFormat.format(current);
	}

	/**
	 * Returns the current moment one year back, e.g. 2024-02-29 gives 2023-02-28.
	 */
	public static String getLastYearDateTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR,-1);
		return dateTimeFormat.format(calendar.getTime());

	}

	public static String getCurrentDate() {
		Date currentTime = new Date(System.currentTimeMillis());
		return dateFormat.format(currentTime);
	}

	public static String getCurrentShortDate() {
		Date currentTime = new Date(System.currentTimeMillis());
		return shortDateFormat.format(currentTime);
	}

	public static void main(String[] args) {
	}

	// 计算距下一个指定星期时间点的间隔，格式化为文字
	public static String formatWeekdayDuration(int curweek, int hour1, int minute1, int hour2, int minute2, String week) {
		StringBuilder result = new StringBuilder();

		int day = 0, min = 0;
		// Starts above any real distance of 0 to 7 days, so the first weekday found always
		// replaces it; if week is empty it stays at 8 and eight days are added below.
		int daysToNext = 8;
		if (week != null && !week.isEmpty()) {
			String[] str = week.split(",");
			int[] showweek = new int[str.length];

			for (int i = 0; i < str.length; i++) {
				// Tokens are compared exactly, so a space after a comma stops a match; a token
				// that matches none of the strings keeps the value 0.
				if (str[i].equals("\u935b\u3126\u68e9")) {
					showweek[i] = 7;
				}
				if (str[i].equals("\u935b\u3125\u53da")) {
					showweek[i] = 6;
				}
				if (str[i].equals("\u935b\u3124\u7c32")) {
					showweek[i] = 5;
				}
				if (str[i].equals("\u935b\u3125\u6d13")) {
					showweek[i] = 4;
				}
				if (str[i].equals("\u935b\u3124\u7b01")) {
					showweek[i] = 3;
				}
				if (str[i].equals("\u935b\u3124\u7c29")) {
					showweek[i] = 2;
				}
				if (str[i].equals("\u935b\u3124\u7af4")) {
					showweek[i] = 1;
				}

			}
			for (int i = 0; i < showweek.length; i++) {
				int daysAhead = 0;

				// On the current weekday the wait is 0 days if the target time has not yet passed,
				// and 7 days if it has.
				if (curweek == showweek[i]) {
					if (hour1 * 60 + minute1 > hour2 * 60 + minute2)
						daysAhead = 7;
				} else {
					daysAhead = showweek[i] - curweek;

					// Wraps the difference into the range 1 to 6; for example, going from day 5 to
					// day 2 gives -3, which becomes 4.
					if (daysAhead < 0) {
						daysAhead = 7 + daysAhead;
					}

				}
				if (daysAhead < daysToNext) {
					daysToNext = daysAhead;
				}
			}
		}
		// Example: curweek 2 at 10:00 and a target of day 4 at 09:30 gives 570 - 600 + 2 * 1440 =
		// 2850 minutes.
		int total = hour2 * 60 + minute2 - (hour1 * 60 + minute1);
		if (daysToNext > 0) {
			total += (daysToNext * 24 * 60);
		}
		System.out.println("show total minute = " + total);

		// Continuing the example, 2850 gives 1 day, then (2850 % 1440) / 60 = 23 hours and 2850 %
		// 60 = 30 minutes. The day part is added only when it is nonzero, but hours and minutes
		// are always added, each followed by its fixed text.
		day = total / (60 * 24);
		if (day > 0) {
			result.append(day);
			result.append("\u6fb6?");
		}
		// hour1 and minute1 are reused here to hold the output hours and minutes.
		hour1 = (total % (60 * 24)) / 60;
		minute1 = total % 60;
		result.append(hour1);
		result.append("\u704f\u5fd4\u6902");
		result.append(minute1);
		result.append("\u9352\u55db\u6313\u935a\u5ea1\u6437\u95be?");

		return result.toString();
	}

	// 计算距下一个指定星期时间点的分钟数，week为空时返回-1
	public static int getMinutesUntilWeekday(int curweek, int hour1, int minute1, int hour2, int minute2, String week) {
		int result = -1;
		int daysToNext = 8;
		if (week != null && !week.isEmpty()) {
			String[] str = week.split(",");
			int[] showweek = new int[str.length];

			for (int i = 0; i < str.length; i++) {
				if (str[i].equals("\u935b\u3126\u68e9")) {
					showweek[i] = 7;
				}
				if (str[i].equals("\u935b\u3125\u53da")) {
					showweek[i] = 6;
				}
				if (str[i].equals("\u935b\u3124\u7c32")) {
					showweek[i] = 5;
				}
				if (str[i].equals("\u935b\u3125\u6d13")) {
					showweek[i] = 4;
				}
				if (str[i].equals("\u935b\u3124\u7b01")) {
					showweek[i] = 3;
				}
				if (str[i].equals("\u935b\u3124\u7c29")) {
					showweek[i] = 2;
				}
				if (str[i].equals("\u935b\u3124\u7af4")) {
					showweek[i] = 1;
				}

			}
			for (int i = 0; i < showweek.length; i++) {
				int daysAhead = 0;

				if (curweek == showweek[i]) {
					if (hour1 * 60 + minute1 > hour2 * 60 + minute2)
						daysAhead = 7;
				} else {
					daysAhead = showweek[i] - curweek;

					if (daysAhead < 0) {
						daysAhead = 7 + daysAhead;
					}
				}
				if (daysAhead < daysToNext) {
					daysToNext = daysAhead;
				}
			}
		} else {
			return result;
		}
		// Uses the same day choice and arithmetic as formatWeekdayDuration, but returns the raw
		// minute count, for example 2850, instead of text.
		int total = hour2 * 60 + minute2 - (hour1 * 60 + minute1);
		if (daysToNext > 0) {
			total += (daysToNext * 24 * 60);
		}

		return total;
	}

	public static String getYesterdayDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return dateFormat.format(calendar.getTime());
	}

	public static String getLastWeekDate() {
		Calendar calendar = Calendar.getInstance();
		// Going back one week and then forward one day gives the date six days ago.
		calendar.add(Calendar.WEEK_OF_MONTH, -1);
		Date begin = calendar.getTime();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(begin);
		calendar2.add(Calendar.DAY_OF_MONTH, 1);

		return dateFormat.format(calendar2.getTime());
	}

	public static String getLastMonthDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add clamps the day to the length of the target month, so from the 31st going
		// back into a 30-day month lands on the 30th, and adding one day then gives the 1st of the
		// current month.
		calendar.add(Calendar.MONTH, -1);
		Date begin = calendar.getTime();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(begin);
		calendar2.add(Calendar.DAY_OF_MONTH, 1);
		return dateFormat.format(calendar2.getTime());
	}

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}

	public static String formatDateText(String time) {
		// DateFormat.format accepts only a Date or Number, so the text is parsed first; text after
		// the date, such as a time of day, is ignored. Returns null if it does not parse.
		try {
			return dateFormat.format(dateFormat.parse(time));
		} catch (ParseException exception) {
			Log.e(TAG, exception.toString());
		}
		return null;
	}

	public static String getCurrentYearMonth() {
		Date currentTime = new Date(System.currentTimeMillis());
		return monthFormat.format(currentTime);
	}

	/**
	 * 判断time1是否不早于time2，解析失败时返回true
	 *
	 */
	public static boolean isDateOnOrAfter(String time1, String time2) {
		Date dt1 = null;
		Date dt2 = null;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dt1 = df.parse(time1);
			dt2 = df.parse(time2);

			// Equal dates count as on or after, so this returns true.
			if (dt1.getTime() >= dt2.getTime()) {
				return true;
			} else {
				System.out.println("dt1\u9366\u2560t2\u9353?");
				return false;
			}
		} catch (Exception exception) {
			Log.e(TAG, exception.toString());
		}

		return true;
	}

	/**
	 * Returns null if time1 does not parse.
	 */
	public static String getWeekdayOf(String time1) {
		Date dt1 = null;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dt1 = df.parse(time1);
		} catch (ParseException exception) {
			Log.e(TAG, exception.toString());
			return null;
		}
		String[] weekDays = {"\u93c4\u71b8\u6e61\u93c3?", "\u93c4\u71b8\u6e61\u6d93?", "\u93c4\u71b8\u6e61\u6d5c?",
				"\u93c4\u71b8\u6e61\u6d93?", "\u93c4\u71b8\u6e61\u9365?", "\u93c4\u71b8\u6e61\u6d5c?",
				"\u93c4\u71b8\u6e61\u934f?"};// 没办法，日历默认从周日开始
		String nowWeek = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index from 0
		// to 6 into weekDays, whose first entry belongs to Sunday.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		nowWeek = weekDays[w];
		return nowWeek;
	}

	public static String getTodayWeekdayName() {
		Date currentTime = new Date();
		String[] weekDays = {"\u935b\u3126\u68e9", "\u935b\u3124\u7af4", "\u935b\u3124\u7c29", "\u935b\u3124\u7b01",
				"\u935b\u3125\u6d13", "\u935b\u3124\u7c32", "\u935b\u3125\u53da"};// 没办法，日历默认从周日开始
		String nowWeek = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		nowWeek = weekDays[w];
		return nowWeek;
	}

	public static long getMillisBetween(String dateFirst, String dateSecond) {
		try {
			Date dt1 = dateTimeFormat.parse(dateFirst);
			Date dt2 = dateTimeFormat.parse(dateSecond);

			// Positive when dateSecond is later. The fallback of 0 on a parse failure cannot be
			// told apart from two equal times.
			return dt2.getTime() - dt1.getTime();
		} catch (ParseException exception) {
			Log.e(TAG, exception.toString());
		}

		return 0;
	}

	public static String getTimeDiffFormatted(String dateFirst, String dateSecond) {
		try {
			Date dt1 = dateTimeFormat.parse(dateFirst);
			Date dt2 = dateTimeFormat.parse(dateSecond);
			// Subtracting the zone's raw offset cancels the offset that timeFormat applies when it
			// formats, so a 90-minute gap prints as 01:30:00; only the clock part is shown, so a
			// 25-hour gap prints as 01:00:00.
			long diffMillis = dt2.getTime() - dt1.getTime() - TimeZone.getDefault().getRawOffset();
			Date date = new Date(diffMillis);
			return timeFormat.format(date);

		} catch (ParseException exception) {
			Log.e(TAG, exception.toString());
		}

		return null;
	}

	public static boolean isAfterDateTime(String dateFirst, String dateSecond) {

		try {
			Date dt1 = dateTimeFormat.parse(dateFirst);
			Date dt2 = dateTimeFormat.parse(dateSecond);
			// Strictly later: equal times give false, as does a parse failure.
			return dt1.after(dt2);
		} catch (ParseException exception) {
			Log.e(TAG, exception.toString());
		}

		return false;
	}

	/**
	 * 比较millis1是否大于millis2，如大于，返回true
	 */
	public static boolean isAfterMillis(long millis1,long millis2){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis1);
		Date dt1 = calendar.getTime();
		calendar.setTimeInMillis(millis2);
		Date dt2 = calendar.getTime();
		// Gives the same result as millis1 > millis2; the Calendar only turns each value into a
		// Date.
		return dt1.after(dt2);
	}

	/**
	 * 两个时间点相差是否小于10分钟
	 */
	public static boolean isWithinTenMinutes(String dateFirst, String dateSecond) {
		try {
			// Both values are parsed as clock times only, so 23:55:00 and 00:02:00 are 23 h 53 min
			// apart, not 7 minutes.
			Date dt1 = timeFormat.parse(dateFirst);
			Date dt2 = timeFormat.parse(dateSecond);
			// 600000 ms is 10 minutes; a gap of exactly 10 minutes returns false.
			if(Math.abs(dt2.getTime()-dt1.getTime())<600000L){
				return true;
			}
		} catch (ParseException exception) {
			// The RuntimeException has no message and no cause, so the parse error is lost.
			throw new RuntimeException();
		}
		return false;
	}


	public static String formatTimeFromMillis(long durationMillis) {
		// Same offset cancelling as getTimeDiffFormatted: 3723000 ms prints as 01:02:03.
		long diffMillis = durationMillis - TimeZone.getDefault().getRawOffset();
		Date date = new Date(diffMillis);
		return timeFormat.format(date);
	}


	// 两个时间之差，格式为HH:mm:ss；任一为空时返回"0"
	public static String formatDurationBetween(String dateFirst, String dateSecond) {
		if(null==dateFirst||null==dateSecond)
			return "0";
		// getMillisBetween returns 0 when either string fails to parse, so that case prints as
		// 00:00:00.
		long diffMillis = getMillisBetween(dateFirst, dateSecond);

		diffMillis = diffMillis - TimeZone.getDefault().getRawOffset();
		Date date = new Date(diffMillis);
		return timeFormat.format(date);
	}

	public static int getYearsSince(String date1) {
		try {
			Date dt = dateFormat.parse(date1);
			Date currentTime = new Date(System.currentTimeMillis());
			// Whole years elapsed: one less while the month and day of date1 are still ahead this
			// year.
			int years = currentTime.getYear() - dt.getYear();
			// getMonth is 0-based, so month*100+day packs the date into one comparable number:
			// March 5 becomes 205 and December 31 becomes 1131.
			if (currentTime.getMonth() * 100 + currentTime.getDate() < dt.getMonth() * 100 + dt.getDate()) {
				years--;
			}
			return years;
		} catch (ParseException exception) {
			Log.e(TAG, exception.toString());
		}
		return 0;
	}

	public static String[] getLast7Days() {
		String[] days = new String[7];
		for (int i = 1; i <= 7; i++) {
			// getDateStringDaysAgo(i) is actually i-1 days back, so days[6] is today and days[0]
			// is six days ago, with the oldest first.
			days[7 - i] = getDateStringDaysAgo(i);
		}
		return days;
	}

	public static String[] getLast35Days() {
		String[] days = new String[35];
		for (int i = 1; i <= 35; i++) {
			days[35 - i] = getDateStringDaysAgo(i);
		}
		return days;
	}

	public static String[] getLast12Months() {
		String[] months = new String[12];
		for (int i = 1; i <= 12; i++) {
			// As with the days, months[11] is the current month and months[0] is eleven months
			// back.
			months[12 - i] = getMonthStringBefore(i);
		}
		return months;
	}

	/**
	 * 获取monthAgo以前的月份
	 */
	private static String getMonthStringBefore(int monthAgo) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -monthAgo);
		Date begin = calendar.getTime();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(begin);
		// Going back monthAgo months and then forward one month leaves the result monthAgo - 1
		// months before now.
		calendar2.add(Calendar.MONTH, 1);

		return shortMonthFormat.format(calendar2.getTime());
	}

	/**
	 * 获取daysAgo以前的日期
	 */
	private static String getDateStringDaysAgo(int daysAgo) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
		Date begin = calendar.getTime();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(begin);
		// Going back daysAgo days and then forward one day gives daysAgo - 1 days before today, so
		// 1 gives today.
		calendar2.add(Calendar.DAY_OF_YEAR, 1);
		return dateFormat.format(calendar2.getTime());
	}

	public static String getDateYearsAgo(String strYears) {
		// Throws NumberFormatException when strYears is not an integer; a negative value moves the
		// date forward.
		int years = Integer.valueOf(strYears);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR,-years);
		return dateFormat.format(calendar.getTime());
	}
}
