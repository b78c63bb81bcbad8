/*
 * Person search result whose genIdStr yields personId as decimal text.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 人物搜索结果
 */
public class PersonData extends ResultData {

	// 人物Id
	private int personId;

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	@Override
	public String genIdStr() {
		return String.valueOf(personId);
	}
}
