package com.quavodor.parent.dashboard.model;

import java.io.Serializable;
import java.util.List;

/**
 * Model holding a list of recent feed entries.
 * 
 * @see BaseModel
 * @see RecentFeedEntity
 */
public class RecentFeed extends BaseModel implements Serializable {

    /**
     * Has no default, so it is null until setFeedList is called.
     */
    private List<RecentFeedEntity> feedList;

    /**
     *
     * @return
     *     The feedList
     */
    public List<RecentFeedEntity> getFeedList() {
        return feedList;
    }

    /**
     *
     * @param feedList
     *     The feed_list
     */
    public void setFeedList(List<RecentFeedEntity> feedList) {
        this.feedList = feedList;
    }

}
