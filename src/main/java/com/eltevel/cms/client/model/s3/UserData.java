/*
 * User search result whose genIdStr yields userId as decimal text; an id never set gives the
 * string 0.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 用户搜索结果
 */
public class UserData extends ResultData {

	// 用户Id
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public String genIdStr() {
		return String.valueOf(userId);
	}
}
