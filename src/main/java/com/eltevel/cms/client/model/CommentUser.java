/*
 * Describes a user shown alongside comments: an id, a nickname, a user name, a description and up
 * to three named links kept as numbered name/URL pairs. It only stores values and prints them
 * through reflection.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CommentUser
 *
 *
 */
public class CommentUser implements Serializable {
	private int		userId;
	private String	nickName;
	private String	userName;
	private String	description;
	/**
	 * Each artNameN goes with the artUrlN of the same number. The pairs are separate fields, not a
	 * list, so adding a fourth pair means adding two fields and their accessors.
	 */
	private String	artName1;
	private String	artUrl1;
	private String	artName2;
	private String	artUrl2;
	private String	artName3;
	private String	artUrl3;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getArtName1() {
		return artName1;
	}

	public void setArtName1(String artName1) {
		this.artName1 = artName1;
	}

	public String getArtUrl1() {
		return artUrl1;
	}

	public void setArtUrl1(String artUrl1) {
		this.artUrl1 = artUrl1;
	}

	public String getArtName2() {
		return artName2;
	}

	public void setArtName2(String artName2) {
		this.artName2 = artName2;
	}

	public String getArtUrl2() {
		return artUrl2;
	}

	public void setArtUrl2(String artUrl2) {
		this.artUrl2 = artUrl2;
	}

	public String getArtName3() {
		return artName3;
	}

	public void setArtName3(String artName3) {
		this.artName3 = artName3;
	}

	public String getArtUrl3() {
		return artUrl3;
	}

	public void setArtUrl3(String artUrl3) {
		this.artUrl3 = artUrl3;
	}

	@Override
	public String toString() {
		// The reflection output covers all ten fields, and any unset String field appears as
		// <null> in the string.
		return ToStringBuilder.reflectionToString(this);
	}

}
