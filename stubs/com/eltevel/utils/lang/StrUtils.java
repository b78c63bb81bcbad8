// Stand-in for the maker's library class com.eltevel.utils.lang.StrUtils, which no registry serves.
package com.eltevel.utils.lang;

import org.apache.commons.lang.exception.ExceptionUtils;

public class StrUtils
{
	public static String ex2Str(Throwable e)
	{
		return ExceptionUtils.getFullStackTrace(e);
	}
}
