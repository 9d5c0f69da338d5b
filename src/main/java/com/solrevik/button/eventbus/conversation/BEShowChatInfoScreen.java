package com.solrevik.button.eventbus.conversation;

/**
 * Event is used to show chat info
 */
public class BEShowChatInfoScreen {
    /**
     * The id is a primitive long, so it is never null, and it is passed through as given.
     */
    private final long id;

    public BEShowChatInfoScreen(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
