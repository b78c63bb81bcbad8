/*
 * Serializable bean for one channel category, with a parent id, a relate id, ordering, status and
 * select-type ints, and a visit URL. toString works by reflection, so it prints every field,
 * including any added later, without changes here.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One category of a channel. relateId is non-zero when its options come from a resource category.
 */
public class Category implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	id;
	private String	name;
	private int	channelId;
	/**
	 * The parent category's id; it reads 0 when never set.
	 */
	private int	parentId;
	private int	relateId;
	/**
	 * Sort position within the listing; it reads 0 when unset.
	 */
	private int	indexPosition;
	/**
	 * Status as a plain int, with no allowed values enforced here.
	 */
	private int	status;
	private int	selectType;
	private String	visitUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getRelateId() {
		return relateId;
	}

	public void setRelateId(int relateId) {
		this.relateId = relateId;
	}

	public int getIndexPosition() {
		return indexPosition;
	}

	public void setIndexPosition(int indexPosition) {
		this.indexPosition = indexPosition;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public String getVisitUrl() {
		return visitUrl;
	}

	public void setVisitUrl(String visitUrl) {
		this.visitUrl = visitUrl;
	}

	@Override
	public String toString() {
		// The commons-lang reflection builder prints the class name, the identity hash and a
		// name=value pair for each field.
		return ToStringBuilder.reflectionToString(this);
	}

}
