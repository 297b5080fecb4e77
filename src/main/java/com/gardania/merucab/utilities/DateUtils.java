package com.gardania.merucab.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Static date and time helpers built on SimpleDateFormat and Calendar. Every method makes its own
 * formatter, because SimpleDateFormat is not thread-safe and so cannot be shared as a static
 * field. All parsing and formatting uses the device's default time zone and locale, except
 * formatDurationUtc.
 */
public class DateUtils {

	private static final String LOG_TAG = "d";
	/**
	 * Date format: 16 Dec 1992
	 */
	public static final String DATE_FORMAT_DAY_MONTH_YEAR = "dd MMM yyyy";

	/**
	 * Date format: 16/12/1992
	 */
	public static final String DATE_FORMAT_SLASH = "dd/MM/yyyy";

	/**
	 * Date format: 05:58 PM
	 */
	public static final String TIME_FORMAT_12H = "hh:mm a";

	/**
	 * Date format: 16 Dec 05:58 PM
	 */
	public static final String DATE_TIME_FORMAT_SHORT_12H = "dd MMM hh:mm a";

	/**
	 * Date format: 16 Dec 1992 05:58 PM
	 */
	public static final String DATE_TIME_FORMAT_LONG_12H = "dd MMM yyyy hh:mm a";

	/**
	 * Date format: 16/12/1992 17:58:45.123
	 */
	public static final String DATE_TIME_FORMAT_SLASH_MILLIS = "dd/MM/yyyy HH:mm:ss.SSS";

	/**
	 * Date format: 1992-12-16
	 */
	public static final String DATE_FORMAT_ISO = "yyyy-MM-dd";

	/**
	 * Date format: 19921216
	 */
	public static final String DATE_FORMAT_COMPACT = "yyyyMMdd";

	/**
	 * Date format: Dec 1992
	 */
	public static final String MONTH_YEAR_FORMAT = "MMM yyyy";

	/**
	 * Date format: Month day year hours(24 hrs) minutes am/pm
	 */
	public static final String MONTH_DAY_YEAR_TIME_FORMAT = "MMM dd yyyy HH:mm a";

	/**
	 * Date format: 1992-12-16 17:58:45
	 */
	public static final String DATE_TIME_FORMAT_ISO = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_TIME_FORMAT_ISO_SECONDS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Date format: 1992-12-16 17:58:45.123
	 */
	public static final String DATE_TIME_FORMAT_ISO_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Date format: 1992-12-16T17:58:45
	 */
	public static final String DATE_TIME_FORMAT_ISO_T = "yyyy-MM-ddTHH:mm:ss";

	/**
	 * Date format: 1992-12-16 17 (HOUR)
	 */
	public static final String DATE_HOUR_FORMAT = "yyyy-MM-dd HH";

	/**
	 * Date format: 1992-12-16 17 (HOUR)
	 */
	public static final String DATE_HOUR_FORMAT_2 = "yyyy-MM-dd HH";

	/**
	 * Date format: 12/31/2001 05:23:56 PM
	 */
	public static final String US_DATE_TIME_FORMAT = "MM/dd/yyyy hh:mm:ss a";

	/**
	 * Date format: 05:58 PM
	 */
	public static final String TIME_FORMAT_12H_SHORT = "hh:mm a";

	/**
	 * Date format: 16-Dec
	 */
	public static final String DAY_MONTH_FORMAT_DASHED = "dd-MMM";

	/**
	 * Date format: 16 Dec
	 */
	public static final String DAY_MONTH_FORMAT = "dd MMM";

	/**
	 * Date format: 13
	 */
	public static final String HOUR_FORMAT = "HH";

	/**
	 * Date format: 17-04-2016 09:04:30
	 */
	public static final String DATE_TIME_FORMAT_DASHED = "dd-MM-yyyy HH:mm:ss";

	/**
	 * Gets a date in dash format.
	 *
	 * @param milliSeconds
	 * @return
	 */
	public static String formatDayMonth(long milliSeconds) {

		// The calendar default time zone is used, so the same millisecond value can show a
		// different day on devices in different zones.
		SimpleDateFormat formatter = new SimpleDateFormat(DAY_MONTH_FORMAT_DASHED);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Format converter: 2015-01-10 -> 10 Jan 2015
	 *
	 * @param dateStr
	 * @return
	 */
	public static String convertToDisplayDate(String dateStr) {
		try {
			String day = "";
			String year = "";
			String month = "";
			// The day is everything from index 8 onward, so any trailing time text is kept. Any
			// exception returns the input as passed.
			day = dateStr.substring(8);
			month = dateStr.substring(5, 7);
			year = dateStr.substring(0, 4);
			// The month field is one-based text, so 1 is subtracted to get the zero-based index
			// that getShortMonthName expects.
			String monthStr = getShortMonthName(CryptoUtils.toInt(month) - 1);
			dateStr = day + " " + monthStr + " " + year;
		} catch (Exception e) {
		}
		return dateStr;
	}

	/**
	 * Gets the day name of the date date string must be in yyyy-MM-dd format
	 * ('2014-01-25')
	 *
	 * @param dateString
	 * @return
	 */
	public static String getWeekdayName(String dateString) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_ISO);

