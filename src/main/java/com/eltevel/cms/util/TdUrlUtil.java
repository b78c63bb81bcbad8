/*
 * Sorts site URLs by kind (item, playlist, album, group, home and play pages) with substring
 * tests, and pulls identifiers out of them with regular expressions. Most id lookups follow one
 * path. A code getter tries one or more patterns in a fixed order and returns the first non-blank
 * capture. An id getter then passes that code to IdEncrypter.decrypt, or returns 0 when nothing
 * matched. Group and user-topic ids are parsed straight from digit captures instead. Every pattern
 * is applied with find, so a match may sit anywhere in the string; all methods are static and
 * share no state.
 */
package com.eltevel.cms.util;

import com.eltevel.util.encry.IdEncrypter;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class TdUrlUtil {

	public static String getItemPicHash(int itemId) {
		return String.valueOf(itemId);
	}

	public static boolean isUrl(String url) {
		if (StringUtils.isNotBlank(url) && SystemUtil.isWww()) {
			if (url.indexOf("wwwtest.") != -1)
				return false;
		}

		if (url != null && url.startsWith("http://"))
			return true;
		return false;
	}

	public static boolean isItemUrl(String url) {
		return StringUtils.isNotBlank(url) ? url.indexOf("eltevel.com/programs/view") != -1 : false;
	}

	public static int getItemIdByUrl(String url) {
		// A missing or blank code returns 0 without calling the decrypter, so 0 means no item id
		// was found.
		String code = getItemCodeByUrl(url);
		return StringUtils.isNotBlank(code) ? IdEncrypter.decrypt(code) : 0;
	}

	public static String getItemCodeByUrl(String url) {
		if (!"/".equals(url.substring(url.length()))) {
			url = url + "/";
		}
		return getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/programs/view/([^/]+)/[^\\?]*");
	}

	public static boolean isPlaylistUrl(String url) {
		return StringUtils.isNotBlank(url) ? url.indexOf("eltevel.com/listplay") != -1
				|| url.indexOf("eltevel.com/plcover") != -1 : false;
	}

	public static int getPlaylistIdByUrl(String url) {
		String code = getPlaylistCodeByUrl(url);
		return StringUtils.isNotBlank(code) ? IdEncrypter.decrypt(code) : 0;
	}

	/**
	 * Patterns run in order and the first match wins. The single-segment form cannot match
	 * "listplay/a/b.html" because [^/]+ stops at a slash. The second pattern handles that form and
	 * returns its first segment, the playlist code. The plcover form needs no ".html" suffix.
	 */
	public static String getPlaylistCodeByUrl(String url) {
		String code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/listplay/([^/]+)\\.html");
		if (StringUtils.isNotBlank(code))
			return code;
		code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/listplay/([^/]+)/([^/]+)\\.html");
		if (StringUtils.isNotBlank(code))
			return code;
		code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/plcover/([^/]+)");
		return code;
	}

	public static boolean isAlbumUrl(String url) {
		return StringUtils.isNotBlank(url) ? url.indexOf("eltevel.com/albumcover") != -1
				|| url.indexOf("eltevel.com/albumplay") != -1 || url.indexOf("eltevel.com/oplay") != -1 : false;
	}

	public static int getAlbumIdByUrl(String url) {
		String code = getAlbumCodeByUrl(url);
		return StringUtils.isNotBlank(code) ? IdEncrypter.decrypt(code) : 0;
	}

	/**
	 * Uses the same first-match order as the playlist lookup. In the two-segment albumplay and
	 * oplay forms, the album code is the first segment; the second is the item code read by
	 * getAlbumItemCodeByUrl.
	 */
	public static String getAlbumCodeByUrl(String url) {
		String code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/albumcover/([^/]+)\\.html");
		if (StringUtils.isNotBlank(code))
			return code;
		code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/albumplay/([^/]+)\\.html");
		if (StringUtils.isNotBlank(code))
			return code;
		code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/albumplay/([^/]+)/([^/]+)\\.html");
		if (StringUtils.isNotBlank(code))
			return code;
		code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/oplay/([^/]+)/([^/]+)\\.html");
		return code;
	}

	public static int getAlbumItemIdByUrl(String url) {
		String code = getAlbumItemCodeByUrl(url);
		return StringUtils.isNotBlank(code) ? IdEncrypter.decrypt(code) : 0;
	}

	public static String getAlbumItemCodeByUrl(String url) {
		// Group 2 picks the second path segment, so "albumplay/A1/B2.html" yields "B2".
		String code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/albumplay/([^/]+)/([^/]+)\\.html", 2);
		if (StringUtils.isNotBlank(code))
			return code;
		code = getUrlRegexValue(url, "http://[^\\.]+\\.eltevel\\.com/oplay/([^/]+)/([^/]+)\\.html", 2);
		return code;
	}

	public static boolean isGroupTopicUrl(String url) {
		return StringUtils.isNotBlank(url) ? url.indexOf("eltevel.com/groups/posts") != -1 : false;
	}

	public static int getGroupTopicIdByUrl(String url) {
		// "posts123p1.html" and "posts123p12.html" yield 123.
		return getUrlRegexIntValue(url, "http://[^\\.]+\\.eltevel\\.com/groups/posts([0-9]+)p[0-9]+\\.html");
	}

	public static boolean isGroupUrl(String url) {
		// A group topic URL also contains "eltevel.com/groups" and passes this check.
		return StringUtils.isNotBlank(url) ? url.indexOf("eltevel.com/groups") != -1 : false;
	}

	public static boolean isHomeUrl(String url) {
		// The "v.eltevel.com/" test matches anywhere, so any page on that host counts as a home
		// URL, in line with the second pattern in getUserTopicName.
		return StringUtils.isNotBlank(url) ? url.indexOf("eltevel.com/home") != -1 || url.indexOf("eltevel.com/dlord") != -1
				|| url.indexOf("v.eltevel.com/") != -1 : false;
	}

	public static int getGroupIdByUrl(String _groupUrl) {
		int groupId = 0;

		// "group12s3t" yields 12; "groups3t" captures an empty string and yields 0.
		String exp = "group(\\d*)s\\d*t\\s*";
		// The pattern is tied to no host or path, so the first "group...s...t" run anywhere in the
		// string decides the id.
		Pattern pattern = Pattern.compile(exp);
		Matcher matcher = pattern.matcher(_groupUrl);
		if (matcher.find()) {
			groupId = DigitFormat.parseInt(matcher.group(1));
		}

		return groupId;
	}

	public static String getUserTopicName(String gtKey) {
		if (StringUtils.isEmpty(gtKey))
			return null;
		if (gtKey.indexOf("?") == -1 && !"/".equals(gtKey.substring(gtKey.length() - 1, gtKey.length()))) {
			gtKey = gtKey + "/";
		}
		String regexs[] = { "http://[^\\.]+\\.eltevel\\.com/+(?:home|dlord)/([^/]+)/[^\\?]*",
				"http://v\\.eltevel\\.com/([^/]+)/[^\\?]*" };
		for (String regex : regexs) {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(gtKey);

			String name = null;
			if (m.find()) {
				name = m.group(1);
			}
			if (StringUtils.isNotEmpty(name))
				return name;
		}

		return null;
	}

	public static int getUserTopicId(String gtKey) {
		// 补全url
		if (StringUtils.countMatches(gtKey, "/") < 5)
			gtKey += "/";

		String regex = "http://[^\\.]+\\.eltevel\\.com/+(?:home|dlord)/_([0-9]+)/[^\\?]*";
		int id = getUrlRegexIntValue(gtKey, regex);
		if (id == 0)
			id = getUrlRegexIntValue(gtKey, "http://v\\.eltevel\\.com/_([0-9]+)/[^\\?]*");
		return id;
	}

	/**
	 * @param fileUrl
	 * @return 可兼容本地文件以及远程文件
	 */
	public static long getWebFileSize(String fileUrl) {
		long size = 0L;
		URLConnection connection = null;

		try {
			URL url = new URL(fileUrl);

			connection = url.openConnection();
			// getContentLength returns -1 when the length is unknown. Only an exact 0 leads to the
			// local-file fallback, where new File needs a file: URI. Any exception is printed and
			// leaves size at its last assigned value.
			size = connection.getContentLength();
			if (size == 0) {
				File file = new File(url.toURI());
				size = file.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure; IOUtils disconnects the connection when it is an
			// HttpURLConnection.
			IOUtils.close(connection);
		}

		return size;
	}

	public static int getPlaylistItemIdByUrl(String url) {
		int itemId = 0;
		String regex = "http://[^\\.]+\\.eltevel\\.com/listplay/([^/]+)/([^/]+)\\.html";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		if (m.find()) {
			// Group 2 is the item code from the two-segment listplay form. A decrypted 0 and a
			// missing match both return 0.
			String code = m.group(2);
			itemId = IdEncrypter.decrypt(code);
			if (itemId != 0) {
				return itemId;
			}
		}
		return 0;
	}

	private static int getUrlRegexIntValue(String url, String regex) {
		return DigitFormat.parseInt(getUrlRegexValue(url, regex, 1));
	}

	private static String getUrlRegexValue(String url, String regex) {
		return getUrlRegexValue(url, regex, 1);
	}

	private static String getUrlRegexValue(String url, String regex, int groupPosition) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		// Using find rather than matches lets the pattern match inside a longer string, such as
		// one followed by a query. No match returns null, which callers treat as blank.
		if (m.find()) {
			return m.group(groupPosition);
		}
		return null;
	}
	
	public static boolean isPlayUrl(String url) {
		if (StringUtils.isBlank(url)) {
			return false;
		}
		// Only path markers are checked, with no host test, so a URL on any host that contains
		// "/oplay/" passes.
		if (url.indexOf("/albumplay/") == -1 && url.indexOf("/listplay/") == -1 && url.indexOf("/oplay/") == -1 && url.indexOf("/programs/view/") == -1) {
			return false;
		}
		return true;
	}
}
