/*
 * Carries one category entry for display: item and channel ids, a title, a picture URL, an album
 * name, person names and ids as plain strings, and a JSON object of extra category details. It
 * only stores values; nothing is parsed or checked.
 */
package com.eltevel.cms.client.model;

import org.json.simple.JSONObject;

public class CategoryItem {
	private int			itemId;
	private int			channelId;
	private String		title;
	private String		picUrl;
	private String		persons;
	private String		personIds;
	private String		albumName;
	/**
	 * Held as a parsed JSONObject rather than as text, so callers read its keys directly without a
	 * parse step.
	 */
	private JSONObject	categoryInfo;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public JSONObject getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(JSONObject categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPersons() {
		return persons;
	}

	public void setPersons(String persons) {
		this.persons = persons;
	}

	public String getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

}
