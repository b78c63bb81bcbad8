/*
 * Holds the URLs for one uploaded picture: the original, a tiny version, an r2-suffixed version
 * and a map of resized versions looked up by height or width.
 */
package com.eltevel.cms.client.model;

import java.util.Map;

public class UploadPicInfo {
	private String				picUrl;				// 原图 URL
	private Map<String, String>	resizePicUrlMap;	// 尺寸变化的图的URL

	private String				picUrlR2;			// +r2 后缀的资源图
	private String				picUrlTiny;			// 99 x49 的小图

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Map<String, String> getResizePicUrlMap() {
		return resizePicUrlMap;
	}

	public void setResizePicUrlMap(Map<String, String> resizePicUrlMap) {
		this.resizePicUrlMap = resizePicUrlMap;
	}

	public String getResizeHeightPicUrl(int height) {
		// Looks up keys of the form h_<height>, so height 120 reads key "h_120". Returns null when
		// the map is unset or the key is absent; the width lookup below works the same way with a
		// w_ prefix.
		if (this.resizePicUrlMap == null) {
			return null;
		}

		return this.resizePicUrlMap.get("h_" + height);
	}

	public String getResizeWidthPicUrl(int width) {
		if (this.resizePicUrlMap == null) {
			return null;
		}

		return this.resizePicUrlMap.get("w_" + width);
	}

	public String getPicUrlR2() {
		return picUrlR2;
	}

	public void setPicUrlR2(String picUrlR2) {
		this.picUrlR2 = picUrlR2;
	}

	public String getPicUrlTiny() {
		return picUrlTiny;
	}

	public void setPicUrlTiny(String picUrlTiny) {
		this.picUrlTiny = picUrlTiny;
	}

}
