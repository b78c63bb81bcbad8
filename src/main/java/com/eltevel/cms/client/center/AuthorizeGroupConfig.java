/*
 * Supplies the group info and the action-to-group map by delegating both calls to the static
 * cmsCenterClient held by AuthorizeFilter, returning its results unchanged.
 */
package com.eltevel.cms.client.center;

import java.util.Map;

/**
 * 从cms中心取权限分组配置，使用AuthorizeFilter的客户端
 */
public class AuthorizeGroupConfig implements IAuthorityConfigProvider {

	@Override
	public Map<String, String> getGroupInfo() {
		return AuthorizeFilter.cmsCenterClient.getGroupInfo();
	}

	@Override
	public Map<String, String> getAction2GroupConfig() {
		return AuthorizeFilter.cmsCenterClient.getAction2GroupConfig();
	}
}
