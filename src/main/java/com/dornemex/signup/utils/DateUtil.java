/*
 * Day arithmetic built on justDate, which clears the time of day in the default time zone; an
 * offset from getDateByOffset comes back unchanged from getOffsetByDate.
 */
package com.dornemex.signup.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 按整天计算的日期偏移
 */
public class DateUtil {

	/**
	 * begin之后第offset天（0点）
	 */
	public static Date getDateByOffset(Date begin, int offset) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(justDate(begin));
		// Adding to DAY_OF_MONTH rolls over months and years, so day 30 plus 3 lands in the next
		// month.
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return cal.getTime();
	}

	/**
	 * date与begin相差的整天数（不计时分秒；四舍五入以抵消夏令时的一小时）
	 */
	public static int getOffsetByDate(Date begin, Date date) {
		long diff = justDate(date).getTime() - justDate(begin).getTime();
		// Across a 23-hour day, two calendar days are 47 hours, which is 1.958 days and rounds to
		// 2.
		return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * 当天0点
	 */
	public static Date justDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
