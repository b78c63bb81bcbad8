// Stand-in for the maker's library class com.eltevel.utils.client.HTTPLongClient, which no registry serves.
package com.eltevel.utils.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Requests go through HttpURLConnection, so the JVM's proxy settings apply. Any failure, a non-2xx
 * status included, is logged and gives null.
 */
public class HTTPLongClient
{
	private static final Logger log = Logger.getLogger(HTTPLongClient.class);
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);

	public static String getUrlContent(String url, boolean isGet, String encoding)
	{
		return getUrlContent(url, isGet, null, encoding);
	}

	/** isGet puts params in the query string, else they go as a form POST in encoding. */
	public static String getUrlContent(String url, boolean isGet, Map<String, Object> params, String encoding)
	{
		StringBuilder query = new StringBuilder();
		try
		{
			if(params != null)
			{
				for(Map.Entry<String, Object> entry : params.entrySet())
				{
					query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), encoding))
							.append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
				}
			}
		}
		catch(IOException e)
		{
			log.error("getUrlContent error " + url, e);
			return null;
		}
		if(isGet && query.length() > 0)
		{
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return request(url, isGet ? null : query.toString(), null, encoding);
	}

	public static String getUrlContentWithAuth(String url, String encoding, String user, String password)
	{
		return request(url, null, "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)), encoding);
	}

	/** A new client each call, with the http.proxyHost/http.proxyPort proxy when that is set. */
	public static HttpClient getHttpClient()
	{
		HttpClient client = new HttpClient();
		String proxyHost = System.getProperty("http.proxyHost");
		if(StringUtils.isNotBlank(proxyHost))
		{
			client.getHostConfiguration().setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		}
		return client;
	}

	/** GET when body is null, else a form POST of body. */
	private static String request(String url, String body, String auth, String encoding)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			if(auth != null)
			{
				conn.setRequestProperty("Authorization", auth);
			}
			if(body != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(encoding));
				out.close();
			}
			Matcher m = CHARSET.matcher(StringUtils.defaultString(conn.getContentType()));
			return IOUtils.toString(conn.getInputStream(), m.find() ? m.group(1) : encoding);
		}
		catch(IOException e)
		{
			log.error("request error " + url, e);
			return null;
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
