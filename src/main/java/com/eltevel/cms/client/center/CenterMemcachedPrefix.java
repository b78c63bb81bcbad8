/*
 * Builds memcached keys for the center client. Each builder joins the fixed _cms_center_ prefix, a
 * name segment and, where given, an argument, except systemFunctionTree, which returns a fixed
 * dotted key with no prefix. toOldKey strips the prefix to give the unprefixed form of a key.
 */
package com.eltevel.cms.client.center;

public class CenterMemcachedPrefix {
	private static final String MEM_PREFIX = "_cms_center_";
	
	/**
	 * This key has no prefix, so toOldKey leaves it unchanged.
	 */
	public static final String systemFunctionTree() {
		return "cms.memkey.functiontree";
	}

	public static final String cmsAppUsers() {
		return MEM_PREFIX + "cmsAppUsers_";
	}

	public static final String tvcRisk() {
		return MEM_PREFIX + "tvcRisk_";
	}

	public static final String centerLoginPath() {
		return MEM_PREFIX + "centerLoginPath_";
	}

	public static final String centerNoAuthority() {
		return MEM_PREFIX + "centerNoAuthority_";
	}

	/**
	 * The operator is appended raw; a null operator yields the text null in the key.
	 */
	public static final String groupByOperator(String operator) {
		return MEM_PREFIX + "groups_" + operator;
	}

	public static final String channelpageFunctionCodes() {
		return MEM_PREFIX + "channelpageFunctionCodes_";
	}

	public static final String xpageFunctionCodes() {
		return MEM_PREFIX + "xpageFunctionCodes_";
	}
	
	public static final String appFunctionCodes(String appCode) {
		return MEM_PREFIX + "appFunctionCodes_" + appCode;
	}
	
	public static final String functionCodesByOperator(String operator) {
		return MEM_PREFIX + "functionCodes_" + operator;
	}
	
	public static final String functionItemByCode(String code) {
		return MEM_PREFIX + "functionItemByCode_" + code;
	}
	
	public static final String action2GroupConfig() {
		return MEM_PREFIX + "action2GroupConfig_";
	}
	
	public static final String groupInfo() {
		return MEM_PREFIX + "groupInfo_";
	}
	
	public static final String user(String userName) {
		return MEM_PREFIX + "user_" + userName;
	}
	
	public static final String cmsChannelMap() {
		return MEM_PREFIX + "cmsChannelMap_";
	}
	
	public static final String itemForbiddenIsCheckedValues() {
		return MEM_PREFIX + "itemForbiddenIsCheckedValues_";
	}

	/**
	 * A distinct entry exists for each key value, and a null key becomes the text null.
	 */
	public static final String cmsConfig(String key) {
		return MEM_PREFIX + "cmsConfig_" + key;
	}
	
	public static final String mailInfo()  {
		return MEM_PREFIX + "mailInfo_";
	}
	
	public static final String cmsTaskService() {
		return MEM_PREFIX + "cms_task_service_";
	}
	
	public static final String cmsTaskParamKey() {
		return MEM_PREFIX + "cms_task_param_key_";
	}
	
	@Deprecated
	public static final String toOldKey(String key) {
		return key.replaceAll(MEM_PREFIX, "");
	}
}
