/*
 * Static one-line pass-throughs: each method returns exactly what System.getProperty, Tool.isWww
 * or CmsBaseClient.getRequest returns for the same argument.
 */
package com.eltevel.cms.util;

import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.common.Tool;

public class SystemUtil {

	public static String getSystemProperty(String name) {
		return System.getProperty(name);
	}

	public static boolean isWww() {
		return Tool.isWww();
	}

	/**
	 * HTTP GET，返回内容
	 */
	public static String getRequest(String url) {
		return CmsBaseClient.getRequest(url);
	}
}
