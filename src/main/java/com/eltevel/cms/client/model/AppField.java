/*
 * Serializable bean that holds an app field's numeric id, its varName and its validType string,
 * each with a plain getter and setter.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class AppField implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	id;
	private String	varName;
	/**
	 * Kept as free text; nothing here limits which values it may take.
	 */
	private String	validType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public String getValidType() {
		return validType;
	}

	public void setValidType(String validType) {
		this.validType = validType;
	}

}
