/*
 * Serializable bean for a center user: the name, the modify time as text, a propertyInfo string,
 * and the user's group names. CenterResult carries one in its user field.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;
import java.util.Set;

/**
 * A center user with the groups it belongs to.
 */
public class User implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private String	userName;
	private String	modifyTimeStr;
	private String	propertyInfo;
	/**
	 * A set of group names, so each group appears once; it is held by reference, so changes to the
	 * passed set show through getGroups.
	 */
	private Set<String>	groups;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getModifyTimeStr() {
		return modifyTimeStr;
	}

	public void setModifyTimeStr(String modifyTimeStr) {
		this.modifyTimeStr = modifyTimeStr;
	}

	public String getPropertyInfo() {
		return propertyInfo;
	}

	public void setPropertyInfo(String propertyInfo) {
		this.propertyInfo = propertyInfo;
	}

	public Set<String> getGroups() {
		return groups;
	}

	public void setGroups(Set<String> groups) {
		this.groups = groups;
	}

}
