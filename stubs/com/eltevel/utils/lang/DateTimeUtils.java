// Stand-in for the maker's library class com.eltevel.utils.lang.DateTimeUtils, which no registry serves.
// Dates are yyyy-MM-dd strings.
package com.eltevel.utils.lang;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class DateTimeUtils
{
	private static final String FORMAT = "yyyy-MM-dd";

	public static String now2StrDate()
	{
		return DateUtil.dateToString(new Date(), FORMAT);
	}

	/** addDate("2024-03-01", -1) gives "2024-02-29". */
	public static String addDate(String date, int days)
	{
		Date d = DateUtil.stringToDate(date, FORMAT);
		if(d == null)
		{
			throw new IllegalArgumentException("not a yyyy-MM-dd date: " + date);
		}
		return DateUtil.dateToString(DateUtils.addDays(d, days), FORMAT);
	}
}
