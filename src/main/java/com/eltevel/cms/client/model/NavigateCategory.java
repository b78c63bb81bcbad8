/*
 * Groups two lists of Category objects for a header title: a first level and a second level. The
 * lists are stored as given and may be null until set.
 */
package com.eltevel.cms.client.model;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 头Title对应的虚拟Category
 *
 */
public class NavigateCategory {
	private List<Category>	firstCategorys;

	private List<Category>	secondCategorys;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public List<Category> getFirstCategorys() {
		return firstCategorys;
	}

	public void setFirstCategorys(List<Category> firstCategorys) {
		this.firstCategorys = firstCategorys;
	}

	public List<Category> getSecondCategorys() {
		return secondCategorys;
	}

	public void setSecondCategorys(List<Category> secondCategorys) {
		this.secondCategorys = secondCategorys;
	}

}
