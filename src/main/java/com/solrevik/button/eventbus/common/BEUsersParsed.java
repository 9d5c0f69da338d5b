/*
 * Holds one final initialEvents flag, set at construction and read through isInitialEvents.
 */
package com.solrevik.button.eventbus.common;

public class BEUsersParsed {

    private final boolean initialEvents;

    public BEUsersParsed(boolean initialEvents) {
        this.initialEvents = initialEvents;
    }

    public boolean isInitialEvents() {
        return initialEvents;
    }
}
