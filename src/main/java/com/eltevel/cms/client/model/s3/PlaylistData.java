/*
 * Playlist search result whose genIdStr yields playlistId as decimal text, so an id of 305 becomes
 * the string 305.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 豆单搜索结果
 */
public class PlaylistData extends ResultData {

	// 豆单Id
	private int playlistId;

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	@Override
	public String genIdStr() {
		return String.valueOf(playlistId);
	}
}
