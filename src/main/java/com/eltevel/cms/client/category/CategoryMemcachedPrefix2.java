package com.eltevel.cms.client.category;

/**
 * 内存key生成器，key带版本前缀。
 * 
 *
 */
public class CategoryMemcachedPrefix2 {
    /**
     * Every key in this class starts with this string, so these keys never coincide with
     * CategoryMemcachedPrefix keys. Changing it leaves entries written under the old value
     * unreachable.
     */
    private static final String MEM_VERSION = "2.0";

    /**
     * 
     * <p>
     * 根据频道id和区域关联多级分类节点id获取节点信息
     * </p>
     * 
     * @param channelId
     * @param relatedId
     * @return
     */
    public static final String categoryByChannelIdAndRelatedId(int channelId, int relatedId) {
        // Channel 12 and related id 3 give "2.0_cc_cibcr_12_3".
        return MEM_VERSION + "_cc_cibcr_" + channelId + "_" + relatedId;
    }

    /**
     * 
     * <p>
     * 根据频道id和节点id获取该节点下的所有节点分类
     * </p>
     * 
     * @param channelId
     * @param itemId
     * @return
     */
    public static final String categoryItemByChannelIdAndItemId(int channelId, int itemId) {
        // Suffixes match CategoryMemcachedPrefix one for one. Only the MEM_VERSION front part
        // differs.
        return MEM_VERSION + "_cc_cibci_" + channelId + "_" + itemId;
    }

    /**
     * 
     * <p>根据频道id和节点id获取该节点下的所有专辑</p>
     * 
     * @param channelId
     * @param playlistId
     * @return
     */
    public static final String categoryPlaylistByChannelIdAndPlaylistId(int channelId, int playlistId) {
        return MEM_VERSION + "_cc_cibcp_" + channelId + "_" + playlistId;
    }

    /**
     * 
     * <p>
     * 根据节点id获取节点内容
     * </p>
     * 
     * @param id
     *            节点id
     * @return
     */
    public static final String categoryById(int id) {
        return MEM_VERSION + "_cc_cbi_" + id;
    }

    /**
     * 
     * <p>
     * 获取频道根节点url
     * </p>
     * 
     * @return
     */
    public static final String categorySiteUrl() {
        // Takes no argument, so this always gives "2.0_cc_csu_".
        return MEM_VERSION + "_cc_csu_";
    }

    /**
     * 
     * <p>
     * 根据频道id获取分类列表转成的json
     * </p>
     * 
     * @param channelId
     * @return
     */
    public static final String verifyOptionsJsonArrayByChannelId(int channelId) {
        return MEM_VERSION + "_cc_vojabc_" + channelId;
    }

    /**
     * 获取关联id的全文分类列表
     * 
     * @param relateId
     * @return
     */
    public static final String categoryListByRelateId(int relateId) {
        return MEM_VERSION + "_cc_clbr_" + relateId;
    }

    /**
     * 
     * <p>
     * 根据频道id和是否为导航类型获取分类信息
     * </p>
     * 
     * @param channelId
     * @param navigateFlag
     * @return
     */
    public static final String categoryListByChannelIdAndNavigateFlag(int channelId, int navigateFlag) {
        return MEM_VERSION + "_cc_clbn_" + channelId + "_" + navigateFlag;
    }

    /**
     * 
     * <p>
     * 根据频道id和type获取推荐标签列表
     * </p>
     * 
     * @param channelId
     * @param type
     * @return
     */
    public static final String recommendTagListByChannelIdAndType(int channelId, int type) {
        return MEM_VERSION + "_cc_rtlbct_" + channelId + "_" + type;
    }
    
    /**
     * 
     * <p>
     * 获取地域性排行榜列表
     * </p>
     * 
     * @param channelId
     * @param areaName
     * @param size
     * @return
     */
    public static final String areaTopList(int channelId, String areaName, int size) {
        // Channel 5, area "north" and size 10 give "2.0_cc_atl_5_north_10". A null areaName
        // becomes the text "null".
        return MEM_VERSION + "_cc_atl_" + channelId + "_" + areaName + "_" + size;
    }
}
