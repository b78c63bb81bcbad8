/*
 * Bundle of the rows of one or more apps, the App definitions, and several id sets a caller can
 * use to fetch, in bulk, the objects those rows point to. All fields are plain references set and
 * read through bean accessors. Nothing here checks that appDataMap and appMap use the same keys,
 * or that the id sets match the rows.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Published rows of one or more apps keyed by app name, with the ids they refer to.
 * itemAppMap maps "id_type" to the app name.
 */
public class AppDataInfo implements Serializable {
	private static final long	serialVersionUID	= 1L;

	/**
	 * Maps each app name to its rows; each row is a map from string keys to values.
	 */
	private Map<String, List<Map<String, Object>>>	appDataMap;
	/**
	 * App definitions, keyed by app name.
	 */
	private Map<String, App>	appMap;
	private Map<Integer, Integer>	playListIidMap;
	/**
	 * The id holders are Sets, so each referenced id appears once however many rows point to it.
	 */
	private Set<Integer>	itemIds;
	private Set<Integer>	playListIds;
	private Set<Integer>	albumIds;
	private Set<Integer>	albumItemIds;
	private Set<Integer>	groupTopicIds;
	private Set<Integer>	groupIds;
	private Set<Integer>	userIds;
	/**
	 * Holds users given by name, alongside userIds for users given by number.
	 */
	private Set<String>	userNames;
	/**
	 * Each key joins an id and a type with an underscore: id 12 of type 3 gives the key 12_3,
	 * whose value is the app name.
	 */
	private Map<String, String>	itemAppMap;

	public Map<String, List<Map<String, Object>>> getAppDataMap() {
		return appDataMap;
	}

	public void setAppDataMap(Map<String, List<Map<String, Object>>> appDataMap) {
		this.appDataMap = appDataMap;
	}

	public Map<String, App> getAppMap() {
		return appMap;
	}

	public void setAppMap(Map<String, App> appMap) {
		this.appMap = appMap;
	}

	public Map<Integer, Integer> getPlayListIidMap() {
		return playListIidMap;
	}

	public void setPlayListIidMap(Map<Integer, Integer> playListIidMap) {
		this.playListIidMap = playListIidMap;
	}

	public Set<Integer> getItemIds() {
		return itemIds;
	}

	public void setItemIds(Set<Integer> itemIds) {
		this.itemIds = itemIds;
	}

	public Set<Integer> getPlayListIds() {
		return playListIds;
	}

	public void setPlayListIds(Set<Integer> playListIds) {
		this.playListIds = playListIds;
	}

	public Set<Integer> getAlbumIds() {
		return albumIds;
	}

	public void setAlbumIds(Set<Integer> albumIds) {
		this.albumIds = albumIds;
	}

	public Set<Integer> getAlbumItemIds() {
		return albumItemIds;
	}

	public void setAlbumItemIds(Set<Integer> albumItemIds) {
		this.albumItemIds = albumItemIds;
	}

	public Set<Integer> getGroupTopicIds() {
		return groupTopicIds;
	}

	public void setGroupTopicIds(Set<Integer> groupTopicIds) {
		this.groupTopicIds = groupTopicIds;
	}

	public Set<Integer> getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(Set<Integer> groupIds) {
		this.groupIds = groupIds;
	}

	public Set<Integer> getUserIds() {
		return userIds;
	}

	public void setUserIds(Set<Integer> userIds) {
		this.userIds = userIds;
	}

	public Set<String> getUserNames() {
		return userNames;
	}

	public void setUserNames(Set<String> userNames) {
		this.userNames = userNames;
	}

	public Map<String, String> getItemAppMap() {
		return itemAppMap;
	}

	public void setItemAppMap(Map<String, String> itemAppMap) {
		this.itemAppMap = itemAppMap;
	}

}
