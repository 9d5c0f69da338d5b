/*
 * Holds an answer row's own id and the id of its parent feed item, both as boxed Longs, so either
 * may be null, for example before the row is inserted.
 */
package com.solrevik.button.db.model;

/**
 * One answer of a FeedItem, linked through feedItemId.
 */
public class FeedAnswerItem {

    private Long id;
    private Long feedItemId;

    public FeedAnswerItem() {
    }

    public FeedAnswerItem(Long id) {
        this.id = id;
    }

    public FeedAnswerItem(Long id, Long feedItemId) {
        this.id = id;
        this.feedItemId = feedItemId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFeedItemId() {
        return feedItemId;
    }

    public void setFeedItemId(Long feedItemId) {
        this.feedItemId = feedItemId;
    }

    @Override
    public String toString() {
        // Prints both ids in order, e.g. id 5 of feed item 2 gives "FeedAnswerItem[5, 2]", and a
        // null id prints as null.
        return "FeedAnswerItem[" + id + ", " + feedItemId + "]";
    }
}
