/*
 * Static helpers that format epoch times as text, parse yyyy-MM-dd strings, and compute ages as
 * year, month and day differences. The smart and relative formatters format both now and the given
 * time to a day string, parse each back to local midnight, and choose a pattern from the gap
 * between them. Age helpers turn a time into calendar fields, pass them with 1-based months to
 * calculateDateDiff, and render the resulting triple with formatAgeParts or
 * formatAgePartsWithFlag. Each call builds its own SimpleDateFormat, so no formatter instance is
 * shared between calls.
 */
package cc.xwg.show.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static final String DEFAULT_MINUTE_FORMAT = "yyyy/MM/dd HH:mm";

	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(long time) {
		// Zero or negative times give an empty string instead of a formatted date.
		if (time > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(new Date(time));
		} else {
			return "";
		}
	}

	// 格式化系统的日期时间
	@SuppressLint("SimpleDateFormat")
	public static String formatDateWithPattern(long time, String pattern) {
		if (time > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.format(new Date(time));
		} else {
			return "";
		}
	}

	// 根据距离最近的天数来处理
	@SuppressLint("SimpleDateFormat")
	public static String formatSmartTime(long seconds) {
		String result = "";

		if (seconds > 0) {
			Calendar currentDate = Calendar.getInstance(Locale.CHINA);
			currentDate.setTime(new Date());
			long currentTime = currentDate.getTimeInMillis();// 当前时间

			Calendar defDate = Calendar.getInstance(Locale.CHINA);
			defDate.setTimeInMillis(seconds * 1000); // 秒-->毫秒
			long defTime = defDate.getTimeInMillis();// 传递过来的时间

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String clientDate = dateFormat.format(currentTime);
			String serverDate = dateFormat.format(defTime);

			Date dClient = null;
			Date dServer = null;
			try {
				// Parsing the day-only strings yields local midnights, so the gap computed below
				// counts calendar days rather than elapsed hours.
				dClient = dateFormat.parse(clientDate);
				dServer = dateFormat.parse(serverDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {

				// Example: now is 09:00 and the time is 23:00 the day before; the midnights are
				// 86,400,000 ms apart, days is 1, and the result is 昨天 23:00.
				long days = daysBetween(dClient, dServer);

				if (days == 0) {// 获取时间戳
					SimpleDateFormat dateform = new SimpleDateFormat("HH:mm");
					result = dateform.format(new Date(defTime));
				} else if (days == 1) {
					SimpleDateFormat dateform = new SimpleDateFormat("HH:mm");
					result = "昨天" + " " + dateform.format(new Date(defTime));
				} else if (days >= 2 && days < 7) {
					SimpleDateFormat dateform = new SimpleDateFormat(
							"EEEE HH:mm");
					result = dateform.format(new Date(defTime));
				} else {

					SimpleDateFormat dateform = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					result = dateform.format(new Date(defTime));
				}
			} catch (Exception e) {
				SimpleDateFormat dateform = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				result = dateform.format(new Date(defTime));
			}
		}

		return result;

	}

	public static long daysBetween(Date date1, Date date2) {
		// The result is date1 minus date2 in whole days, positive when date2 is earlier.
		long dayMillis = android.text.format.DateUtils.DAY_IN_MILLIS;
		// 1,000,000 ms is added before integer division, so a gap of 86,400,000 ms gives
		// 87,400,000 / 86,400,000 = 1, and a gap up to 1,000,000 ms short of a whole day still
		// counts as that day.
		long days = (date1.getTime() - date2.getTime() + 1000000) / dayMillis;
		return days;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatRelativeTime(long timeMillis) {

		String result = "";

		if (timeMillis > 0) {

			Calendar currentDate = Calendar.getInstance();
			long currentTime = currentDate.getTimeInMillis();// 客户端当前时间

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String clientDate = dateFormat.format(currentTime);
			String serverDate = dateFormat.format(timeMillis);

			Date dClient = null;
			Date dServer = null;
			try {
				dClient = dateFormat.parse(clientDate);
				dServer = dateFormat.parse(serverDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A gap of zero or less means today or a later day, shown as 今天 with the time.
			if (dClient.getTime() - dServer.getTime() <= 0) {// 获取时间戳
				SimpleDateFormat dateform = new SimpleDateFormat("HH:mm");
				result = "今天" + dateform.format(new Date(timeMillis));

			} else if (dClient.getTime() - dServer.getTime() > 0
					&& dClient.getTime() - dServer.getTime() <= android.text.format.DateUtils.DAY_IN_MILLIS) {// 时间没到今天，只能是昨天
				SimpleDateFormat dateform = new SimpleDateFormat("HH:mm");
				result = "昨天" + dateform.format(new Date(timeMillis));
			} else if (dClient.getTime() - dServer.getTime() <= 3162240000L) {// 一定时间内不显示年份
				SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd HH:mm");
				result = monthDayFormat.format(new Date(timeMillis));
			} else {
				SimpleDateFormat shortYearFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
				result = shortYearFormat.format(new Date(timeMillis));
			}

		}

		return result;

	}

	/**
	 * Formats only, despite declaring ParseException.
	 */
	public static String formatSlashMinute(long millis) throws ParseException {
		Date dateTime = new Date(millis);
		SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_MINUTE_FORMAT,
				Locale.getDefault());
		return sdf.format(dateTime);
	}

	/**
	 * 判断 字符串表示的日期 date1 是否在 date2 之后 (accurate to the day)
	 * 
	 * @param date1
	 *            format = yyyy-MM-dd
	 * @param date2
	 * @return
	 */
	public static boolean isDateAfter(String date1, String date2) {
		// b starts true, so the method returns true when either string fails to parse; equal dates
		// give false.
		boolean b = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			b = sdf.parse(date1).after(sdf.parse(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}

	public static String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return sdf.format(new Date());
	}

	public static String getCurrentDateTimeFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.getDefault());
		return sdf.format(new Date());
	}

	public static String getCurrentTimeMillisString() {
		return new Date().getTime() + "";
	}

	public static Date normalizeToMinute(long time) {
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		// Formatting and parsing back drops the seconds and milliseconds; the ParsePosition form
		// returns null instead of throwing if parsing fails.
		String dstr = sdf.format(time);
		return sdf.parse(dstr, pos);
	}

	/********
	 * format = yyyy-MM-dd，返回秒数
	 * **/
	public static long dateToSeconds(String dateStr) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		long time = 0;
		try {
			// The result is local midnight of that day in seconds; an unparseable string gives 0.
			time = sf.parse(dateStr).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			time = 0;
		}
		return time;
	}

	/**
	 * 通过出生日期格式化年龄
	 * 
	 * @param seconds
	 * @return
	 */
	public static String formatAge(long seconds) {
		int[] age = calculateAge(seconds);
		if (age == null || age.length != 3) {
			return "";
		}
		// age holds years, months and days in that order.
		return formatAgeParts(age[0], age[1], age[2]);
	}

	/**
	 * 计算年龄
	 * 
	 * @param seconds
	 * @return
	 */
	public static int[] calculateAge(long seconds) {
		Calendar birthDate = Calendar.getInstance(Locale.CHINA);
		// Seconds are turned into milliseconds, and months are made 1-based below to match
		// calculateDateDiff.
		birthDate.setTimeInMillis(seconds * 1000); // 秒-->毫秒
		Calendar now = Calendar.getInstance(Locale.CHINA);
		now.setTime(new Date());
		return calculateDateDiff(birthDate.get(Calendar.YEAR),
				birthDate.get(Calendar.MONTH) + 1,
				birthDate.get(Calendar.DATE), now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
	}

	/**
	 * Calculate interval time between start date and end date, output result
	 * with [year , month, [day]].
	 * 
	 * @param startYear
	 * @param startMonth
	 * @param startDay
	 * @param endYear
	 * @param endMonth
	 * @param endDay
	 * @return [year , month, [day]]
	 */
	public static int[] calculateDateDiff(int startYear, int startMonth,
			int startDay, int endYear, int endMonth, int endDay) {
		// Months here are 1-based, but Calendar.set reads them as 0-based: current is set with
		// endMonth - 1 so that it holds the end date.
		Calendar current = Calendar.getInstance();
		current.set(endYear, endMonth - 1, endDay);
		int dayMinus = endDay - startDay;// 日数之差
		int monthMinus = endMonth - startMonth;// 月数之差
		int yearMinus = endYear - startYear;// 年数之差
		// operate the day
		if (dayMinus < 0) {
			// Example in a leap year: start month 1 day 31, end month 3 day 15; dayMinus is -16,
			// months drop from 2 to 1, February has 29 days, max(29, 31) + -16 = 15, so the result
			// is 0 years, 1 month, 15 days.
			monthMinus--;
			// Borrows the days of the month before endMonth (0-based for daysInMonth), December of
			// the year before for January; a start day past that month's end counts from its end.
			int endMonthIndex = current.get(Calendar.MONTH);
			int prevMonthYear = current.get(Calendar.YEAR);
			int prevMonth = endMonthIndex - 1;
			if (endMonthIndex - 1 < 0) {
				prevMonthYear--;
				prevMonth = 11;
			}
			int prevMonthDays = daysInMonth(prevMonthYear, prevMonth);
			dayMinus = Math.max(prevMonthDays, startDay) + dayMinus;
		}
		// operate the month
		if (monthMinus < 0) {
			// Example: start month 12 day 20, end month 1 day 10 of the next year; the day borrow
			// uses December's 31 days to give 21, months become 1 - 12 - 1 = -12, then (12 - 12) %
			// 12 = 0 and the years drop from 1 to 0.
			monthMinus = (12 + monthMinus) % 12;
			yearMinus--;
		}

		return new int[] { yearMinus, monthMinus, dayMinus };
	}

	static boolean isLeapYear(int year) {
		// && binds tighter than ||, so this reads as (divisible by 4 and not by 100) or (divisible
		// by 400 and not by 3200).
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
				&& year % 3200 != 0;
	}

	static int daysInMonth(int year, int month) {
		// The array is rebuilt on each call, so setting February to 28 affects only this call;
		// month is a 0-based index from 0 to 11.
		final int[] daysOfMonth = new int[] { 31, 29, 31, 30, 31, 30, 31, 31,
				30, 31, 30, 31 };
		if (!isLeapYear(year)) {
			daysOfMonth[1] = 28;
		}
		return daysOfMonth[month];
	}

	public static String formatAgeParts(int year, int month, int day) {
		// A negative year means the end date is before the start; zero parts are left out by the
		// branches below, and exactly one month gives 满月.
		if (year < 0) {
			return "出生前";
		}
		if (year == 0) {
			if (month == 0) {
				if (day == 0) {
					return "今天出生";
				} else {
					return "出生后" + day + "天";
				}
			} else {
				if (day == 0) {
					return month == 1 ? "满月" : month + "个月";
				} else {
					return month + "个月" + day + "天";
				}
			}
		} else {
			if (month == 0) {
				if (day == 0) {
					return year + "岁";
				} else {
					return year + "岁" + day + "天";
				}
			} else {
				if (day == 0) {
					return year + "岁" + month + "个月";
				} else {
					// Example: (1, 0, 5) gives 1岁5天, and (1, 2, 0) gives 1岁2个月.
					return year + "岁" + month + "个月" + day + "天";
				}
			}
		}
	}

	/**
	 * 年龄中文显示，为0的部分不显示，如4个月；3个月23天
	 * 
	 * @param seconds
	 * @return
	 */
	public static String formatAgeDuration(long seconds) {
		int[] age = calculateAge(seconds);

		StringBuffer s = new StringBuffer();
		// Only positive parts are appended, so an age of 0, 0, 0 gives an empty string.
		if (age[0] > 0) {
			s.append(age[0] + "岁");
		}
		if (age[1] > 0) {
			s.append(age[1] + "个月");
		}
		if (age[2] > 0) {
			s.append(age[2] + "天");
		}

		return s.toString();
	}

	/**
	 * format age between.
	 * 
	 * @param startMillis
	 * @param endMillis
	 * @return
	 */
	public static String formatAgeBetween(long startMillis, long endMillis) {

		return formatAgeBetweenWithFlag(startMillis, endMillis, false);
	}

	/**
	 * format age between with flag of app
	 * 
	 * @param startMillis
	 * @param endMillis
	 * @param isApp
	 * @return
	 */
	public static String formatAgeBetweenWithFlag(long startMillis,
			long endMillis, boolean isApp) {

		Calendar d1 = Calendar.getInstance();
		d1.setTimeInMillis(startMillis);

		Calendar d2 = Calendar.getInstance();
		d2.setTimeInMillis(endMillis);

		int[] age = calculateDateDiff(d1.get(Calendar.YEAR),
				d1.get(Calendar.MONTH) + 1, d1.get(Calendar.DATE),
				d2.get(Calendar.YEAR), d2.get(Calendar.MONTH) + 1,
				d2.get(Calendar.DATE));

		// The false branch passes isApp as false, so the isApp-only paths of
		// formatAgePartsWithFlag are not reached from here.
		if (isApp) {
			return formatAgeParts(age[0], age[1], age[2]);
		} else {
			return formatAgePartsWithFlag(age[0], age[1],
					age[2], isApp);
		}
	}

	/**
	 * 年龄中文显示，如0岁4个月0天；0岁3个月23天；0岁3个月22天；0岁3个月22天
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param isApp
	 * @return
	 */
	public static String formatAgePartsWithFlag(int year, int month, int day,
			boolean isApp) {
		if (year < 0) {
			return "出生前";
		}
		if (year == 0) {
			if (isApp) {
				if (month == 0 && day >= 0 && day < 1) {
					return "出生当天";
				} else if (month > 0) {
					return month + "个月" + day + "天";
				} else {
					return "出生后" + day + "天";
				}

			} else {
				// Without the app flag, ages under one year show whole months only, and month 0
				// shows 出生当月.
				if (month >= 0 && month < 1) {
					return "出生当月";
				} else {
					return month + "个月";
				}

			}
		} else {
			if (month == 0) {
				return year + "岁";
			} else {
				if (isApp) {
					return day > 0 ? year + "岁" + month + "个月" + day + "天"
							: year + "岁" + month + "个月";
				} else {
					// Example: (2, 3, 10, false) gives 2岁3个月, because days are dropped when the
					// flag is false.
					return year + "岁" + month + "个月";
				}
			}
		}
	}

}
