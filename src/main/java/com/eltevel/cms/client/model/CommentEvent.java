/*
 * Serializable pair of a title and a URL, both strings with plain accessors and no checks on
 * format or null.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class CommentEvent implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private String	title;
	private String	url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
