/*
 * Reply holder for center calls, built on BaseObject with itself as the type argument. The fields
 * are independent: none is derived from another, and each has a plain getter and setter. The
 * setters store the passed lists, sets and maps by reference, so later changes made by the caller
 * show through the getters. A null or 0 can therefore mean either an empty answer or a field the
 * call does not use.
 */
package com.eltevel.cms.client.center;

import com.eltevel.cms.client.model.CmsChannel;
import com.eltevel.cms.client.model.FunctionItem;
import com.eltevel.cms.client.model.MailInfo;
import com.eltevel.cms.client.model.OperateLog;
import com.eltevel.cms.client.model.UploadPicInfo;
import com.eltevel.cms.client.model.User;
import com.eltevel.utils.lang.BaseObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 中心接口返回结果对象. Each call fills only what it needs; the rest stay null or 0.
 */
public class CenterResult extends BaseObject<CenterResult> {
	private static final long	serialVersionUID	= 1L;

	/**
	 * A plain list of Integer values, boxed, so it can hold null elements.
	 */
	private List<Integer>	intList;
	private List<String>	userNameList;
	private List<String>	codeList;
	private FunctionItem	functionItem;
	/**
	 * A single string value, for calls whose answer is one datum.
	 */
	private String	dataValue;
	private User	user;
	/**
	 * A set of group names, so each name appears at most once; it has the same shape as
	 * User.getGroups.
	 */
	private Set<String>	groups;
	/**
	 * CmsChannel objects keyed by an Integer.
	 */
	private Map<Integer, CmsChannel>	cmsChannelMap;
	/**
	 * This field is primitive, so unlike the others it is never null and reads 0 when no call sets
	 * it.
	 */
	private int	count;
	private List<OperateLog>	operateLogList;
	/**
	 * Upload picture info, held as one object rather than a list.
	 */
	private UploadPicInfo	uploadPicInfo;
	private MailInfo	mailInfo;

	public List<Integer> getIntList() {
		return intList;
	}

	public void setIntList(List<Integer> intList) {
		this.intList = intList;
	}

	public List<String> getUserNameList() {
		return userNameList;
	}

	public void setUserNameList(List<String> userNameList) {
		this.userNameList = userNameList;
	}

	public List<String> getCodeList() {
		return codeList;
	}

	public void setCodeList(List<String> codeList) {
		this.codeList = codeList;
	}

	public FunctionItem getFunctionItem() {
		return functionItem;
	}

	public void setFunctionItem(FunctionItem functionItem) {
		this.functionItem = functionItem;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Set<String> getGroups() {
		return groups;
	}

	public void setGroups(Set<String> groups) {
		this.groups = groups;
	}

	public Map<Integer, CmsChannel> getCmsChannelMap() {
		return cmsChannelMap;
	}

	public void setCmsChannelMap(Map<Integer, CmsChannel> cmsChannelMap) {
		this.cmsChannelMap = cmsChannelMap;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<OperateLog> getOperateLogList() {
		return operateLogList;
	}

	public void setOperateLogList(List<OperateLog> operateLogList) {
		this.operateLogList = operateLogList;
	}

	public UploadPicInfo getUploadPicInfo() {
		return uploadPicInfo;
	}

	public void setUploadPicInfo(UploadPicInfo uploadPicInfo) {
		this.uploadPicInfo = uploadPicInfo;
	}

	public MailInfo getMailInfo() {
		return mailInfo;
	}

	public void setMailInfo(MailInfo mailInfo) {
		this.mailInfo = mailInfo;
	}

}
