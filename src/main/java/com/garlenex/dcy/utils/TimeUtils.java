/*
 * Formats the current moment with the caller's pattern and time zone.
 */
package com.garlenex.dcy.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date());
	}
}
