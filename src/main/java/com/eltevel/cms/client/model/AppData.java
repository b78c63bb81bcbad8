/*
 * Holds one published data entry for an app: the raw JSON text, counters, operators and a publish
 * time kept both as a Date and as a minute-precision string. Each of the two time setters
 * refreshes the other form, so whichever is set last wins. The JSON text is turned into a Map only
 * on demand.
 */
package com.eltevel.cms.client.model;

import com.eltevel.cms.client.common.BasePositionEditData;
import com.eltevel.utils.lang.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AppData extends BasePositionEditData implements Serializable {
	private static final long	serialVersionUID	= -3871911869174495537L;

	private int					appId;
	private String				appData;
	private int					publishNum;
	private int					firstPlayNum;
	private Map					appDataMap;

	private String				firstOperator;
	private String				latestOperator;

	private Date				publishTime;

	private String				publishTimeStr;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppData() {
		return appData;
	}

	public void setAppData(String appData) {
		this.appData = appData;
	}

	/**
	 * Reparses appData on every call when it is non-blank, replacing any map given to
	 * setAppDataMap. Only a blank appData returns the stored map. The text must hold a JSON object
	 * for the cast to succeed.
	 */
	public Map getAppDataMap() {
		if (StringUtils.isNotBlank(appData)) {
			appDataMap = (JSONObject) JSONValue.parse(appData);
		}
		return appDataMap;
	}

	public void setAppDataMap(Map appDataMap) {
		this.appDataMap = appDataMap;
	}

	public Date getPublishTime() {
		// An unset time reads as the current moment. The new Date is not stored, so two calls can
		// return different times.
		if (publishTime == null) {
			return new Date();
		}

		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
		// Formats to the minute, so publishTimeStr drops the seconds while publishTime keeps them.
		publishTimeStr = DateUtil.dateToString(publishTime, "yyyy-MM-dd HH:mm");
	}

	public String getPublishTimeStr() {
		if (StringUtils.isBlank(publishTimeStr)) {
			return DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm");
		}
		return publishTimeStr;
	}

	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
		publishTime = DateUtil
				.stringToDate(publishTimeStr, "yyyy-MM-dd HH:mm");
	}

	public int getPublishNum() {
		return publishNum;
	}

	public void setPublishNum(int publishNum) {
		this.publishNum = publishNum;
	}

	public String getFirstOperator() {
		return firstOperator;
	}

	public void setFirstOperator(String firstOperator) {
		this.firstOperator = firstOperator;
	}

	public String getLatestOperator() {
		return latestOperator;
	}

	public void setLatestOperator(String latestOperator) {
		this.latestOperator = latestOperator;
	}

	public int getFirstPlayNum() {
		return firstPlayNum;
	}

	public void setFirstPlayNum(int firstPlayNum) {
		this.firstPlayNum = firstPlayNum;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
