/*
 * Builds screenshot URLs for an item and converts durations between text and milliseconds.
 * getItemScreenshots calls hashItemId, which groups the id's digits in threes and pads them into
 * exactly three directory names. It joins these into a path on a randomly chosen numbered image
 * host and appends nine fixed file names. totalTimeStringToLong parses "mm:ss" or "HH:mm:ss" into
 * milliseconds, and totalTimeLongToStr formats milliseconds back into text.
 */
package com.eltevel.cms.util;

import java.text.DecimalFormat;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

/**
 * item工具类
 */
public class ItemUtil {

	/**
	 * 获取itemid返回该item得截图数组
	 * 
	 */
	public static String[] getItemScreenshots(long itemId) {

		return getItemScreenshots(DigitFormat.parseInt(Long.valueOf(itemId)));
	}

	/**
	 * 获取mf返回该item得截图数组
	 * 
	 */
	public static String[] getItemScreenshots(int itemId) {

		String[] strs = hashItemId(itemId);
		Random r = new Random();
		// nextInt(4) + 1 picks a host number from 1 to 4, so repeated calls for the same item can
		// return different hosts.
		int ri = r.nextInt(4) + 1;
		String path = "http://i" + ri + ".img.example/"
				+ StringUtils.join(strs, "/");
		// Nine URLs: the p.jpg image first, then m0 to m35 in steps of 5.
		return new String[] { path + "/p.jpg", path + "/m0.jpg",
				path + "/m5.jpg", path + "/m10.jpg", path + "/m15.jpg",
				path + "/m20.jpg", path + "/m25.jpg", path + "/m30.jpg",
				path + "/m35.jpg" };
	}

	/**
	 * 按照千分位拆分 返回mf文件file key的格式
	 * 
	 */
	public static String[] hashItemId(int itemId) {

		// Example: 1234567 formats as "1,234,567" and yields {"001", "234", "567"}; 42 yields
		// {"000", "000", "042"}.
		DecimalFormat format = new DecimalFormat("###,###");
		String result = format.format(itemId);
		if (result == null) return null;

		String[] ids = result.split(",");
		String[] directory = new String[3];
		// item_id小于1000
		if (ids.length == 1) {
			directory[0] = "000";
			directory[1] = "000";

			// 不足3位补0
			String first = ids[0];
			if (ids[0].length() == 1) {
				ids[0] = "00" + first;
			}
			if (ids[0].length() == 2) {
				ids[0] = "0" + first;
			}
			directory[2] = ids[0];
		} else if (ids.length == 2) {

			directory[0] = "000";
			String first = ids[0];
			if (ids[0].length() == 1) {
				ids[0] = "00" + first;
			}
			if (ids[0].length() == 2) {
				ids[0] = "0" + first;
			}
			directory[1] = ids[0];
			directory[2] = ids[1];
		} else {
			String first = ids[0];
			if (ids[0].length() == 1) {
				ids[0] = "00" + first;
			}
			if (ids[0].length() == 2) {
				ids[0] = "0" + first;
			}
			directory[0] = ids[0];
			directory[1] = ids[1];
			directory[2] = ids[2];
		}
		return directory;
	}

	/**
	 * HH:mm:ss 转换成毫秒
	 * 
	 */
	public static long totalTimeStringToLong(String totalTimeStr) {

		int h = 0;
		int m = 0;
		int s = 0;
		if (StringUtils.isNotBlank(totalTimeStr)) {
			String[] strs = totalTimeStr.split(":");
			if (strs.length == 2) {
				// One leading zero is stripped before parsing, so "05" becomes "5". Example:
				// "01:02:03" gives h=1, m=2, s=3, hence 3723000 ms.
				m = strs[0].indexOf("0") == 0 ? DigitFormat
						.parseInt(strs[0].substring(1))
						: DigitFormat.parseInt(strs[0]);
				s = strs[1].indexOf("0") == 0 ? DigitFormat
						.parseInt(strs[1].substring(1))
						: DigitFormat.parseInt(strs[1]);
			}else if(strs.length == 3){
				h = strs[0].indexOf("0") == 0 ? DigitFormat
						.parseInt(strs[0].substring(1))
						: DigitFormat.parseInt(strs[0]);
					m = strs[1].indexOf("0") == 0 ? DigitFormat
							.parseInt(strs[1].substring(1))
							: DigitFormat.parseInt(strs[1]);
					s = strs[2].indexOf("0") == 0 ? DigitFormat
							.parseInt(strs[2].substring(1))
							: DigitFormat.parseInt(strs[2]);
			}
		}
		// Text with one part or more than three parts leaves all fields at 0 and returns 0.
		int time = (h * 3600 + m * 60 + s) * 1000;

		return time;

	}

	/**
	 * 毫秒 转换成 HH:mm:ss
	 * 
	 */
	public static String totalTimeLongToStr(int time) {

		return totalTimeLongToStr((long) time);
	}

	/**
	 * 毫秒 转换成 HH:mm:ss
	 * 
	 */
	public static String totalTimeLongToStr(long time) {

		String ret = "0";
		// Milliseconds are truncated to whole seconds. Example: 3723000 gives "1:02:03" with the
		// hour unpadded, 65000 gives "01:05", and 5000 gives "00:05".
		time = time / 1000;
		if (time >= 3600) {
			long h = time / 3600;
			long m = (time - h * 3600) / 60;
			long s = (time - h * 3600 - m * 60);
			ret = h + ":" + (m > 9 ? m : "0" + m) + ":"
					+ (s > 9 ? s : "0" + s);
		} else if (time >= 60 && time < 3600) {
			long m = time / 60;
			long s = (time - m * 60);
			ret = (m > 9 ? m : "0" + m) + ":" + (s > 9 ? s : "0" + s);
		} else {
			ret = "00:" + (time > 9 ? time : "0" + time);
		}
		return ret;
	}

}
