/*
 * Carries the filters for searching the videos under an album: a publish-time string and two
 * string arrays, each null until set and stored by reference.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 搜索专辑下视频条件
 */
public class AlbumItemCondition extends QueryCondition {
	private String addPubTime;
	private String[] categorieIds;
	private String[] areaId;

	public String getAddPubTime() {
		return addPubTime;
	}

	public void setAddPubTime(String addPubTime) {
		this.addPubTime = addPubTime;
	}

	public String[] getCategorieIds() {
		return categorieIds;
	}

	public void setCategorieIds(String[] categorieIds) {
		this.categorieIds = categorieIds;
	}

	public String[] getAreaId() {
		return areaId;
	}

	public void setAreaId(String[] areaId) {
		this.areaId = areaId;
	}
}
