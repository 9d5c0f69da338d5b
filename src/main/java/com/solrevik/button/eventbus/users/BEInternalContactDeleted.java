/*
 * Event carrying the long id of an internal contact that was deleted.
 */
package com.solrevik.button.eventbus.users;

public class BEInternalContactDeleted {

    private final long id;

    public BEInternalContactDeleted(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

}
