/*
 * Static date helpers: Lithuanian weekday names and day labels, HH:mm time strings, parsing of
 * timestamps with a UTC zone, and hour and minute differences.
 */
package lt.nortafen.oras.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final Locale locale = new Locale("LT");

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm", locale);

	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss z");

	private static final String[] weekdayNames = new String[] { "sekmadienis",
			"pirmadienis", "antradienis", "tre\u010diadienis", "ketvirtadienis",
			"penktadienis", "\u0161e\u0161tadienis" };

	public static String getWeekdayName(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK starts at Calendar.SUNDAY = 1, so subtracting one turns Sunday into index 0,
		// the first name in weekdayNames.
		return weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String formatDayLabel(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Day 5 gives the weekday name followed by ", 5 d.".
		return String.format("%s, %s d.", getWeekdayName(date),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static String formatTime(Date time) {
		return timeFormat.format(time);
	}

	public static Date parseDateTime(String timeString) throws ParseException {
		// The z pattern gets a numeric offset in place of the word UTC, e.g. 12:00:00 UTC becomes
		// 12:00:00 +00:00.
		String tokenizedForGMT = timeString.replace("UTC", "+00:00");
		return dateTimeFormat.parse(tokenizedForGMT);
	}

	public static boolean isWithinAnHour(Date target, Date now) {
		long difference = target.getTime() - now.getTime();
		long hour = 60 * 60 * 1000;
		// Strict and two-sided: times exactly 3,600,000 ms apart, in either direction, are not
		// within an hour.
		return Math.abs(difference) < hour;
	}

	public static int getHourOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public static int minutesSince(Date other) {
		// Absolute difference truncated to whole minutes, so 90 seconds before or after now gives
		// 1.
		return (int) (Math.abs(new Date().getTime() - other.getTime()) / (60 * 1000));
	}
}
