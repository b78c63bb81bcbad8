/*
 * Builds the request parameters for an S3 search: paging, ordering, a time range, query and search
 * type strings, and one QueryCondition holding the filters. Callers set the fields, may clone the
 * expression to vary a copy, then call toJsonObject to get the request body with null entries
 * dropped.
 */
package com.eltevel.cms.client.model.s3;

import com.eltevel.utils.json.JsonTool;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 抽象S3搜索请求参数类
 */
public class S3Expression implements Cloneable {
	private String queryType;
	private String searchType;

	private int pageSize;
	private int pageNo;

	private String orderByField;
	private String orderByType;
	private String timeRange;
	private QueryCondition queryCondition;

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getOrderByField() {
		return orderByField;
	}

	public void setOrderByField(String orderByField) {
		this.orderByField = orderByField;
	}

	public String getOrderByType() {
		return orderByType;
	}

	public void setOrderByType(String orderByType) {
		this.orderByType = orderByType;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public QueryCondition getQueryCondition() {
		return queryCondition;
	}

	public void setQueryCondition(QueryCondition queryCondition) {
		this.queryCondition = queryCondition;
	}

	@Override
	public Object clone() {
		// super.clone is Object's field-by-field copy, so the clone shares the same QueryCondition
		// instance and setting a filter on one changes both. Because the class implements
		// Cloneable, the catch branch does not run in practice, and only that branch would return
		// null.
		S3Expression o = null;
		try {
			o = (S3Expression) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public JSONObject toJsonObject() {
		// The object is written to JSON with JsonTool and read back as a HashMap so that entries
		// can be removed by key before the final JSON is built.
		@SuppressWarnings("unchecked")
		Map<String, Object> s3Map = (Map<String, Object>) JsonTool.readValue(
				JsonTool.writeValueAsString(this), HashMap.class);

		// remove keys with null values
		String[] s3MapKeySet = s3Map.keySet().toArray(new String[] {});
		for (String k : s3MapKeySet) {
			if (s3Map.get(k) == null) {
				s3Map.remove(k);
			}
		}

		// get queryCondition
		@SuppressWarnings("unchecked")
		Map<String, Object> queryConditionMap = (Map<String, Object>) s3Map
				.get("queryCondition");

		// remove keys with null values
		if (queryConditionMap != null) {
			// Only this one nested level is cleaned; null entries deeper down or inside arrays
			// pass through. pageSize and pageNo are ints, so a 0 there is never removed.
			String[] queryConditionMapKeySet = queryConditionMap.keySet().toArray(
					new String[] {});
			for (String k : queryConditionMapKeySet) {
				if (queryConditionMap.get(k) == null) {
					queryConditionMap.remove(k);
				}
			}
			s3Map.put("queryCondition", queryConditionMap);
		}

		String json = JsonTool.writeValueAsString(s3Map);

		// The cleaned map is serialized once more and parsed by json-simple's JSONValue into the
		// JSONObject that is returned.
		return (JSONObject) JSONValue.parse(json);
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
