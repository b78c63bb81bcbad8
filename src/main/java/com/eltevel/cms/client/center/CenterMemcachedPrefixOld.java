/*
 * Builds memcached keys from the same name segments and arguments as CenterMemcachedPrefix but
 * joins them with this class's own MEM_PREFIX. systemFunctionTree returns the same fixed dotted
 * key as the other class, so both address one entry for the function tree. Keys that take an
 * argument append it directly after the segment's trailing underscore.
 */
package com.eltevel.cms.client.center;

public class CenterMemcachedPrefixOld {
	private static final String MEM_PREFIX = "";

	/**
	 * Returned as a constant that does not use MEM_PREFIX.
	 */
	public static final String systemFunctionTree() {
		return "cms.memkey.functiontree";
	}

	public static final String cmsAppUsers() {
		return MEM_PREFIX+"cmsAppUsers_";
	}

	public static final String tvcRisk() {
		return MEM_PREFIX+"tvcRisk_";
	}

	public static final String centerLoginPath() {
		return MEM_PREFIX+"centerLoginPath_";
	}

	public static final String centerNoAuthority() {
		return MEM_PREFIX+"centerNoAuthority_";
	}

	/**
	 * The operator follows groups_ unchanged, and a null operator becomes the text null.
	 */
	public static final String groupByOperator(String operator) {
		return MEM_PREFIX+"groups_"+operator;
	}

	public static final String channelpageFunctionCodes() {
		return MEM_PREFIX+"channelpageFunctionCodes_";
	}

	public static final String xpageFunctionCodes() {
		return MEM_PREFIX+"xpageFunctionCodes_";
	}
	
	public static final String appFunctionCodes(String appCode) {
		return MEM_PREFIX+"appFunctionCodes_"+appCode;
	}
	
	public static final String functionCodesByOperator(String operator) {
		return MEM_PREFIX+"functionCodes_"+operator;
	}
	
	public static final String functionItemByCode(String code) {
		return MEM_PREFIX+"functionItemByCode_"+code;
	}
	
	public static final String action2GroupConfig() {
		return MEM_PREFIX+"action2GroupConfig_";
	}
	
	public static final String groupInfo() {
		return MEM_PREFIX+"groupInfo_";
	}
	
	/**
	 * Each user name gives its own key, so entries for different users never share a slot.
	 */
	public static final String user(String userName) {
		return MEM_PREFIX+"user_"+userName;
	}
	
	public static final String cmsChannelMap() {
		return MEM_PREFIX+"cmsChannelMap_";
	}
	
	public static final String itemForbiddenIsCheckedValues() {
		return MEM_PREFIX+"itemForbiddenIsCheckedValues_";
	}

	/**
	 * The config key is appended as given, so distinct keys map to distinct cache entries.
	 */
	public static final String cmsConfig(String key) {
		return MEM_PREFIX+"cmsConfig_"+key;
	}
	
	public static final String mailInfo()  {
		return MEM_PREFIX+"mailInfo_";
	}
	
	public static final String cmsTaskService() {
		return MEM_PREFIX+"cms_task_service_";
	}
	
	public static final String cmsTaskParamKey() {
		return MEM_PREFIX+"cms_task_param_key_";
	}

	@Deprecated
	public static final String toOldKey(String key) {
		return key.replaceAll(MEM_PREFIX, "");
	}
}
