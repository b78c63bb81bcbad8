// Stand-in for the maker's library class com.eltevel.utils.lang.PasswordUtils, which no registry serves.
package com.eltevel.utils.lang;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

public class PasswordUtils
{
	/** Lower-case hex MD5 of the UTF-8 bytes of str. */
	public static String md5(String str)
	{
		try
		{
			return JavaUtil.md5Str(str.getBytes(StandardCharsets.UTF_8));
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
