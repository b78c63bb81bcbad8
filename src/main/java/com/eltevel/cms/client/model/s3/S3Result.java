/*
 * One page of search results: the page number and size, a total count, the result objects and a
 * list of string ids. Each value is set on its own, so nothing here keeps resultIdList matched to
 * resultDataList or checks the total against the list sizes.
 */
package com.eltevel.cms.client.model.s3;

import java.util.List;

/**
 * s3搜索结果
 */
public class S3Result {
	private int pageNo;
	private int pageSize;
	/**
	 * The total hit count, kept apart from the size of resultDataList.
	 */
	private int totalNumber;
	private List<ResultData> resultDataList;
	private List<String> resultIdList;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public List<ResultData> getResultDataList() {
		return resultDataList;
	}

	public void setResultDataList(List<ResultData> resultDataList) {
		this.resultDataList = resultDataList;
	}

	public List<String> getResultIdList() {
		return resultIdList;
	}

	public void setResultIdList(List<String> resultIdList) {
		this.resultIdList = resultIdList;
	}
}
