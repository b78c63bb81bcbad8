/*
 * Builds cache key strings that all start with "_cms_xpage_", followed by a kind tag and the
 * parameters joined by underscores. For example, moduleDataMapList(12, 1, "top") gives
 * "_cms_xpage_module_data_map_list_12_1_top". The list and count variants differ only in their
 * tag, so their keys never collide, and a null location is written as "null".
 */
package com.eltevel.cms.client.xpage;

public class XpageMemcachedPrefix {

    private static final String XPAGE_KEY = "_cms_xpage_";

    public static final String moduleDataMapList(int moduleId, int deviceType, String location) {
        return XPAGE_KEY + "module_data_map_list_" + moduleId + "_" + deviceType + "_" + location;
    }

    public static final String moduleDataMapByModuleDataId(int moduleDataId, int deviceType) {
        return XPAGE_KEY + "module_data_map_" + moduleDataId + "_" + deviceType;
    }

    public static final String pageStatus(int pageId) {
        return XPAGE_KEY + "page_status_" + pageId;
    }

    public static final String channelSquareUserIdListByParentId(int parentId) {
        return XPAGE_KEY + "channel_square_user_id_list_by_pid_" + parentId;
    }

    public static final String channelSquareUserIdCountByParentId(int parentId) {
        return XPAGE_KEY + "channel_square_user_id_count_by_pid_" + parentId;
    }

    public static final String channelSquareUserIdListByModuleIdAndModulePrototypeId(int moduleId, int modulePrototypeId) {
        return XPAGE_KEY + "channel_square_user_id_list_by_mid_mpid_" + moduleId + "_" + modulePrototypeId;
    }

    public static final String channelSquareUserIdCountByModuleIdAndModulePrototypeId(int moduleId, int modulePrototypeId) {
        return XPAGE_KEY + "channel_square_user_id_count_by_mid_mpid_" + moduleId + "_" + modulePrototypeId;
    }

}
