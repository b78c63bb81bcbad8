/*
 * Holds one playlist's id, channel, title and picture URL together with its category info as a
 * json-simple JSONObject. Because a JSONObject is a Map, the keys can be read without a fixed
 * schema. Unlike most beans here, it does not implement Serializable.
 */
package com.eltevel.cms.client.model;

import org.json.simple.JSONObject;

/**
 * Category info of one playlist, as CategoryItem is for an item.
 */
public class CategoryPlaylist {
	private int	playlistId;
	private int	channelId;
	private String	title;
	private String	picUrl;
	/**
	 * A mutable map held by reference, so changes made to the getter's result change this object's
	 * data.
	 */
	private JSONObject	categoryInfo;

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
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

	public JSONObject getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(JSONObject categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

}
