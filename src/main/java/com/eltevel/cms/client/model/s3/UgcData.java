/*
 * Search result for one UGC video, adding ids and play counters to the counters in ResultData;
 * genIdStr uses the item id as the string key.
 */
package com.eltevel.cms.client.model.s3;

/**
 * UGC搜索结果
 */
public class UgcData extends ResultData {

	// 视频Id
	private int itemId;

	// 播放次数
	private long playtimes;

	// 上次播放次数
	private int lastPlayTimes;

	// 上传用户ID
	private int ownerId;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public long getPlaytimes() {
		return playtimes;
	}

	/**
	 * Takes an int while the field and getter are long, so values widen on assignment and nothing
	 * above Integer.MAX_VALUE can be set through here.
	 */
	public void setPlaytimes(int playtimes) {
		this.playtimes = playtimes;
	}

	public int getLastPlayTimes() {
		return lastPlayTimes;
	}

	public void setLastPlayTimes(int lastPlayTimes) {
		this.lastPlayTimes = lastPlayTimes;
	}

	@Override
	public String genIdStr() {
		// itemId 123 gives "123".
		return String.valueOf(itemId);
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
}
