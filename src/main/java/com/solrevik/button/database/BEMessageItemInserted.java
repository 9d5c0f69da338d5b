/*
 * ModelItemEvent subtype carrying one primitive long id, set once at construction.
 */
package com.solrevik.button.database;

public class BEMessageItemInserted extends ModelItemEvent {

    private long id;

    public BEMessageItemInserted(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

}
