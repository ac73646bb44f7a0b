/*
 * Date helpers: a day comparison, and time or date text in the user's locale format for a given
 * zone.
 */
package com.wellaren.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {

	public static boolean isSameDay(Date first, Date second) {
		// Compares calendar days in the default time zone, so 23:59 and 00:01 of the next day
		// differ.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return day.format(first).equals(day.format(second));
	}

	public static String formatTime(Context context, Date date, TimeZone zone) {
		java.text.DateFormat format = DateFormat.getTimeFormat(context);
		format.setTimeZone(zone);
		return format.format(date);
	}

	public static String formatDate(Context context, Date date, TimeZone zone) {
		java.text.DateFormat format = DateFormat.getDateFormat(context);
		format.setTimeZone(zone);
		return format.format(date);
	}
}
