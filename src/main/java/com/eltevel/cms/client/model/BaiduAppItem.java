/*
 * Serializable bean for one row, identified by a string key rather than a number. It also carries
 * a title, an int type, and the add and update times kept as text.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

/**
 * One row of td_baidu_app.
 */
public class BaiduAppItem implements Serializable {
	private static final long	serialVersionUID	= 1L;

	/**
	 * The key is a string; equals is not overridden, so two instances with the same key are still
	 * different objects.
	 */
	private String	key;
	private String	title;
	private String	addTimeStr;
	private String	updateTimeStr;
	/**
	 * An int type that reads 0 when unset.
	 */
	private int	type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddTimeStr() {
		return addTimeStr;
	}

	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}

	public String getUpdateTimeStr() {
		return updateTimeStr;
	}

	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
