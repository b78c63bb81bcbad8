/*
 * Serializable bean for a named tag tied to a channel id, with an int type; all fields use plain
 * accessors, and the ints read 0 when unset.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class RecommendTag implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int	channelId;
	private int	type;
	private String	name;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
