/*
 * Serializable record of one operation: the app, the operator, the action, the client IP, a memo,
 * extra parameters packed into one string, and the time as text. CenterResult carries a list of
 * these.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class OperateLog implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private String	appName;
	private String	operator;
	private String	action;
	/**
	 * The IP is kept as text, so both IPv4 and IPv6 forms fit without conversion.
	 */
	private String	ip;
	private String	memo;
	/**
	 * The extra parameters are a single string; their inner format is not fixed here.
	 */
	private String	extendParams;
	private String	addTimeStr;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getExtendParams() {
		return extendParams;
	}

	public void setExtendParams(String extendParams) {
		this.extendParams = extendParams;
	}

	public String getAddTimeStr() {
		return addTimeStr;
	}

	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}

}
