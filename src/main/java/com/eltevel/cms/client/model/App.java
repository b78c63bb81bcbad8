/*
 * Holds one app template as a plain JavaBean: its identity and display text, the channel and plate
 * it belongs to, a parent id, and bounds on how many data entries it carries. Fields are set and
 * read through matching accessors, with no checks or logic linking one field to another. Position
 * and edit data come from BasePositionEditData, and toString lists every field by reflection.
 */
package com.eltevel.cms.client.model;

import com.eltevel.cms.client.common.BasePositionEditData;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 定义应用模版
 *
 *
 */
public class App extends BasePositionEditData implements Serializable {
	private static final long	serialVersionUID				= -7657164144351145748L;

	/**
	 * Known parentId values. They are not in numeric order and 2 is not defined here, so compare
	 * against the named constant rather than relying on order.
	 */
	public static final int		PARENT_APP_CUSTOMIZE			= 0;											//　自定义
	public static final int		PARENT_APP_WORDS				= 5;											// 热门词，新热词
	public static final int		PARENT_APP_ITEM					= 1;											// 热播单一资源
	public static final int		PARENT_APP_PIC_WORDS			= 3;											// 读图时代
	public static final int		PARENT_APP_USER					= 4;											// 最有潜力的达人

	/**
	 * Default values for minDataNum and maxDataNum. The fields themselves start at 0 as Java ints,
	 * so these defaults apply only where callers assign them.
	 */
	public static final int		DATA_NUM_MAX_DEFAULT			= -1;
	public static final int		DATA_NUM_MIN_DEFAULT			= -1;

	private int					channelId;
	/**
	 * Stored as an int flag, not a boolean. The accessor pair getIsHidden/setIsHidden keeps the
	 * JavaBean property name isHidden.
	 */
	private int					isHidden;
	private String				name;
	private String				description;
	private String				moreTitle;
	private String				moreLink;
	private int					parentId;
	private int					plateId;

	private String				plateTitle;

	// for计算总数,或分页使用
	private int					dataNum;

	private int					mid;

	private int					minDataNum;
	private int					maxDataNum;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getDataNum() {
		return dataNum;
	}

	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMoreTitle() {
		return moreTitle;
	}

	public void setMoreTitle(String moreTitle) {
		this.moreTitle = moreTitle;
	}

	public String getMoreLink() {
		return moreLink;
	}

	public void setMoreLink(String moreLink) {
		this.moreLink = moreLink;
	}

	public int getPlateId() {
		return plateId;
	}

	public void setPlateId(int plateId) {
		this.plateId = plateId;
	}

	public int getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}

	public int getMinDataNum() {
		return minDataNum;
	}

	public void setMinDataNum(int minDataNum) {
		this.minDataNum = minDataNum;
	}

	public int getMaxDataNum() {
		return maxDataNum;
	}

	public void setMaxDataNum(int maxDataNum) {
		this.maxDataNum = maxDataNum;
	}

	@Override
	public String toString() {
		// Uses reflection, so new fields appear in the output automatically, including those
		// inherited from BasePositionEditData.
		return ToStringBuilder.reflectionToString(this);
	}

	public String getPlateTitle() {
		return plateTitle;
	}

	public void setPlateTitle(String plateTitle) {
		this.plateTitle = plateTitle;
	}
}
