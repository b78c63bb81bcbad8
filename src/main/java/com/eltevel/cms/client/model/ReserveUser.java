/*
 * Serializable bean naming a user by id and name together with an int type; unlike UserInfo, it
 * has no nickname.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class ReserveUser implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	userId;
	private String	userName;
	private int	type;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
