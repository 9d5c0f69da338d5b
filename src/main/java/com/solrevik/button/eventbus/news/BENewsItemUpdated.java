package com.solrevik.button.eventbus.news;

/**
 * This event informs that a news item has been updated
 */

public class BENewsItemUpdated {
    /**
     * The field is public and non-final, so subscribers can read or overwrite it directly.
     */
    public long id;

    public BENewsItemUpdated(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
