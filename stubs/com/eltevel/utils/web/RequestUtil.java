// Stand-in for the maker's library class com.eltevel.utils.web.RequestUtil, which no registry serves.
package com.eltevel.utils.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class RequestUtil
{
	/** The first address of X-Forwarded-For, else the remote address. */
	public static String getIP(HttpServletRequest request)
	{
		String forwarded = request.getHeader("X-Forwarded-For");
		if(StringUtils.isNotBlank(forwarded))
		{
			return StringUtils.substringBefore(forwarded, ",").trim();
		}
		return request.getRemoteAddr();
	}
}
