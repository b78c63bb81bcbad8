/*
 * Search filter for DVDs that adds arrays of areas, languages, other types, categories and release
 * years to QueryCondition's keywords and channel filter. Each field is an array, so one filter can
 * hold several values, and each stays null until it is set.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 搜索DVD条件
 */
public class DvdCondition extends QueryCondition {
	private String[] areas; // 地区
	private String[] languages; // 语言
	private String[] otherTypes; // 其他类型
	private String[] categories; // 类别
	private String[] releaseDate; // 发布年份

	/**
	 * Returns the stored array itself, so a caller can change the filter through it.
	 */
	public String[] getAreas() {
		return areas;
	}

	public void setAreas(String[] areas) {
		this.areas = areas;
	}

	public String[] getLanguages() {
		return languages;
	}

	public void setLanguages(String[] languages) {
		this.languages = languages;
	}

	public String[] getOtherTypes() {
		return otherTypes;
	}

	public void setOtherTypes(String[] otherTypes) {
		this.otherTypes = otherTypes;
	}

	public String[] getCategories() {
		return categories;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public String[] getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String[] releaseDate) {
		this.releaseDate = releaseDate;
	}
}
