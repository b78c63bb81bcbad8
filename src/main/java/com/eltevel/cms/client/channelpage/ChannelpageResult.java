/*
 * Holds a channel page result as a list of WordLink items, with a plain getter and setter that
 * store the list reference as given.
 */
package com.eltevel.cms.client.channelpage;

import com.eltevel.cms.client.model.WordLink;
import com.eltevel.utils.lang.BaseObject;

import java.util.List;

public class ChannelpageResult extends BaseObject<ChannelpageResult> {
	private static final long serialVersionUID = 1L;

	private List<WordLink> wordLinkList; 
	
	public List<WordLink> getWordLinkList() {
		return wordLinkList;
	}

	public void setWordLinkList(List<WordLink> wordLinkList) {
		this.wordLinkList = wordLinkList;
	}

}
