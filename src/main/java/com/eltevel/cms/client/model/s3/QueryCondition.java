/*
 * Base search filter holding free-text keywords and a string array of channel ids; DvdCondition
 * and PersonCondition extend it with their own filter arrays.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 搜索条件父类
 */
public class QueryCondition {
	private String keywords; // 关键字
	private String[] channelId; // 频道

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String[] getChannelId() {
		return channelId;
	}

	public void setChannelId(String[] channelId) {
		this.channelId = channelId;
	}
}
