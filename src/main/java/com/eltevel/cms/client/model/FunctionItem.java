/*
 * Serializable bean for one function entry: a code and name, a description, a URL, a group name,
 * and int values for isRelative, status and position. toString prints every field by reflection,
 * so new fields appear in it automatically.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FunctionItem implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private String	code;
	private String	name;
	private String	description;
	private String	url;
	private String	functionGroup;
	/**
	 * An int rather than a boolean, reading 0 when unset; this class gives no meaning to other
	 * values.
	 */
	private int	isRelative;
	private int	status;
	/**
	 * Sort position, reading 0 when unset.
	 */
	private int	position;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFunctionGroup() {
		return functionGroup;
	}

	public void setFunctionGroup(String functionGroup) {
		this.functionGroup = functionGroup;
	}

	public int getIsRelative() {
		return isRelative;
	}

	public void setIsRelative(int isRelative) {
		this.isRelative = isRelative;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		// Uses the same reflection-based output as Category.toString.
		return ToStringBuilder.reflectionToString(this);
	}

}
