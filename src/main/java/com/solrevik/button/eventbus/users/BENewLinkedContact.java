/*
 * Event carrying the internal long id of a newly linked contact, read through getInternalId.
 */
package com.solrevik.button.eventbus.users;

public class BENewLinkedContact {

    private final long internalId;

    public BENewLinkedContact(long internalId) {
        this.internalId = internalId;
    }

    public long getInternalId() {
        return internalId;
    }
}
