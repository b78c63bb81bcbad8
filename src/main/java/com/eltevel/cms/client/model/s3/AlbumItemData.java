/*
 * Search result for one episode. genIdStr returns itemId, not albumId, as text, so two items of
 * the same album get different id strings.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 剧集单集搜索结果
 */
public class AlbumItemData extends ResultData {

	// 专辑Id
	private int albumId;

	// 视频Id
	private int itemId;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	public String genIdStr() {
		return String.valueOf(itemId);
	}
}
