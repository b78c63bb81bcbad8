/*
 * Builds memcached key strings from a shared prefix. For example, moduleId 12 gives
 * cms_channel_page_key_moduleData_12.
 */
package com.eltevel.cms.client.channelpage;

public class ChannelpageMemcachedPrefix  {
	private static final String CHANNEL_PAGE_KEY = "cms_channel_page_key";
	
	public static final String moduleDataByModuleId(int moduleId) {
		return CHANNEL_PAGE_KEY + "_moduleData_" + moduleId;
	}
	
	public static final String channelNavigateList(int channelId) {
		return CHANNEL_PAGE_KEY + "_channelNavigateList_" + channelId;
	}
	
}