		try {
			date = format.parse(dateString);
			// The same formatter is reused: once parsing is done, the pattern is switched to the
			// full weekday name.
			format.applyPattern("EEEE");
			return format.format(date);
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}

		return "";
	}

	public static int daysBetween(String dateStr1, String dateStr2) {
		Calendar nowCalendar = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();

		// Parsing with DATE_FORMAT_ISO gives local midnight for each date. The difference is then
		// divided by a fixed day length.
		long millisInDay = 86400000;
		nowCalendar.setTime(parseDate(dateStr1, DATE_FORMAT_ISO));
		calendarEnd.setTime(parseDate(dateStr2, DATE_FORMAT_ISO));

		long startDayFloorMillis = nowCalendar.getTimeInMillis();
		long endDayFloorMillis = calendarEnd.getTimeInMillis();

		// Integer division truncates toward zero. "2016-01-01" to "2016-01-03" gives 172800000 /
		// 86400000 = 2. The result is negative when the first date is later.
		long daysLong = (endDayFloorMillis - startDayFloorMillis) / millisInDay;

		return (int) daysLong;
	}

	public static int daysBetweenDates(String dateStr1, String dateStr2) {
		Calendar nowCalendar = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();

		// Same computation as daysBetween. An unparseable string counts as the current moment, as
		// parseDate returns.
		long millisInDay = 86400000;
		nowCalendar.setTime(parseDate(dateStr1, DATE_FORMAT_ISO));
		calendarEnd.setTime(parseDate(dateStr2, DATE_FORMAT_ISO));

		long startDayFloorMillis = nowCalendar.getTimeInMillis();
		long endDayFloorMillis = calendarEnd.getTimeInMillis();

		long daysLong = (endDayFloorMillis - startDayFloorMillis) / millisInDay;

		return (int) daysLong;
	}

	public static int minutesBetweenDateTimes(String currentDateTimeStr, String selectedDateTimeStr) {
		// A 'T' separator is replaced with a space so that ISO "yyyy-MM-ddTHH:mm:ss" strings parse
		// with DATE_TIME_FORMAT_ISO.
		if (selectedDateTimeStr.contains("T")) {
			selectedDateTimeStr = selectedDateTimeStr.replace("T", " ");
		}
		if (currentDateTimeStr.contains("T")) {
			currentDateTimeStr = currentDateTimeStr.replace("T", " ");
		}

		Calendar selectedDate = Calendar.getInstance();
		Calendar currentDate = Calendar.getInstance();

		long millisInMinute = 60000;
		selectedDate.setTime(parseDate(selectedDateTimeStr, DATE_TIME_FORMAT_ISO));
		currentDate.setTime(parseDate(currentDateTimeStr, DATE_TIME_FORMAT_ISO));

		long selectedMillis = selectedDate.getTimeInMillis();
		long currentMillis = currentDate.getTimeInMillis();

		// The result is current minus selected, so it is positive when the selected time is
		// earlier. Partial minutes are truncated: 90 seconds gives 1.
		long minutesLong = (currentMillis - selectedMillis) / millisInMinute;

		return (int) minutesLong;
	}

	public static int secondsBetween(String currentDateTimeStr, String selectedDateTimeStr, String datePattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(datePattern);

			Date selectedDate = format.parse(selectedDateTimeStr);
			Date currentDate = format.parse(currentDateTimeStr);

			// The millisecond difference is truncated to whole seconds and then cast to int. Any
			// parse failure or bad pattern returns 0, so 0 cannot be told apart from equal times.
			long secondsLong = (currentDate.getTime() - selectedDate.getTime()) / 1000;

			return (int) secondsLong;
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return 0;
	}

	public static int minutesBetweenDateTimesHm(String currentDateTimeStr, String selectedDateTimeStr) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			Date selectedDate = format.parse(selectedDateTimeStr);
			Date currentDate = format.parse(currentDateTimeStr);

			long minutesLong = (currentDate.getTime() - selectedDate.getTime()) / (60000);

			return (int) minutesLong;
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return 0;
	}

	public static int minutesBetweenTimes(String currentDateTimeStr, String selectedDateTimeStr) {

		try {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

			// With only "HH:mm:ss", both values fall on the same epoch day. So "00:10:00" minus
			// "23:50:00" is -1420 minutes, not 20. No wrap across midnight is applied.
			Date selectedDate = format.parse(selectedDateTimeStr);
			Date currentDate = format.parse(currentDateTimeStr);

			long minutesLong = (currentDate.getTime() - selectedDate.getTime()) / (60000);

			return (int) minutesLong;
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return 0;
	}

	public static int minutesBetween12HourTimes(String currentDateTimeStr, String selectedDateTimeStr) {

		try {
			SimpleDateFormat format = new SimpleDateFormat(DateUtils.TIME_FORMAT_12H);

			// TIME_FORMAT_12H parses the am/pm marker, so "01:00 PM" minus "11:00 AM" gives 120.
			Date selectedDate = format.parse(selectedDateTimeStr);
			Date currentDate = format.parse(currentDateTimeStr);

			long minutesLong = (currentDate.getTime() - selectedDate.getTime()) / (60000);

			return (int) minutesLong;
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return 0;
	}

	public static int hoursBetween(String currentDateTimeStr, String selectedDateTimeStr, String pattern) {

		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);

			Date selectedDate = format.parse(selectedDateTimeStr);
			Date currentDate = format.parse(currentDateTimeStr);

			// Worked values: 45 minutes gives 0. 90 minutes becomes 90 / 60 = 1. 1500 minutes
			// becomes 25. The result is always in whole hours.
			int time = (int) ((currentDate.getTime() - selectedDate.getTime()) / (60000));
			time = time / 60;
			return time;
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return 0;
	}

	public static String to12HourTime(String time) {
		String formattedTime = "";
		String am_pm = "AM";

		// Strings that already carry an AM/PM marker are returned unchanged. Only "HH:mm" style
		// input is converted.
		if (!time.contains("AM") && !time.contains("PM")) {

			int hh = CryptoUtils.toInt(time.split(":")[0]);
			int mm = CryptoUtils.toInt(time.split(":")[1]);

			// 12 stays 12 and is marked PM. 13 becomes 1 PM. Hour 0 is turned into 12 AM just
			// below.
			if (hh >= 12) {
				if (hh > 12)
					hh = hh - 12;
				am_pm = "PM";
			}

			if (hh == 0)
				hh = 12;

			// Two-digit padding. "9:5" becomes "09:05 AM".
			String hr = hh > 9 ? "" + hh : "0" + hh;
			String min = mm > 9 ? "" + mm : "0" + mm;
			formattedTime = hr + ":" + min + " " + am_pm;
		} else {
			formattedTime = time;
		}
		return formattedTime;
	}

	/**
	 * Format converter: Date+Time -> Day Month
	 *
	 * @param dateStr
	 * @return string date format eg 28 Jan
	 */
	public static String formatDayMonthFromDateTime(String dateStr) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT_ISO_SECONDS);

		try {
			date = format.parse(dateStr);
			format.applyPattern(DAY_MONTH_FORMAT);
			return format.format(date);
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return "";
	}

	/**
	 * Format converter: Date+Time -> MonthYear
	 *
	 * @param dateStr
	 * @return string date format eg Jan 2016
	 */
	public static String formatMonthYearFromDateTime(String dateStr) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT_ISO_SECONDS);

		try {
			date = format.parse(dateStr);
			format.applyPattern(MONTH_YEAR_FORMAT);
			return format.format(date);
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}

		return "";
	}

	/**
	 * Gets current date and time in case sensitive pattern: yyyy-dd-MM
	 * HH:mm:ss
	 *
	 * @return
	 */
	public static String getCurrentTimestamp() {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());

		return simpleDateFormat.format(date);
	}

	public static String getTimeAfterDefaultOffset() {
		// The default offset is 35 minutes, plus the round-up to the next 5-minute mark that
		// getRoundedTimeAfterMinutes applies.
		return getRoundedTimeAfterMinutes(35);
	}

	public static String getRoundedDateAfterDefaultOffset() {
		return getRoundedDateAfterMinutes(35);
	}

	/**
	 * Puts all the time parameters zone into a string, ready to be passed to
	 * calendar.getInstance().setTime(Date date). Gives the current time.
	 *
	 * @return
	 */
	public static String getCurrentTime() {

		Calendar calTime = Calendar.getInstance();
		int hours = calTime.get(Calendar.HOUR_OF_DAY);
		int minutes = calTime.get(Calendar.MINUTE);
		int seconds = calTime.get(Calendar.SECOND);
		// Zero-padded 24-hour "HH:mm:ss" of the device clock. minutesBetweenTimes parses this form
		// in isPickupAllowed.
		return new StringBuilder().append(hours < 10 ? "0" + hours : hours + "").append(":")
				.append((minutes < 10) ? "0" + minutes : minutes + "").append(":").append((seconds < 10) ? "0" + seconds : seconds + "").toString();
	}

	/**
	 * Formats the time zone into a string, ready to be passed to
	 * calendar.getInstance().setTime(Date date).
	 *
	 * @return
	 */
	public static String formatTime(int myHour, int myMin, int mySec) {
		return new StringBuilder().append(myHour < 10 ? "0" + myHour : myHour).append(":")
				.append(myMin < 10 ? "0" + myMin : myMin).append(":").append(mySec < 10 ? "0" + mySec : mySec)
				.toString();
	}

	/**
	 * Checks whether ten minutes have passed since the given time of day
	 *
	 * @param vehicleAllocationTime time in HH:mm:ss
	 * @return true if the cutoff has passed, else false
	 */
	public static Boolean isCutoffPassed(String vehicleAllocationTime) {
		// "00:00:00" is treated as "no allocation time", the same as null, and never counts as
		// passed.
		if (vehicleAllocationTime == null || vehicleAllocationTime.equalsIgnoreCase("00:00:00"))
			return false;
		Date vehicleAllocationDate = null, now = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			Date d = format.parse(vehicleAllocationTime);
			Calendar calender = Calendar.getInstance();
			calender.setTime(d);
			// The 10-minute cutoff is added on the time-of-day only. The later re-parse through
			// "HH:mm:ss" keeps both values on the same epoch day, so the comparison ignores dates.
			calender.add(Calendar.MINUTE, 10);
			String newTime = format.format(calender.getTime());
			AppLogger.log("newTime:::", newTime + "");
			vehicleAllocationDate = new SimpleDateFormat("HH:mm:ss").parse(newTime);
			now = format.parse(vehicleAllocationTime);
			now = format.parse(new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis()));
		} catch (ParseException e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		if (now.getTime() - vehicleAllocationDate.getTime() >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets a date in 12 hour format.
	 *
	 * @param milliSeconds
	 * @return
	 */
	public static String formatTime12Hour(long milliSeconds) {

		SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT_12H);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Reformats a yyyy-MM-dd HH:mm:ss date string with the given pattern.
	 *
	 * @param dateStr
	 * @return
	 */
	public static String formatDateTime(String dateStr, String pattern) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT_ISO_SECONDS);

		try {
			date = format.parse(dateStr);
			format.applyPattern(pattern);
			return format.format(date);
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}

		return "";
	}

	public static String getFutureTime12h(int futureMinutes) {
		String futureTime = "";

		// add specified number of minutes to current time

		try {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, futureMinutes);
			Date date = cal.getTime();

			// Transform Date object into required format
			SimpleDateFormat simpleDateformat = new SimpleDateFormat(TIME_FORMAT_12H);
			futureTime = simpleDateformat.format(date);
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}

		// Upper-cases the am/pm marker, whose case depends on the locale, so callers always see
		// "AM"/"PM".
		return futureTime.toUpperCase();
	}

	public static String getFutureTime24h(int futureMinutes) {
		String futureTime = "";

		// add specified number of minutes to current time
		try {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, futureMinutes);
			Date date = cal.getTime();

			// Transform Date object into required format
			SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH:mm");
			futureTime = simpleDateformat.format(date);
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}

		return futureTime.toUpperCase();
	}

	private static Date addDays(Date date, int days) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	public static String formatDurationUtc(long milliSeconds) {
		Date date = new Date(milliSeconds);
		SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss");
		// UTC is forced so that a millisecond count is shown as an elapsed duration rather than a
		// local wall-clock time. 3723000 gives "01:02:03". Durations of 24 hours or more wrap,
		// because only HH is shown.
		simple.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simple.format(date);
	}

	/**
	 * Format: 2016-08-08 13:57:49
	 *
	 * @param dateStr
	 * @param days    can be negative or positive. e.g. -2 = 2 days before date
	 * @return
	 */
	public static String addDaysToDateTime(String dateStr, int days) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_ISO);
		Calendar c1 = Calendar.getInstance();
		try {
			// If parsing fails, c1 keeps the current time, so the result is "now" shifted by the
			// given number of days.
			c1.setTime(dateFormat.parse(dateStr));
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		c1.add(Calendar.DAY_OF_MONTH, days);

		return dateFormat.format(c1.getTime());
	}

	/**
	 * Gets the time slot number from a date time string
	 *
	 * @param dateTimeStr of pattern e.g. 2016-08-08 15:57:49
	 * @return an integer from 1 to 5 inclusive, according to the following time
	 * range i) 00:00 to 08:00 ii) 08:00 to 12:00 iii) 12:00 to 16:00 iv)
	 * 16:00 to 20:00 v) 20:00 and beyond
	 */
	public static int getTimeSlotNumber(String dateTimeStr) {
		int returnTimeSlot = 0;
		String strHour = formatDateTime(dateTimeStr, "HH");
		int hour = CryptoUtils.toInt(strHour);

		// The upper bounds are exclusive. 08:00 is slot 2 and 20:00 is slot 5.
		if (hour < 8) {
			returnTimeSlot = 1;
		} else if (hour >= 8 && hour < 12) {
			returnTimeSlot = 2;
		} else if (hour >= 12 && hour < 16) {
			returnTimeSlot = 3;
		} else if (hour >= 16 && hour < 20) {
			returnTimeSlot = 4;
		} else if (hour >= 20) {
			returnTimeSlot = 5;
		}
		return returnTimeSlot;
	}

	public static String stripZeroHour(String checkTime) {

		String time = checkTime;
		String min = "";
		String hr = "";
		try {

			// Input must contain ':'. Otherwise the split has no index 1, the exception is
			// swallowed, and the input is returned unchanged.
			hr = time.split(":")[0];
			min = time.split(":")[1];

			int hrInt = CryptoUtils.toInt(hr);

			if (hrInt == 0) {
				if (CryptoUtils.toInt(hr) == 0) {
					time = min;
				}
			}

		} catch (Exception e) {
		}

		return time;
	}

	public static String getCurrentDateTimeSlash() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());

		String formattedDate = simpleDateFormat.format(date);
		return formattedDate;
	}

	/**
	 * Populates and gets a list of dates within the specified range, and
	 * including the start and end date.
	 *
	 * @param startDateStr of pattern yyyy-MM-dd HH:mm:ss
	 * @param endDateStr   of pattern yyyy-MM-dd HH:mm:ss
	 * @return a list of dates, formatted as yyyy-MM-dd HH:mm:ss
	 */
	public static List<String> getDatesInRange(String startDateStr, String endDateStr) {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT_ISO);
		SimpleDateFormat formatter2 = new SimpleDateFormat(DATE_TIME_FORMAT_ISO);
		List<Date> dates = new ArrayList<Date>();
		List<String> stringDates = new ArrayList<String>();

		try {
			Date startDate = formatter.parse(startDateStr);
			Date endDate = formatter.parse(endDateStr);
			// addDays with 0 copies the start into a new Date before it is used as the loop
			// cursor.
			Date singleDay = addDays(startDate, 0);
			dates.add(singleDay);
			stringDates.add(formatter2.format(singleDay));

			// Both ends are inclusive, and the start's time of day is carried to every entry. If
			// the start is not before the end, only the start is returned. A parse failure returns
			// an empty list.
			while (singleDay.before(endDate)) {
				singleDay = addDays(singleDay, 1);
				dates.add(singleDay);
				stringDates.add(formatter2.format(singleDay));
			}
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}
		return stringDates;
	}

	/**
	 * Converts a date of a particular date format to time in millis
	 *
	 * @param userDate   date to convert
	 * @param dateFormat format for the date to convert
	 * @return time in millis
	 */
	public static long getMillisFromDateTime(String userDate, String dateFormat) {
		Calendar calender = Calendar.getInstance();
		calender.setTime(parseDate(userDate, dateFormat));
		return calender.getTimeInMillis();
	}

	/**
	 * Formats minute in duration format
	 *
	 * @param minutes
	 * @return minutes in this format "2hr\n08min"
	 */
	public static String formatMinutesAsDuration(int minutes) {
		// The minute part is always two digits. 128 gives "2hr" + line separator + "08min", and 45
		// gives "45min". The separator comes from the system property, not a fixed "\n".
		String min = Integer.toString(minutes % 60);
		if (min.length() == 1)
			min = "0" + min;
		if (minutes <= 60)
			return min + "min";
		return minutes / 60 + "hr" + System.getProperty("line.separator") + min + "min";
	}

	public static String getCurrentDateTimeYearDayMonth() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());

		String formattedDate = simpleDateFormat.format(date);
		return formattedDate;
	}

	public static String formatHour12(int hour) {
		try {
			// 0 becomes "12 AM", 12 becomes "12 PM", and 13 becomes "01 PM". Any hour of 12 or
			// more is marked PM.
			int hourFormat = hour % 12;
			int YM = hour / 12;
			if (hourFormat == 0) {
				hourFormat = 12;
			}
			String strHour = hourFormat < 10 ? "0" + hourFormat : hourFormat + "";
			String strTt = YM < 1 ? "AM" : "PM";
			String hour12 = strHour + " " + strTt;
			return hour12;
		} catch (Exception e) {
		}
		return "";
	}

	public static String convertDateFormat(String pattern, String result, String value) {
		try {
			// On a parse failure the date is the current time, via parseDate. If the result
			// pattern is invalid, the original value is returned unchanged.
			Date date = parseDate(value, pattern);
			value = new SimpleDateFormat(result).format(date);
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return value;
	}

	public static String[] getNextSevenDays() {
		String[] date = new String[7];
		for (int i = 0; i < 7; i++) {
			Calendar calendar = Calendar.getInstance();
			// A fresh Calendar is used on each pass, so the day offset counts from today. The
			// month rolls over correctly: Jan 30 + 2 gives "01".
			calendar.add(Calendar.DAY_OF_YEAR, i);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			date[i] = day <= 9 ? "0" + day + "" : day + "";
		}
		return date;
	}

	public static String convertTo12HourClock(String timeStr) {
		String time = timeStr;

		try {

			int hh = CryptoUtils.toInt(timeStr.split(":")[0]);
			int mm = CryptoUtils.toInt(timeStr.split(":")[1]);

			// Same mapping as formatHour12, plus minutes. "00:05" gives "12:05 AM" and "23:40"
			// gives "11:40 PM". Input without ':' is returned as given.
			int hr = hh % 12;
			int YM = hh / 12;
			if (hr == 0) {
				hr = 12;
			}
			String strHour = hr < 10 ? "0" + hr : hr + "";
			String strMin = mm < 10 ? "0" + mm : mm + "";
			String strTt = YM < 1 ? "AM" : "PM";
			time = strHour + ":" + strMin + " " + strTt;

		} catch (Exception e) {

		}
		return time;
	}

	public static String getFutureTimeFormatted(String timeformat, int futureMinutes) {
		String futureTime = "";

		// add specified number of minutes to current time
		try {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, futureMinutes);
			Date date = cal.getTime();

			// Transform Date object into required format
			SimpleDateFormat simpleDateformat = new SimpleDateFormat(timeformat);
			futureTime = simpleDateformat.format(date);
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}

		return futureTime;

	}

	public static boolean isTimeBefore(String dateTimeStr1, String dateTimeStr2) {
		boolean time = true;
		String min1 = "";
		String hr1 = "";
		String min2 = "";
		String hr2 = "";
		int hrInt1 = 0;
		int minInt1 = 0;
		int hrInt2 = 0;
		int minInt2 = 0;
		// Only hour and minute are compared, and any date part is ignored. Without a ':', the
		// whole string is read as both hour and minute.
		if (dateTimeStr1.contains(":")) {
			hr1 = dateTimeStr1.split(":")[0].trim();
			min1 = dateTimeStr1.split(":")[1].trim();
			hrInt1 = CryptoUtils.toInt(hr1);
			minInt1 = CryptoUtils.toInt(min1);
		} else {
			hrInt1 = CryptoUtils.toInt(dateTimeStr1);
			minInt1 = CryptoUtils.toInt(dateTimeStr1);
		}
		if (dateTimeStr2.contains(":")) {
			hr2 = dateTimeStr2.split(":")[0].trim();
			min2 = dateTimeStr2.split(":")[1].trim();
			hrInt2 = CryptoUtils.toInt(hr2);
			minInt2 = CryptoUtils.toInt(min2);
		} else {
			hrInt2 = CryptoUtils.toInt(dateTimeStr2);
			minInt2 = CryptoUtils.toInt(dateTimeStr2);
		}
		// Strict comparison. Equal times give false. 10:30 against 10:45 compares 630 with 645 and
		// gives true.
		if ((hrInt1 * 60 + minInt1) >= (hrInt2 * 60 + minInt2)) {
			time = false;
		}
		return time;
	}

	/**
	 * Rounds up the current time to a 5 minutes interval and adds the given
	 * number of minutes to the time
	 *
	 * @param futureMinutes
	 * @return
	 */
	public static String getRoundedTimeAfterMinutes(int futureMinutes) {
		String roundedTime = "";

		// add specified number of minutes to current time
		try {
			Calendar cal = Calendar.getInstance();

			int minutes = cal.get(Calendar.MINUTE);
			// Rounds up to the next multiple of 5 before the offset is added. At 10:32 with 35, r
			// = 2, so 38 minutes are added, giving 11:10. Seconds are not cleared and appear in
			// the output.
			int r = minutes % 5;
			futureMinutes = r > 0 ? futureMinutes + (5 - r) : futureMinutes;
			cal.add(Calendar.MINUTE, futureMinutes);

			// Transform Date object into required format
			roundedTime = new StringBuilder()
					.append(cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + cal.get(Calendar.HOUR_OF_DAY) : cal.get(Calendar.HOUR_OF_DAY))
					.append(":").append((cal.get(Calendar.MINUTE) < 10) ? "0" + cal.get(Calendar.MINUTE) : (cal.get(Calendar.MINUTE) + ""))
					.append(":").append((cal.get(Calendar.SECOND) < 10) ? "0" + cal.get(Calendar.SECOND) : (cal.get(Calendar.SECOND) + "")).toString();

		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}
		return roundedTime;

	}

	/**
	 * Calculates the age of someone whose birth date is as specified by
	 * birthDateStr.
	 *
	 * @param birthDateStr
	 * @return 0 if age cannot be determined, age in years otherwise
	 */
	public static int calculateAge(String birthDateStr) {
		int age = 0;

		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_ISO);
		Date birthDate = new Date();

		try {
			birthDate = format.parse(birthDateStr);
			Calendar birthCal = Calendar.getInstance();
			birthCal.setTime(birthDate);

			Calendar today = Calendar.getInstance();
			int yearDiff = today.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);

			// One year is taken off when this year's birthday has not been reached yet. Birth
			// 1990-06-15 on 2016-06-14 gives 25, and on 2016-06-15 gives 26. Unparseable input
			// gives 0.
			if (today.get(Calendar.MONTH) < birthCal.get(Calendar.MONTH)) {
				age = yearDiff - 1;
			} else if (today.get(Calendar.MONTH) == birthCal.get(Calendar.MONTH)) {
				if (today.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH)) {
					age = yearDiff - 1;
				} else {
					age = yearDiff;
				}
			} else {
				age = yearDiff;
			}
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}

		return age;
	}

	public static String getDateSevenDaysAgo() {
		String oldDate = null;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -7);
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ISO);
		oldDate = dateFormat.format(cal.getTime());
		return oldDate;
	}

	public static String getCurrentDateFormatted(String dateFormat) {
		String formatDate = "";
		try {
			Date date = Calendar.getInstance().getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

			formatDate = sdf.format(date);
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}
		return formatDate;
	}

	public static String getRoundedDateTimeAfter(String dateStr, int futureMinutes) {
		String roundedDateTime = "";
		try {
			// Get a date object from the date parameter
			Calendar cal = Calendar.getInstance();
			// If parsing fails, rounding starts from the current time, because of parseDate.
			cal.setTime(parseDate(dateStr, DATE_TIME_FORMAT_ISO_SECONDS));

			// Round up the minutes to nearest 5 minutes
			int minutes = cal.get(Calendar.MINUTE);
			// Same 5-minute round-up as getRoundedTimeAfterMinutes. 13:57:49 plus 10 gives
			// 14:10:49.
			int r = minutes % 5;
			futureMinutes = r > 0 ? futureMinutes + (5 - r) : futureMinutes;

			// add minutes to date
			cal.add(Calendar.MINUTE, futureMinutes);

			// Transform Date object into required format
			Date date = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT_ISO_SECONDS);

			roundedDateTime = sdf.format(date);
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}

		return roundedDateTime;
	}

	/**
	 * Checks whether a pickup is allowed at the given time on the given date
	 *
	 * @param time
	 * @param day
	 * @param now_r_Later
	 * @return true if the date is after today or the time is at least 20
	 * minutes after the current time, else false
	 */
	public static boolean isPickupAllowed(String time, String day, int earlyPick, String now_r_Later) {
		boolean allowed = false;
		try {
			// A day that cannot be parsed counts as today, so the time-of-day check applies to it.
			int noOfDays = daysBetween(DateUtils.getCurrentDate(), day);

			// Today goes through the minute check and past days are refused. Only a strictly
			// later day is always allowed.
			if (noOfDays <= 0) {
				// diff is the given time minus the current time, both taken as "HH:mm:ss" on the same
				// epoch day. earlyPick and now_r_Later take no part in the result.
				int diff = minutesBetweenTimes(time, DateUtils.getCurrentTime());
				if (noOfDays < 0 || diff < 20) {
					allowed = false;
				} else {
					allowed = true;
				}
			} else {
				allowed = true;
			}
		} catch (Exception e) {
			return false;
		}
		return allowed;
	}

	/**
	 * Gets current date in yyyy-MM-dd format
	 *
	 * @return
	 */
	public static String getCurrentDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());

		return simpleDateFormat.format(date);
	}

	public static String getCurrentDateTimeDashedSeconds() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_DASHED);
		Date date = new Date(System.currentTimeMillis());

		String formattedDate = simpleDateFormat.format(date);
		return formattedDate;
	}

	/**
	 * Formats the current date with the specified pattern
	 *
	 * @param pattern
	 * @return
	 */
	public static String getCurrentDateWithPattern(String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		// A malformed pattern throws IllegalArgumentException here, unlike
		// getCurrentDateFormatted, which catches it and returns "".
		return simpleDateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String getCurrentDateTimeMillis() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_SLASH_MILLIS);
		Date date = new Date(System.currentTimeMillis());

		String formattedDate = simpleDateFormat.format(date);
		return formattedDate;
	}

	/**
	 * Gets the hour unit of the current date time
	 *
	 * @return hour from 24-hour clock value, 0-23
	 */
	public static int getCurrentHour() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Gets the minutes unit of the current date time
	 *
	 * @return minutes from 0-59
	 */
	public static int getCurrentMinute() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * Gets the current time in hh:mm am/pm format
	 *
	 * @return
	 */
	public static String getCurrentTime12Hour() {
		int hour = getCurrentHour();
		int minute = getCurrentMinute();

		String am_pm = "AM";

		// Same hour mapping as to12HourTime. Minutes are padded to two digits: 14:07 gives "02:07
		// PM".
		if (hour >= 12) {
			if (hour > 12)
				hour = hour - 12;
			am_pm = "PM";
		}

		if (hour == 0)
			hour = 12;

		String hr = hour > 9 ? "" + hour : "0" + hour;
		String min = minute > 9 ? "" + minute : "0" + minute;
		return hr + ":" + min + " " + am_pm;
	}

	/**
	 * Gets the current date time in ISO format with milliseconds
	 *
	 * @return
	 */
	public static String getCurrentDateTimeMillisIso() {
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_ISO_MILLIS);
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * Rounds up the current date to a 5 minutes interval and adds the given
	 * number of minutes to the date
	 *
	 * @param futureMinutes
	 * @return
	 */
	public static String getRoundedDateAfterMinutes(int futureMinutes) {
		String roundedDate = "";
		// add specified number of minutes to current Date
		try {
			Calendar cal = Calendar.getInstance();

			int minutes = cal.get(Calendar.MINUTE);
			int r = minutes % 5;
			// The date can move to the next day when the rounded offset passes midnight. 23:50
			// plus 35 gives tomorrow's date.
			futureMinutes = r > 0 ? futureMinutes + (5 - r) : futureMinutes;
			cal.add(Calendar.MINUTE, futureMinutes);
			// Transform Date object into required format
			Date date = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO);
			roundedDate = sdf.format(date);
		} catch (Exception ex) {
			AppLogger.log(LOG_TAG, ex.getMessage());
		}
		return roundedDate;
	}

	/**
	 * Gets a formatted date from the calendar instance
	 *
	 * @param cal
	 * @return an empty string if an error occurs
	 */
	public static String formatCalendarDate(Calendar cal) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_ISO);
			// Only the date part is kept. A null calendar is caught and gives "".
			return formatter.format(cal.getTime());
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return "";
	}

	/**
	 * Gets the Date object after parsing the date string
	 *
	 * @param dateStr
	 * @param patternApp of the date string to format, e.g. "yyyy-MM-dd
	 *                   HH:mm:ss"
	 * @return the current date if an error occurs
	 */
	public static Date parseDate(String dateStr, String patternApp) {
		// Starts as "now" on purpose. If parsing fails, the caller gets the current time instead
		// of null. Methods such as daysBetween and getMillisFromDateTime then compute from the
		// current time and do not fail.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(patternApp);
		try {
			date = format.parse(dateStr);
		} catch (Exception e) {
			AppLogger.log(LOG_TAG, e.getMessage());
		}
		return date;
	}

	/**
	 * Creates a formatted string from the date using the specified pattern
	 *
	 * @param date
	 * @param pattern for the output date format e.g. yyyy-MM-dd
	 * @return a formatted date string depending on the specified date
	 */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		// Unlike parseDate, nothing is caught here. A bad pattern or a null date propagates to the
		// caller.
		return formatter.format(date);
	}

	/**
	 * Gets a month name using month index
	 *
	 * @param index is based on zero indexing
	 * @return
	 */
	public static String getMonthName(int index) {
		String monthName = "";

		// Zero-based, like Calendar.MONTH. Any value outside 0 to 11 gives "".
		switch (index) {
			case 0:
				monthName = "January";
				break;
			case 1:
				monthName = "February";
				break;
			case 2:
				monthName = "March";
				break;
			case 3:
				monthName = "April";
				break;
			case 4:
				monthName = "May";
				break;
			case 5:
				monthName = "June";
				break;
			case 6:
				monthName = "July";
				break;
			case 7:
				monthName = "August";
				break;
			case 8:
				monthName = "September";
				break;
			case 9:
				monthName = "October";
				break;
			case 10:
				monthName = "November";
				break;
			case 11:
				monthName = "December";
				break;

			default:
				monthName = "";
				break;
		}

		return monthName;
	}

	/**
	 * Gets a short month name using month index
	 *
	 * @param index is based on zero indexing
	 * @return Month name abbreviated to 3 letters
	 */
	public static String getShortMonthName(int index) {
		String monthName = "";

		switch (index) {
			case 0:
				monthName = "Jan";
				break;
			case 1:
				monthName = "Feb";
				break;
			case 2:
				monthName = "Mar";
				break;
			case 3:
				monthName = "Apr";
				break;
			case 4:
				monthName = "May";
				break;
			case 5:
				monthName = "Jun";
				break;
			case 6:
				monthName = "Jul";
				break;
			case 7:
				monthName = "Aug";
				break;
			case 8:
				monthName = "Sep";
				break;
			case 9:
				monthName = "Oct";
				break;
			case 10:
				monthName = "Nov";
				break;
			case 11:
				monthName = "Dec";
				break;

			default:
				monthName = "";
				break;
		}

		return monthName;
	}
}
