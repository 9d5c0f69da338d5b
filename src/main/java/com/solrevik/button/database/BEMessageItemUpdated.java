/*
 * ModelItemEvent subtype carrying one primitive long id, set once at construction.
 */
package com.solrevik.button.database;

public class BEMessageItemUpdated extends ModelItemEvent {

    private long id;

    public BEMessageItemUpdated(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

}
