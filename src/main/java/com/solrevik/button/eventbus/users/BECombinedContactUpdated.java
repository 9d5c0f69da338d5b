/*
 * Event carrying the long id of a combined contact that was updated.
 */
package com.solrevik.button.eventbus.users;

public class BECombinedContactUpdated {

    private final long id;

    public BECombinedContactUpdated(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
