// Stand-in for the maker's library class com.eltevel.utils.file.FileTool, which no registry serves.
package com.eltevel.utils.file;

import org.apache.commons.lang.SystemUtils;

public class FileTool
{
	public static boolean isWin()
	{
		return SystemUtils.IS_OS_WINDOWS;
	}
}
