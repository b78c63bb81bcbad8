/*
 * Builds the string keys under which cached data is stored, one static method per kind of data.
 * Each key is the shared prefix, a fixed name and the arguments joined by underscores, so equal
 * arguments always give the same key. A writer and a reader of one entry therefore need share
 * nothing but the call. The methods keep no state, so any caller or thread may use them freely.
 */
package com.eltevel.cms.client.service;

import org.apache.commons.lang.StringUtils;

public class ServiceMemcachedPrefix {
    /** 缓存数据的项目 */
    private static final String SERVICE_KEY_PREFIX = "_cmsClient_";

    /**
     * 百度组件项目列表 baiduAppItemList_type_key
     */
    public static final String baiduAppItemList(int type, String key) {
        // Example: type 2 and key "abc" give "_cmsClient_baiduAppItemList_2_abc"; the key string
        // is appended unchanged.
        return SERVICE_KEY_PREFIX + "baiduAppItemList_" + type + "_" + key;
    }

    /**
     * recommendItem_placeId_channelId 推荐
     */
    public static final String recommendItem(int placeId, int channelId) {
        return SERVICE_KEY_PREFIX + "recommendItem_" + placeId + "_" + channelId;
    }

    /** app_id */
    public static final String app(int id) {
        return SERVICE_KEY_PREFIX + "app_" + id;
    }

    /** appIdListByChannelId_channelId */
    public static final String appIdListByChannelId(int channelId) {
        return SERVICE_KEY_PREFIX + "appIdListByChannelId_" + channelId;
    }

    /** appField_id */
    public static final String appFieldById(int id) {
        return SERVICE_KEY_PREFIX + "appField_" + id;
    }

    /** appFieldIdListByAppId_appId */
    public static final String allAppFieldIdListByAppId(int appId) {
        return SERVICE_KEY_PREFIX + "appFieldIdListByAppId_" + appId;
    }

    /** appFieldIdByAppIdAndVarName_appId_varName */
    public static final String appFieldIdByAppIdAndVarName(int appId,
            String varName) {
        // varName is appended as given, so appId 7 and varName "title" give
        // "_cmsClient_appFieldIdByAppIdAndVarName_7_title"; a null varName becomes the text null.
        return SERVICE_KEY_PREFIX + "appFieldIdByAppIdAndVarName_" + appId
                + "_" + varName;
    }

    /** appDataContentListByAppId_appId */
    public static final String appDataContentListByAppId(int appId) {
        return SERVICE_KEY_PREFIX + "appDataContentListByAppId_" + appId;
    }

    @Deprecated
    public static final String collectExpireItem() {
        // Returns exactly the text that begins every key of the int overload; for example,
        // collectExpireItem(3) is this value followed by 3.
        return SERVICE_KEY_PREFIX + "collectExpireItem_";
    }

    public static final String collectExpireItem(int itemType) {
        return SERVICE_KEY_PREFIX + "collectExpireItem_" + itemType;
    }
    
    /**
     * 按type\action查询用户id
     */
    public static final String rankUserIdListByTypeAndAction(int type, int action
            , String orderBy, int page, int pageSize) {
        // A null, empty or whitespace-only orderBy maps to "default", and each space becomes an
        // underscore, so "add_time desc" yields "add_time_desc".
        String ob = StringUtils.isNotBlank(orderBy) ? orderBy.replaceAll(" ", "_") : "default";
        // Page and page size are part of the key, so each page is cached as its own entry: type 1,
        // action 2, blank orderBy, page 3 and size 20 give
        // "_cmsClient_rankUserIdListByTypeAndAction_1_2_default_3_20".
        return SERVICE_KEY_PREFIX + "rankUserIdListByTypeAndAction_" + type + "_" + action
                + "_" + ob + "_" + page + "_" + pageSize;
    }
    
    /** fansUserIdListCatalogId */
    public static final String fansUserIdListCatalogId(int catalogId) {
        return SERVICE_KEY_PREFIX + "fansUserIdListCatalogId_" + catalogId;
    }
    
    /**
     * 按type\action查询所有用户Id数量
     */
    public static final String rankUserCountByTypeAndAction(int type, int action) {
        return SERVICE_KEY_PREFIX + "rankUserCountByTypeAndAction_" + type + "_" + action;
    }
    
    /** commentEventList */
    public static final String commentEventList() {
        // Takes no arguments, so a single key covers the whole list.
        return SERVICE_KEY_PREFIX + "commentEventList_";
    }
    
    /** commentUserList */
    public static final String commentUserList() {
        return SERVICE_KEY_PREFIX + "commentUserList_";
    }
    
    /** commentUserActiveList */
    public static final String commentUserActiveList() {
        return SERVICE_KEY_PREFIX + "commentUserActiveList_";
    }
    
    /**
     * 返回预告的用户列表
     * @param type
     * @return
     */
    public static final String reserveUserListByType(int type) {
        return SERVICE_KEY_PREFIX + "reserveUserListByType_" + type;
    }
    
    /**
     * 返回频道导航列表数据
     * @return
     */
    public static final String channelNavigateList(int channelId) {
        return SERVICE_KEY_PREFIX + "channelNavigateList_" + channelId;
    }
    
    /**
     * 城市圈子用户ID列表
     * @param channelId
     * @return
     */
    public static final String cityChannelUserIdList(int channelId) {
        return SERVICE_KEY_PREFIX + "cityChannelUserIdList_" + channelId;
    }
    
    /**
     * 城市圈子项目ID列表
     * @param channelId
     * @return
     */
    public static final String cityChannelItemIdList(int channelId, String orderBy) {
        // Unlike the rank key, orderBy is appended untouched: spaces are kept, and a null orderBy
        // becomes the text null.
        return SERVICE_KEY_PREFIX + "cityChannelItemIdList_" + channelId + "_" + orderBy;
    }
    
    /**
     * 预上传用户ID列表
     * @return
     */
    public static final String preuploadUserIdList() {
        return SERVICE_KEY_PREFIX + "preuploadUserIdList_";
    }
    
    /**
     * indexRecommendUserList
     * **/
    public static final String indexRecommendUserList(){
    	return SERVICE_KEY_PREFIX + "indexRecommendUserList_";
    }

}
