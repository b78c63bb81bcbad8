/*
 * Declares a hook that turns a request and a group name into another group string.
 */
package com.eltevel.cms.client.center;

import javax.servlet.http.HttpServletRequest;

/**
 * 转换授权分组
 *
 */
public interface IFormatAuthorizeGroup {
	
	public String getFormatGroup(HttpServletRequest request, String group);
	
}
