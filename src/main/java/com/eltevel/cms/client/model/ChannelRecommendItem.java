/*
 * Serializable bean for one recommended item: the plate and channel it is placed in, the item id,
 * and the title and picture shown for it.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class ChannelRecommendItem implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	plateId;
	private int	channelId;
	/**
	 * The primitive ids read 0 when unset, so an id of 0 cannot be told apart from a missing one.
	 */
	private int	itemId;
	private String	title;
	private String	picUrl;

	public int getPlateId() {
		return plateId;
	}

	public void setPlateId(int plateId) {
		this.plateId = plateId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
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

}
