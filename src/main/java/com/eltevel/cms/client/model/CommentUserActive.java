/*
 * Serializable bean naming one user by numeric id, login name and nickname; it has the same three
 * fields as UserInfo but is a separate type with no shared base.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class CommentUserActive implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	userId;
	private String	userName;
	private String	nickName;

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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
