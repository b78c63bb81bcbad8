/*
 * Serializable base bean holding an int id and an int position, plus the add and update times kept
 * as ready-made strings rather than date objects.
 */
package com.eltevel.cms.client.common;

import java.io.Serializable;

/**
 * Id, position and add/update time strings shared by App and AppData.
 */
public class BasePositionEditData implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	id;
	/**
	 * Ordering value, which reads 0 when never set.
	 */
	private int	position;
	/**
	 * The time is kept as text; nothing here parses it or checks its format.
	 */
	private String	addTimeStr;
	private String	updateTimeStr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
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

}
