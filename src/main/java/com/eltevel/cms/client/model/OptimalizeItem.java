/*
 * Describes one item, tracked by its type and id, with counters, play numbers, a time window and a
 * status. Start and end times are kept both as a Date and as an hour-precision string. Each setter
 * refreshes the other form, so the last one set wins. The item URL is built on each read from
 * itemType and itemId.
 */
package com.eltevel.cms.client.model;

import com.eltevel.util.encry.IdEncrypter;
import com.eltevel.utils.lang.DateUtil;

import java.util.Date;

public class OptimalizeItem {
	/**
	 * Values for itemType. getItemUrl builds a link only for programs, playlists and albums.
	 */
	public static final int	ITEM_TYPE_PROGRAMS		= 1;		// 视频
	public static final int	ITEM_TYPE_HD			= 2;		// 直播
	public static final int	ITEM_TYPE_PLAYLIST		= 3;		// PlayList
	public static final int	ITEM_TYPE_SPECIAL		= 4;		// 专题
	public static final int	ITEM_TYPE_ALBUM			= 5;		// 专辑
	public static final int	ITEM_TYPE_ZY			= 6;		// 纪录片
	public static final int	ITEM_TYPE_GROUP			= 7;		// GROUP
	public static final int	ITEM_TYPE_GROUP_TOPIC	= 8;		// GROUP_TOPIC

	private static final long serialVersionUID		= 1L;

	private int				itemType;
	private int				itemId;
	private int				startNum;
	private int				endNum;
	private String			title;
	private int				playNum;
	private int				intervalTime;
	private int				maxNum;
	private int 			outsidePlayNum;						// 站外播放量
	private String			itemUrl;
	private int				optimalizedNum;
	private int				status;
	private Date			startTime;
	private Date			latestTime;
	private String			startTimeStr;
	private String			itemInfo;

	private int				optimalizeType;

	private Date			endTime;
	private String			endTimeStr;

	private int				digNum;

	public int getDigNum() {
		return digNum;
	}

	public void setDigNum(int digNum) {
		this.digNum = digNum;
	}



	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
		// The format stops at the hour, so the string loses minutes and seconds. setStartTimeStr
		// then parses it back to the top of the hour.
		this.startTimeStr = DateUtil.dateToString(startTime, "yyyy-MM-dd HH");
	}

	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
		// Overwrites startTime with whatever the parse yields, so the string must follow
		// yyyy-MM-dd HH.
		this.startTime = DateUtil.stringToDate(startTimeStr, "yyyy-MM-dd HH");
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
		// Uses the same hour precision as the start time.
		this.endTimeStr = DateUtil.dateToString(endTime, "yyyy-MM-dd HH");
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
		// Follows the same parsing rule as setStartTimeStr.
		this.endTime = DateUtil.stringToDate(endTimeStr, "yyyy-MM-dd HH");
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getStartNum() {
		return startNum;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}

	public int getEndNum() {
		return endNum;
	}

	public void setEndNum(int endNum) {
		this.endNum = endNum;
	}

	public String getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(String itemInfo) {
		this.itemInfo = itemInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public Date getLatestTime() {
		return latestTime;
	}

	public void setLatestTime(Date latestTime) {
		this.latestTime = latestTime;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public String getItemUrl() {
		// Derived on every call; it ignores the itemUrl field. Programs put the encrypted id in
		// the path, and playlists use the raw id. Albums append the raw id directly after "id", so
		// itemId 42 ends in /playlist/album/id42.html. All other types, such as live or special,
		// get an empty string.
		if (itemType == ITEM_TYPE_PROGRAMS) {
			// IdEncrypter turns the numeric id into the encoded form used in program links.
			return "http://www.eltevel.com/programs/view/" + IdEncrypter.encrypt(itemId) + "/";
		} else if (itemType == ITEM_TYPE_PLAYLIST) {
			return "http://www.eltevel.com/playlist/id/" + itemId + "/";
		} else if (itemType == ITEM_TYPE_ALBUM) {
			return "http://www.eltevel.com/playlist/album/id" + itemId + ".html";
		} else {
			return "";
		}
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public int getOptimalizeType() {
		return optimalizeType;
	}

	public void setOptimalizeType(int optimalizeType) {
		this.optimalizeType = optimalizeType;
	}

	public int getOptimalizedNum() {
		return optimalizedNum;
	}

	public void setOptimalizedNum(int optimalizedNum) {
		this.optimalizedNum = optimalizedNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOutsidePlayNum() {
		return outsidePlayNum;
	}

	public void setOutsidePlayNum(int outsidePlayNum) {
		this.outsidePlayNum = outsidePlayNum;
	}

}
