/*
 * Event carrying one boolean, fixed at construction and read through isAdded.
 */
package com.solrevik.button.eventbus.users;

public class BEAssistanceChanged {

    private final boolean added;

    public BEAssistanceChanged(boolean added) {
        this.added = added;
    }

    public boolean isAdded() {
        return added;
    }
}
