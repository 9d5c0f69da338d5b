/*
 * Standalone event object that carries one primitive long id and nothing else.
 */
package com.solrevik.button.database;

public class BEMediaItemUpdated {

    private long id;

    public BEMediaItemUpdated(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

}
