/*
 * Abstract base for search results that holds two int counters, 0 by default; each subclass must
 * supply genIdStr to turn its own key into a string.
 */
package com.eltevel.cms.client.model.s3;

/**
 * s3搜索结果父类
 *
 */
public abstract class ResultData {
	// 评价次数
	private int digTimes;

	// 转载次数
	private int repasteTimes;

	public ResultData() {

	}

	public int getDigTimes() {
		return digTimes;
	}

	public void setDigTimes(int digTimes) {
		this.digTimes = digTimes;
	}

	public int getRepasteTimes() {
		return repasteTimes;
	}

	public void setRepasteTimes(int repasteTimes) {
		this.repasteTimes = repasteTimes;
	}

	public abstract String genIdStr();
}
