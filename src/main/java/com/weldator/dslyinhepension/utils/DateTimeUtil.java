/*
 * Formats the current time, parses and compares date strings, checks business hours and zero-pads
 * dates and times. Each call builds its own SimpleDateFormat with the China locale.
 */
package com.weldator.dslyinhepension.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtil {

	/** 当前时间 yyyy-MM-dd HH:mm */
	public static String GetDataTime() {
		return dateToString(new Date(), "yyyy-MM-dd HH:mm");
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String GetDataTimeYMDHMS() {
		return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** 当前日期 yyyy-MM-dd */
	public static String GetDataYYYYMMDDTime() {
		return dateToString(new Date(), "yyyy-MM-dd");
	}

	/** 当前时分 HH:mm */
	public static String GetNewDataHHMMTime() {
		return dateToString(new Date(), "HH:mm");
	}

	/** 当前年 */
	public static int GetDataYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前月 1-12 */
	public static int GetDataMonth() {
		// Calendar.MONTH counts from 0, hence the +1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** 距 yyyy-MM-dd HH:mm:ss 的时间已满48小时 */
	public static boolean Is48HouerTime(String time) {
		try {
			Date date = stringToDate(time, "yyyy-MM-dd HH:mm:ss");
			// 48 hours is 172,800,000 ms, and a time exactly that old already counts. A parse
			// failure falls through to true.
			return System.currentTimeMillis() - date.getTime() >= 48L * 60 * 60 * 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 时间是否在营业时间内
	 * @param hours 营业时间 H:mm-H:mm（可到24:00）
	 * @param time HH:mm
	 */
	public static boolean InToBusinessHours(String hours, String time) {
		String[] range = hours.split("-");
		if (range.length != 2) {
			return false;
		}
		// For "8:00-22:00" and "12:30": begin 480, end 1320, now 750, so the result is true. A
		// hours string not splitting into exactly two parts, or any bad part, gives false.
		int begin = getMinutes(range[0]);
		int end = getMinutes(range[1]);
		int now = getMinutes(time);
		if (begin < 0 || end < 0 || now < 0) {
			return false;
		}
		if (begin <= end) {
			return now >= begin && now <= end;
		}
		// 跨零点，如 22:00-2:00
		return now >= begin || now <= end;
	}

	/** H:mm 转为分钟数，格式不对返回-1 */
	private static int getMinutes(String hm) {
		String[] parts = hm.trim().split(":");
		if (parts.length != 2) {
			return -1;
		}
		try {
			// Minutes are not range-checked, so "9:75" gives 615 and "24:00" gives 1440.
			return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static Date stringToDate(String strTime, String formatType) throws ParseException {
		return new SimpleDateFormat(formatType, Locale.CHINA).parse(strTime);
	}

	public static String dateToString(Date date, String formatType) {
		return new SimpleDateFormat(formatType, Locale.CHINA).format(date);
	}

	/** 日期补零 yyyy-M-d 转为 yyyy-MM-dd */
	public static String GetSublimeDate(String date) {
		String[] parts = date.split("-");
		if (parts.length != 3) {
			return date;
		}
		// Parts "3" and "7" become "03" and "07" and the year is kept as is. A string without
		// exactly three parts comes back unchanged.
		return parts[0] + "-" + padTwo(parts[1]) + "-" + padTwo(parts[2]);
	}

	/** 时间补零 H:m 转为 HH:mm */
	public static String GetSublimeHour(String hour) {
		String[] parts = hour.split(":");
		if (parts.length < 2) {
			return hour;
		}
		// Parts past the second are dropped, so "9:5:30" gives "09:05".
		return padTwo(parts[0]) + ":" + padTwo(parts[1]);
	}

	private static String padTwo(String s) {
		s = s.trim();
		// Only one-character parts are padded; empty or longer parts pass through unchanged.
		return s.length() == 1 ? "0" + s : s;
	}

	/** 日期不早于今天 */
	public static boolean ThinkTimeGreaterDay(String date, String formatType) {
		try {
			Date day = stringToDate(date, formatType);
			// Today is parsed from its own date string, so it falls at midnight and any time later
			// today counts as not earlier. A parse failure returns false.
			Date today = stringToDate(GetDataYYYYMMDDTime(), "yyyy-MM-dd");
			return !day.before(today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 时间晚于现在 */
	public static boolean ThinkTimeGreaterPresentTime(long time) {
		return time > System.currentTimeMillis();
	}
}
