// Stand-in for the maker's library class com.eltevel.utils.lang.FileTool, which no registry serves.
package com.eltevel.utils.lang;

import com.eltevel.utils.client.HTTPLongClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class FileTool
{
	/**
	 * Multipart POST of file as field fieldName plus params (may be null). Returns the reply body;
	 * a status other than 200 throws IOException.
	 */
	public static String uploadFileByHttp(File file, String url, String fieldName, Map<String, String> params)
			throws IOException
	{
		PostMethod post = new PostMethod(url);
		try
		{
			List<Part> parts = new ArrayList<Part>();
			parts.add(new FilePart(fieldName, file));
			if(params != null)
			{
				for(Map.Entry<String, String> entry : params.entrySet())
				{
					parts.add(new StringPart(entry.getKey(), entry.getValue(), "UTF-8"));
				}
			}
			post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), post.getParams()));
			int status = HTTPLongClient.getHttpClient().executeMethod(post);
			if(status != HttpStatus.SC_OK)
			{
				throw new IOException("upload to " + url + " got status " + status);
			}
			return post.getResponseBodyAsString();
		}
		finally
		{
			post.releaseConnection();
		}
	}
}
