/*
 * Search result for an album, carrying an area flag. genIdStr turns albumId into decimal text, so
 * an albumId of 42 yields the string 42.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 官方库搜索结果
 */
public class AlbumData extends ResultData {

	// 专辑Id
	private int albumId;

	// 是否有地区不可播
	private int areaDisabled;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getAreaDisabled() {
		return areaDisabled;
	}

	public void setAreaDisabled(int areaDisabled) {
		this.areaDisabled = areaDisabled;
	}

	@Override
	public String genIdStr() {
		return String.valueOf(albumId);
	}
}
