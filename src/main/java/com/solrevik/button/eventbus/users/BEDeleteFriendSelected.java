/*
 * Event carrying the long id of the friend selected for deletion.
 */
package com.solrevik.button.eventbus.users;

public class BEDeleteFriendSelected {
    private final long id;

    public BEDeleteFriendSelected(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
