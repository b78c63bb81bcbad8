/*
 * Carries whatever a client service call returns in a single mutable bean. A call fills one or
 * more of its lists, single entities or the count, and the rest stay at their defaults: null for
 * references and zero for count. The accessors store and return the very reference passed in, with
 * no copying or checks, so a list taken from a result and then modified also changes the result.
 * Several fields are declared among the accessors rather than at the top; Java lets methods use a
 * field declared later, so this placement has no effect.
 */
package com.eltevel.cms.client.service;

import com.eltevel.cms.client.model.App;
import com.eltevel.cms.client.model.AppData;
import com.eltevel.cms.client.model.AppDataContent;
import com.eltevel.cms.client.model.AppField;
import com.eltevel.cms.client.model.BaiduAppItem;
import com.eltevel.cms.client.model.ChannelRecommendItem;
import com.eltevel.cms.client.model.CommentEvent;
import com.eltevel.cms.client.model.CommentUser;
import com.eltevel.cms.client.model.CommentUserActive;
import com.eltevel.cms.client.model.MetaCatalogItem;
import com.eltevel.cms.client.model.ReserveUser;
import com.eltevel.cms.client.model.UserInfo;
import com.eltevel.cms.client.model.WordLink;
import com.eltevel.utils.lang.BaseObject;

import java.util.List;
import java.util.Map;

/**
 * 接口返回结果对象
 */
public class ServiceResult extends BaseObject<ServiceResult> {
    /**
     * If instances are serialized, Java serialization compares this value when reading one back,
     * so changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -7147909886394021356L;
    private List<ChannelRecommendItem> channelRecommendItemList;
    /**
     * Bare integer ids with no element type of their own; which entity they point to depends on
     * the call that filled the result.
     */
    private List<Integer> idList;
    private List<AppDataContent> appDataContentList;
    private App app;
    private AppField appField;
    /**
     * Each map is a loosely typed row, keyed by string with values of any type, so readers must
     * cast the values themselves.
     */
    private List<Map<String, Object>> mapDataList;
    private List<AppData> appDataList;
    private List<App> appList;
    private List<AppField> appFieldList;
    private List<CommentUser> commentUserList;
    private List<CommentEvent> commentEventList;
    private List<CommentUserActive> commentUserActiveList;
    private List<ReserveUser> reserveUserList;
    private List<WordLink> wordLinkList;

    // 百度组件
    private List<BaiduAppItem> baiduAppItemList;

    /**
     * 一刷推荐列表
     */
    public List<ChannelRecommendItem> getChannelRecommendItemList() {
        // Returns null until setChannelRecommendItemList is called, as does every reference getter
        // here.
        return channelRecommendItemList;
    }
    
    public void setChannelRecommendItemList(
            List<ChannelRecommendItem> channelRecommendItemList) {
        this.channelRecommendItemList = channelRecommendItemList;
    }
    
    /**
     * 栏screen或chnScreen组件列表
     */
    public List<App> getAppList() {
        return appList;
    }

    /**
     * 栏目组件数据编辑结构
     */
    public void setAppList(List<App> appList) {
        this.appList = appList;
    }

    public List<AppField> getAppFieldList() {
        return appFieldList;
    }

    /**
     * 组件字段编辑结构
     */
    public void setAppFieldList(List<AppField> appFieldList) {
        this.appFieldList = appFieldList;
    }

    public List<AppDataContent> getAppDataContentList() {
        return appDataContentList;
    }

    /**
     * 编辑内容
     */
    public void setAppDataContentList(List<AppDataContent> appDataContentList) {
        this.appDataContentList = appDataContentList;
    }
    
    /**
     * 栏screen或chnScreen组件
     */
    public App getApp() {
        return app;
    }

    /**
     * 栏目组件
     */
    public void setApp(App app) {
        this.app = app;
    }

    public AppField getAppField() {
        return appField;
    }

    /**
     * 组件字段
     */
    public void setAppField(AppField appField) {
        this.appField = appField;
    }
    /**
     * 栏目编辑的模拟数据列表
     */
    public List<Map<String, Object>> getMapDataList() {
        return mapDataList;
    }

    /**
     * Accepts null, which getMapDataList then returns unchanged; nothing here substitutes an empty
     * list.
     */
    public void setMapDataList(List<Map<String, Object>> mapDataList) {
        this.mapDataList = mapDataList;
    }
    
    public List<MetaCatalogItem> getMetaCatalogItemList() {
        return metaCatalogItemList;
    }

    public void setMetaCatalogItemList(List<MetaCatalogItem> metaCatalogItemList) {
        this.metaCatalogItemList = metaCatalogItemList;
    }

    /**
     * 编辑内容
     */
    public List<AppData> getAppDataList() {
        return appDataList;
    }

    public void setAppDataList(List<AppData> appDataList) {
        this.appDataList = appDataList;
    }
    private List<MetaCatalogItem> metaCatalogItemList;

    public List<Integer> getIdList() {
        return idList;
    }

    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }

    /**
     * A primitive, so it reads 0 both when never set and when the total really is zero, and
     * callers cannot tell the two apart.
     */
    private int count;

    /**
     * 总数
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

	public List<CommentUser> getCommentUserList() {
		return commentUserList;
	}

	public void setCommentUserList(List<CommentUser> commentUserList) {
		this.commentUserList = commentUserList;
	}

	public List<CommentEvent> getCommentEventList() {
		return commentEventList;
	}
	
	private List<UserInfo> userInfoList;
	
	
	public List<UserInfo> getUserInfoList() {
		return userInfoList;
	}

	public void setUserInfoList(List<UserInfo> userInfoList) {
		this.userInfoList = userInfoList;
	}

	public void setCommentEventList(List<CommentEvent> commentEventList) {
		this.commentEventList = commentEventList;
	}
	
    public List<CommentUserActive> getCommentUserActiveList() {
		return commentUserActiveList;
	}

	public void setCommentUserActiveList(
			List<CommentUserActive> commentUserActiveList) {
		this.commentUserActiveList = commentUserActiveList;
	}

	/**
	 * Static, so the constant can be read without an instance; every call returns the same fixed
	 * value.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

    public List<ReserveUser> getReserveUserList() {
        return reserveUserList;
    }

    public void setReserveUserList(List<ReserveUser> reserveUserList) {
        this.reserveUserList = reserveUserList;
    }

    public List<WordLink> getWordLinkList() {
        return wordLinkList;
    }

    public void setWordLinkList(List<WordLink> wordLinkList) {
        this.wordLinkList = wordLinkList;
    }

    // 百度组件
    public List<BaiduAppItem> getBaiduAppItemList() {
        return baiduAppItemList;
    }

    public void setBaiduAppItemList(List<BaiduAppItem> baiduAppItemList) {
        this.baiduAppItemList = baiduAppItemList;
    }
}
