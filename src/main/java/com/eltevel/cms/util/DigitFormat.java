/*
 * Both converters check in the same order: a Number first, then null, then the trimmed text, with
 * any parse failure falling back to 0.
 */
package com.eltevel.cms.util;

/**
 * 数字转换：数字或数字文本转为int/long，null或非数字文本为0
 */
public class DigitFormat {

	public static int parseInt(Object obj) {
		if (obj instanceof Number) {
			// A Number is narrowed, not rounded: 3.9 gives 3, and a Long outside the int range
			// wraps around.
			return ((Number) obj).intValue();
		}
		try {
			// The text is trimmed first, so " 12 " gives 12; a decimal such as "1.5" fails to
			// parse and gives 0.
			return obj == null ? 0 : Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		try {
			return obj == null ? 0 : Long.parseLong(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
