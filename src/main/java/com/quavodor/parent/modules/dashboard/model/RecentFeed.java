/*
 * Holds a list of feed entries as a BaseModel, so a ParseListener can return it through
 * ApiCallManager's success callback.
 */
package com.quavodor.parent.modules.dashboard.model;

import java.io.Serializable;
import java.util.List;

/**
 * The Class RecentFeed.
 */
public class RecentFeed extends BaseModel implements Serializable{

	
	/** The feed list. */
	private List<RecentFeedEntity> feedList;


	public List<RecentFeedEntity> getFeedList() {
		return feedList;
	}

	public void setFeedList(List<RecentFeedEntity> feedList) {
		this.feedList = feedList;
	}
	
	
	
}
