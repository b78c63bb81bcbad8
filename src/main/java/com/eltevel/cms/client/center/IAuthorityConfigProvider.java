package com.eltevel.cms.client.center;

import java.util.Map;

/**
 * 获取分组权限配置信息  <br>
 *
 */
public interface IAuthorityConfigProvider {
	
	/**
	 * 获取权限分组信息 
	 * 
	 * @return
	 */
	public Map<String,String> getGroupInfo();
	
	/**
	 * 获取权限配置信息 
	 * 
	 * @return
	 */
	public  Map<String,String> getAction2GroupConfig();
	
}
