/*
 * Base for clients that call the CMS server over HTTP. Each constructor reads a server base URL
 * from configuration, appends an action path (service.do by default) and picks a named memcached
 * adapter. httpGet, httpGetNew, httpPost and httpFile must be called directly from a subclass
 * method, because each sends its caller's method name as the method parameter. Each of them also
 * throws unless setApp was called first. The static helpers fetch any URL with commons-httpclient
 * or HttpURLConnection.
 */
package com.eltevel.cms.client.common;

import com.eltevel.utils.client.BaseClient;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.client.MemcachedClientAdapter;
import com.eltevel.utils.lang.FileTool;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CmsBaseClient extends BaseClient
{
	private static final Logger log = Logger.getLogger(CmsBaseClient.class);
	private int timeout = 5000;
	private String serverURL;
	private String app;
	private static final String User_Agent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.12) Gecko/2009070611 Firefox/3.0.12 (.NET CLR3.5.30729)";
	private  static final String DEFAULT_ENCODING = "GBK";
	private MemcachedClientAdapter memCachedClient;

	/**
	 * The action is appended with no separator. For example, a server value ending in /cms/ gives
	 * a URL ending in /cms/service.do.
	 */
	public CmsBaseClient(String confURL)
	{
		super(confURL);
		serverURL = this.getPropValue("server");
		serverURL += "service.do";
		memCachedClient = this.getMemCacheClientAdapter("cms");
	}

	public CmsBaseClient(String confURL,String serverAction)
	{
		super(confURL);
		serverURL = this.getPropValue("server");
		serverURL += serverAction;
		memCachedClient = this.getMemCacheClientAdapter("cms");
	}
	
	public CmsBaseClient(String confURL,String serverAction,String mem)
	{
		super(confURL);
		serverURL = this.getPropValue("server");
		serverURL += serverAction;
		log.info(serverURL+" mem is "+mem);
		memCachedClient = this.getMemCacheClientAdapter(mem);
	}

	/**
	 * server names the configuration key to read in place of "server".
	 */
	public CmsBaseClient(String confURL,String serverAction,String mem,String server)
	{
		super(confURL);
		serverURL = this.getPropValue(server);
		serverURL += serverAction;
		memCachedClient = this.getMemCacheClientAdapter(mem);
	}

	protected String httpGet(Map<String, Object> params)
	{
		if(StringUtils.isBlank(app))
		{
			throw new IllegalArgumentException("app参数不可为空");
		}
		StringBuilder buf = new StringBuilder();
		for(Map.Entry<String, Object> entry : params.entrySet())
		{
			// Values are appended without URL encoding, and their order follows the map's
			// iteration order.
			buf.append("&" + entry.getKey() + "=" + entry.getValue());
		}
		// Stack frame 1 is the method that called httpGet. A subclass method getNews would
		// therefore send method=getNews, and calling through any other helper would send that
		// helper's name instead.
		String url = serverURL
				+ "?version=2.0&method="
				+ new RuntimeException().getStackTrace()[1].getMethodName()
				+ "&javaClient=true&app=" + app + buf.toString();
		log.info(url);
		String html = HTTPLongClient.getUrlContent(url, true, DEFAULT_ENCODING);// 调用方法
		return html;
	}
	
	/**
	 * 将参数编码GBK再传递
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected String httpGetNew(Map<String, Object> params) throws UnsupportedEncodingException
	{
		if(StringUtils.isBlank(app))
		{
			throw new IllegalArgumentException("app参数不可为空");
		}
		StringBuilder buf = new StringBuilder();
		for(Map.Entry<String, Object> entry : params.entrySet())
		{
			// Each value goes through String.valueOf, so null becomes the text null, and is then
			// URL-encoded as GBK.
			buf.append("&" + entry.getKey() + "=" + (URLEncoder.encode(String.valueOf(entry.getValue()), DEFAULT_ENCODING)));
		}
		String url = serverURL
				+ "?version=2.0&method="
				+ new RuntimeException().getStackTrace()[1].getMethodName()
				+ "&javaClient=true&app=" + app + buf.toString();
		log.info(url);
		String html = HTTPLongClient.getUrlContent(url, true, DEFAULT_ENCODING);// 调用方法
		log.info(html);
		return html;
	}

	/**
	 * 以POST方式调用服务端，内容按GBK编码传输
	 * 
	 * @param params
	 * @return
	 */
	protected String httpPost(HashMap<String, Object> params)
	{
		if(StringUtils.isBlank(app))
		{
			throw new IllegalArgumentException("app参数不可为空");
		}
		// 取调用者的方法名作为method参数
		String method = new RuntimeException().getStackTrace()[1].getMethodName();
		// These puts change the caller's map and override any app, javaClient or method keys it
		// already held.
		params.put("app", app);
		params.put("javaClient", true);
		params.put("method", method);
		String url = serverURL;
		log.info(url);
		// Unlike httpGet, the parameters travel in the params map instead of being built into the
		// URL.
		String html = HTTPLongClient.getUrlContent(url, false, params, DEFAULT_ENCODING);// 调用方法
		log.info(html);
		return html;
	}

	protected String httpFile(File targetFile,HashMap<String,Object> params)
	{
		// Taken before any checks so the final log line covers the whole call, including the
		// upload.
		Date d1 = new Date();
		if(StringUtils.isBlank(app))
		{
			throw new IllegalArgumentException("app参数不可为空");
		}
		String method = new RuntimeException().getStackTrace()[1].getMethodName();
		String url = serverURL + "?version=2.0&method="+ method+ "&app=" + app + "&javaClient=true";
		String result = "";
		try
		{
			for(String k : params.keySet()){
				// An int[] value, such as the resize sizes, repeats its parameter once per element.
				if(params.get(k) instanceof int[]){
					for(int v : (int[]) params.get(k)){
						url += "&" + k + "=" + v;
					}
				}else{
					// Non-array values are appended raw through String.valueOf, with no URL
					// encoding.
					url += "&" + k + "=" + String.valueOf(params.get(k));
				}
			}
			// If the upload throws, the error is only logged and an empty string is returned.
			result = FileTool.uploadFileByHttp(targetFile, url, "file", null);
		}
		catch(Exception ex)
		{
			log.error("httpFile error ",ex);
		}
		log.info("httpFile url is "+url+" spends "+(new Date().getTime()-d1.getTime())+" ms");
		return result;
	}

	public boolean safeCheck()
	{
		return true;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setApp(String app)
	{
		this.app = app;
	}

	/**
	 * Builds a fresh HttpClient with 3-second connect and read timeouts for each call. Any error
	 * is logged and an empty string is returned, and the connection is released in either case.
	 */
	protected static String execGetHttp(String url)
	{
		HttpClient client = new HttpClient();
		HttpMethod httpMethod = new GetMethod(url);
		httpMethod.setRequestHeader("User-Agent",
				User_Agent);
		HttpConnectionManagerParams params = new HttpConnectionManagerParams();
		int timeout = 3000;// 默认3s
		params.setConnectionTimeout(timeout);// 连接超时
		params.setSoTimeout(timeout);// 请求超时
		client.getHttpConnectionManager().setParams(params);
		String result = "";
		try
		{
			client.executeMethod(httpMethod);
			result = httpMethod.getResponseBodyAsString();
		}
		catch(Exception e)
		{
			log.error("execGetHttp error", e);
		}
		finally
		{
			httpMethod.releaseConnection();
		}
		return result;
	}

	protected static String execGetHttp(String url, NameValuePair... queryParams)
	{
		HttpClient client = new HttpClient();
		HttpMethod httpMethod = new GetMethod(url);
		httpMethod.setRequestHeader("User-Agent",
				User_Agent);
		HttpConnectionManagerParams params = new HttpConnectionManagerParams();
		int timeout = 3000;// 默认3s
		params.setConnectionTimeout(timeout);// 连接超时
		params.setSoTimeout(timeout);// 请求超时
		// The pairs become the request's query string.
		httpMethod.setQueryString(queryParams);// 只对httpget方法有效，对httppost无效
		client.getHttpConnectionManager().setParams(params);
		String result = "";
		try
		{
			client.executeMethod(httpMethod);
			result = httpMethod.getResponseBodyAsString();
		}
		catch(Exception e)
		{
			log.error("execGetHttp error", e);
		}
		finally
		{
			httpMethod.releaseConnection();
		}
		return result;
	}

	/**
	 * Unlike execGetHttp, this throws a RuntimeException for a null URL or any failure. It sets a
	 * 20-second read timeout and no connect timeout.
	 */
	public static String getRequest(String u)
	{
		if(u == null)
			throw new RuntimeException("无效的路径");
		HttpURLConnection httpURLConnection = null;
		try
		{
			URL url = new URL(u);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setRequestProperty("User-agent", "Mozilla/4.0");
			httpURLConnection.setReadTimeout(20000); // 设置超时时间

			httpURLConnection.connect();
			InputStream inputStream = httpURLConnection.getInputStream();
			// 由inputStream流中读取返回结果,按响应头的字符集解码,未给出时用GBK
			String charset = StringUtils.substringAfter(httpURLConnection.getContentType(), "charset=");
			Reader reader = new InputStreamReader(inputStream, StringUtils.isBlank(charset) ? DEFAULT_ENCODING : charset);
			StringBuffer result = new StringBuffer();
			int nextData = 0;
			// Reads one character at a time until end of stream.
			while((nextData = reader.read()) != -1)
			{
				result.append((char) nextData);
			}
			inputStream.close();
			httpURLConnection.disconnect();

			return result.toString();

		}
		catch(Exception e)
		{
			throw new RuntimeException("获取给定的资源失败:" + e, e);
		}
		finally
		{
			// Covers the failing path, where the disconnect inside try was never reached.
			if(httpURLConnection != null)
				httpURLConnection.disconnect();
		}
	}

	public MemcachedClientAdapter getMemCachedClient()
	{
		return memCachedClient;
	}

	public void setMemCachedClient(MemcachedClientAdapter memCachedClient)
	{
		this.memCachedClient = memCachedClient;
	}
}
