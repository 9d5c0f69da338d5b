/*
 * Event carrying the long id of a deleted news item.
 */
package com.solrevik.button.eventbus.news;

public class BENewsItemDeleted {
    public long id;

    public BENewsItemDeleted(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
