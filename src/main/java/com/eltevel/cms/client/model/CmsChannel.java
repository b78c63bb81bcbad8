/*
 * Describes one CMS channel: its id, its name, its site URL and the template and static file names
 * used for it. Apart from the accessors, it derives a subdomain label from the site URL.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CmsChannel
 *
 *
 */
public class CmsChannel implements Serializable {
	private static final long	serialVersionUID	= -391835018069920132L;

	private int					channelId;
	private String				name;
	private String				siteUrl;
	private String				vmFile;
	private String				staticFile;

	public String getDomain() {
		Pattern p = Pattern.compile("http://([^/]+)\\.eltevel\\.com/[^\\?]*");
		String su = getSiteUrl();
		if (StringUtils.isNotBlank(su)) {
			Matcher m = p.matcher(getSiteUrl());
			if (m.find()) {
				return m.group(1);
			}
		}
		// A blank or non-matching URL gives an empty string, never null.
		return "";
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getVmFile() {
		return vmFile;
	}

	public void setVmFile(String vmFile) {
		this.vmFile = vmFile;
	}

	public String getStaticFile() {
		return staticFile;
	}

	public void setStaticFile(String staticFile) {
		this.staticFile = staticFile;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
