/*
 * Holds a single immutable initialEvents flag, set at construction and read through
 * isInitialEvents; it has no other state.
 */
package com.solrevik.button.eventbus.common;

public class BEEventsEnded {

    private final boolean initialEvents;

    public BEEventsEnded(boolean initialEvents) {
        this.initialEvents = initialEvents;
    }

    public boolean isInitialEvents() {
        return initialEvents;
    }
}
