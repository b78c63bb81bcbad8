/*
 * Holds the filters for a user search: type and tag arrays, int flags, and a registration date
 * range kept as strings. Only getUserTags does any work, cleaning out blank tags before they are
 * read.
 */
package com.eltevel.cms.client.model.s3;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 搜索用户条件
 */
public class UserCondition extends QueryCondition {
	private String[] userType; // 用户分类
					 
	private String[] userTags; // 用户标签
	private int gender; // 性别
	private int qualityUser; // 优秀用户

	private String regDateStart; // 注册时间区间起始时间
	private String regDateEnd; // 注册时间区间终止时间
	private int fc;	// 活跃用户

	public int getFc() {
		return fc;
	}

	public void setFc(int fc) {
		this.fc = fc;
	}

	public String[] getUserType() {
		return userType;
	}

	public void setUserType(String[] userType) {
		this.userType = userType;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getQualityUser() {
		return qualityUser;
	}

	public void setQualityUser(int qualityUser) {
		this.qualityUser = qualityUser;
	}

	/**
	 * Returns null when the only tag is exactly "", while a single " " comes back unchanged. With
	 * two or more tags, it drops null, empty and whitespace ones via isNotBlank, so {"a"," ",""}
	 * gives a new array {"a"}, and it returns null if none remain. A null or zero-length array is
	 * returned as stored, and the stored array itself is never modified.
	 */
	public String[] getUserTags() {
		if (this.userTags != null) {
			if (this.userTags.length == 1) {
				if (this.userTags[0].equals("")) {
					return null;
				}
			} else if (this.userTags.length > 1) {
				// 去掉空白标签，全部为空白时返回null
				List<String> list = new ArrayList<String>();
				for (String ut : this.userTags) {
					if (StringUtils.isNotBlank(ut)) {
						list.add(ut);
					}
				}
				if (CollectionUtils.isEmpty(list)) {
					return null;
				}
				String[] rs = new String[list.size()];
				return list.toArray(rs);
			}

		}
		return this.userTags;
	}

	public void setUserTags(String[] userTags) {
		this.userTags = userTags;
	}

	public String getRegDateStart() {
		return regDateStart;
	}

	public void setRegDateStart(String regDateStart) {
		this.regDateStart = regDateStart;
	}

	public String getRegDateEnd() {
		return regDateEnd;
	}

	public void setRegDateEnd(String regDateEnd) {
		this.regDateEnd = regDateEnd;
	}
}
