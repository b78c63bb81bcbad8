// Stand-in for the maker's library class com.eltevel.utils.lang.JavaUtil, which no registry serves.
package com.eltevel.utils.lang;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JavaUtil
{
	/** Lower-case hex MD5 of the bytes, 32 characters. */
	public static String md5Str(byte[] bytes) throws NoSuchAlgorithmException
	{
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}
}
