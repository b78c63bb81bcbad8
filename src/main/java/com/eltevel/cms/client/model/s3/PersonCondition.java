/*
 * Search filter for people that adds arrays for gender, initials, region, job, constellation and
 * blood type to QueryCondition's keywords and channels. Each filter is a string array that can
 * hold any number of accepted values, and all of them are null until set.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 搜索人物条件
 */
public class PersonCondition extends QueryCondition {
	private String[] gender; // 性别
	private String[] initials; // 首字母
	private String[] region; // 地区
	/**
	 * Job ids are kept as strings, not numbers.
	 */
	private String[] jobId; // 职业
	private String[] constellation; // 星座
	private String[] bloodType; // 血型

	public String[] getGender() {
		return gender;
	}

	public void setGender(String[] gender) {
		this.gender = gender;
	}

	public String[] getInitials() {
		return initials;
	}

	public void setInitials(String[] initials) {
		this.initials = initials;
	}

	public String[] getRegion() {
		return region;
	}

	public void setRegion(String[] region) {
		this.region = region;
	}

	public String[] getJobId() {
		return jobId;
	}

	public void setJobId(String[] jobId) {
		this.jobId = jobId;
	}

	public String[] getConstellation() {
		return constellation;
	}

	public void setConstellation(String[] constellation) {
		this.constellation = constellation;
	}

	public String[] getBloodType() {
		return bloodType;
	}

	public void setBloodType(String[] bloodType) {
		this.bloodType = bloodType;
	}
}
