// Stand-in for the maker's library class com.eltevel.utils.lang.DateUtil, which no registry serves.
package com.eltevel.utils.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DateUtil
{
	/** A null date gives null. */
	public static String dateToString(Date date, String format)
	{
		return date == null ? null : new SimpleDateFormat(format).format(date);
	}

	/** A blank or unparsable string gives null. */
	public static Date stringToDate(String str, String format)
	{
		if(StringUtils.isBlank(str))
		{
			return null;
		}
		try
		{
			return new SimpleDateFormat(format).parse(str);
		}
		catch(ParseException e)
		{
			return null;
		}
	}
}
