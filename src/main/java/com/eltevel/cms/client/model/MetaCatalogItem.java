/*
 * Serializable bean for one named catalog entry with an int id and a second int, cid; both read 0
 * when unset.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class MetaCatalogItem implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	id;
	private int	cid;
	private String	name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
