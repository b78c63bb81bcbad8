/*
 * Calls a remote service over HTTP on behalf of subclass methods, using a base URL read from
 * configuration plus an action path. It also holds a memcached client chosen by name in the
 * constructor. The app value must be set with setApp before httpGet, httpGetNew, httpPost or
 * httpFile is called, since each throws IllegalArgumentException when it is blank. Those four name
 * the remote method after the method that called them. The static helpers execGetHttp and
 * getRequest fetch any given URL without using instance state.
 */
package com.eltevel.cms.client.common;

import com.danga.MemCached.MemCachedClient;
import com.eltevel.utils.client.BaseClient;
import com.eltevel.utils.client.HTTPLongClient;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CmsBaseClientOld extends BaseClient {

	private static final Logger log = Logger.getLogger(CmsBaseClient.class);
	
	private int timeout = 5000;
	
	private String serverURL = null;
	private String app;
	private final static String User_Agent ="Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.12)"
	        + " Gecko/2009070611 Firefox/3.0.12 (.NET CLR3.5.30729)";
	private static final String DEFAULT_ENCODING = "GBK";
	
	private MemCachedClient memCachedClient;
	
	public CmsBaseClientOld(String confURL)
	{
		super(confURL);
		// No separator is added, so a server value ending in a slash yields base/service.do and
		// one without a slash runs the two together.
		serverURL = getPropValue("server");
		serverURL += "service.do";
		memCachedClient = getMemCacheClient("cms");
		
	}
	
	public CmsBaseClientOld(String confURL, String serverAction) {
		super(confURL);
		this.serverURL = getPropValue("server");
		this.serverURL += serverAction;
		this.memCachedClient = this.getMemCacheClient("cms");
	}
	
	public CmsBaseClientOld(String confURL, String serverAction, String mem) {
		super(confURL);
		this.serverURL = getPropValue("server");
		this.serverURL += serverAction;
		log.info(serverURL + " mem is " + mem);
		this.memCachedClient = this.getMemCacheClient(mem);
	}
	
	/**
	 * Reads the base URL from the property named by server instead of the fixed key, and the
	 * memcached client from the name given in mem.
	 */
	public CmsBaseClientOld(String confURL, String serverAction, String mem, String server) {
		super(confURL);
		this.serverURL = getPropValue(server);
		this.serverURL += serverAction;
		this.memCachedClient = this.getMemCacheClient(mem);
	}

	
	protected String httpGet(Map<String, Object> params)
	{
		if(StringUtils.isBlank(app)){
			throw new IllegalArgumentException("app参数不可为空");
		}
		StringBuilder buf = new StringBuilder();
		// Parameters follow the map's own iteration order, so with params {id=5} and app A the URL
		// ends in app=A&id=5.
		Iterator<Entry<String, Object>> it = params.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, Object> entry = it.next();
			buf.append("&" + entry.getKey() + "=" + entry.getValue());
		}
		// Frame 1 of a fresh stack trace is the method that called httpGet, so a subclass method
		// named listNews that calls it sends method=listNews. Routing the call through another
		// helper would send that helper's name instead. Keys and values are appended unencoded,
		// and a null value becomes the text null.
		String url = serverURL + "?version=2.0.0&method=" + new RuntimeException().getStackTrace()[1].getMethodName() + "&javaClient=true&app=" + app + buf.toString();
		log.info(url);
		String html = HTTPLongClient.getUrlContent(url, true,"GBK");
		return html;
	}

	protected String httpGetNew(Map<String, Object> params) throws UnsupportedEncodingException
	{
		if(StringUtils.isBlank(app)){
			throw new IllegalArgumentException("app参数不可为空");
		}
		StringBuilder buf = new StringBuilder();
		Iterator<Entry<String, Object>> it = params.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, Object> entry = it.next();
			// Unlike httpGet, each value is URL-encoded in GBK, and String.valueOf turns a null
			// value into the text null before encoding.
			buf.append("&" + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()),"GBK"));
		}
		String url = serverURL + "?version=2.0.0&method=" + new RuntimeException().getStackTrace()[1].getMethodName() + "&javaClient=true&app=" + app + buf.toString();
		log.info(url);
		String html = HTTPLongClient.getUrlContent(url, true,"GBK");
		log.info(html);
		return html;
	}

	protected String httpPost(HashMap<String, Object> params)
	{
		if(StringUtils.isBlank(app)){
			throw new IllegalArgumentException("app参数不可为空");
		}
		// This uses the same caller lookup as httpGet, so it must be called directly from the
		// subclass method whose name is the remote method.
		String method = new RuntimeException().getStackTrace()[1].getMethodName();
		// These puts write into the caller's map and overwrite any app, javaClient or method
		// entries it already had. The entries remain in the map after the call.
		params.put("app", app);
		params.put("javaClient", true);
		params.put("method", method);
		String url = serverURL;
		log.info(url);
		String html = HTTPLongClient.getUrlContent(url, false,params,"GBK");
		log.info(html);
		return html;
	}
	protected String httpFile(File targetFile,HashMap<String, Object> params)
	{
		Date d1 = new Date();
		if(StringUtils.isBlank(app)){
			throw new IllegalArgumentException("app参数不可为空");
		}
		String method = new RuntimeException().getStackTrace()[1].getMethodName();
		// Here version, method, app and javaClient go in the query string and the other params
		// follow them, while the file is sent as the multipart field named file.
		String url = serverURL + "?version=2.0.0&method=" + method + "&app=" + app + "&javaClient=true";
		String result = "";
		try{
			for(String k :params.keySet())
			{
				// An int[] value, such as the resize sizes, repeats its parameter once per element.
				if(params.get(k) instanceof int[]){
					for(int v : (int[]) params.get(k)){
						url += "&" + k + "=" + v;
					}
				}else{
					url += "&" + k + "=" + params.get(k);
				}
			}
			result = FileTool.uploadFileByHttp(targetFile, url, "file", null);
		}catch(Exception ex){
			// Any exception is logged and swallowed, so a failed upload returns the empty string
			// instead of throwing.
			log.error("httpFile error ", ex);
		}
		log.info("httpFile url is " + url + " spends " + (new Date().getTime() - d1.getTime()) + " ms");
		return result;
		
		
	}
	
	public boolean safeCheck()
	{
		return true;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	
	public void setApp(String app) {
		this.app = app;
	}
	


	/**
	 * A new HttpClient is built for each call with fixed 3000 ms connect and read timeouts. Any
	 * failure, including a timeout, is logged and returns the empty string.
	 */
	protected static String execGetHttp(String url){
		HttpClient client = new HttpClient();
		HttpMethod httpMethod = new GetMethod(url);
		httpMethod.setRequestHeader("User-Agent", User_Agent);
		int timeout = 3000;
		HttpConnectionManagerParams params = new HttpConnectionManagerParams();
		params.setConnectionTimeout(timeout);
		params.setSoTimeout(timeout);
		client.getHttpConnectionManager().setParams(params);
		String result = "";
		try{
			client.executeMethod(httpMethod);
			result = httpMethod.getResponseBodyAsString();
		}catch (Exception e){
			log.error("execGetHttp error",e);
		}finally{
			httpMethod.releaseConnection();
		}
		return result;
	}
	
	protected static String execGetHttp(String url, NameValuePair ...queryParams){
		HttpClient client = new HttpClient();
		HttpMethod httpMethod = new GetMethod(url);
		httpMethod.setRequestHeader("User-Agent", User_Agent);
		int timeout = 3000;
		HttpConnectionManagerParams params = new HttpConnectionManagerParams();
		params.setConnectionTimeout(timeout);
		params.setSoTimeout(timeout);
		// The pairs become the request's query string and replace any query already present in
		// url.
		httpMethod.setQueryString(queryParams);
		client.getHttpConnectionManager().setParams(params);
		String result = "";
		try{
			client.executeMethod(httpMethod);
			result = httpMethod.getResponseBodyAsString();
		}catch (Exception e){
			log.error("execGetHttp error",e);
		}finally{
			httpMethod.releaseConnection();
		}
		return result;
	}
	
	
	/**
	 * Unlike execGetHttp, this rethrows failures: a null path or any connection, read or decoding
	 * error becomes a RuntimeException with the cause attached. The read timeout is 20000 ms, and
	 * no connect timeout is set.
	 */
	public static String getRequest(String u)
    {
        if (u == null)
        {
            throw new RuntimeException("无效的路径");
        }
        HttpURLConnection httpURLConnection = null;
        try
        {
            URL url = new URL(u);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-agent", "Mozilla/4.0");
            httpURLConnection.setReadTimeout(20000);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();            
            // The body is decoded in the charset of its Content-Type, else GBK.
            String charset = StringUtils.substringAfter(httpURLConnection.getContentType(), "charset=");
            Reader reader = new InputStreamReader(inputStream, StringUtils.isBlank(charset) ? DEFAULT_ENCODING : charset);
            StringBuffer result = new StringBuffer();
            int nextData = 0;
            while ((nextData = reader.read()) != -1) {
                 result.append((char) nextData);
            }
            inputStream.close();
            httpURLConnection.disconnect();
            return result.toString();
        }
        catch (Exception e)
        {
            throw new RuntimeException("获取给定的资源失败:" + e, e);
        }
        finally
        {
            // Disconnecting again in finally covers the exception path, where the disconnect above
            // is skipped.
            if (httpURLConnection != null)
            {
                httpURLConnection.disconnect();
            }
        }
    }

	public MemCachedClient getMemCachedClient() {
		return memCachedClient;
	}

	public void setMemCachedClient(MemCachedClient memCachedClient) {
		this.memCachedClient = memCachedClient;
	}
	
}
