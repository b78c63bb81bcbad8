/*
 * Adds a single publish-time string filter, null until set, for playlist searches.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 搜索视频列表条件
 */
public class PlaylistCondition extends QueryCondition {
	private String addPubTime; // 发布时间

	public String getAddPubTime() {
		return addPubTime;
	}

	public void setAddPubTime(String addPubTime) {
		this.addPubTime = addPubTime;
	}

}
