/*
 * Serializable bean that ties one data row id and one field id to that field's value, kept as text
 * whatever kind of value the field holds.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

/**
 * The value of one field in one app data row.
 */
public class AppDataContent implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	dataId;
	private int	fieldId;
	/**
	 * Stored as a string; any conversion to a number or a date is left to the reader.
	 */
	private String	data;

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
