package com.solrevik.button.eventbus.conversation;

/**
 * Event is used to show group info
 */
public class BEShowGroupInfoScreen {
    /**
     * The id is a primitive long, so subscribers never see null; no range check.
     */
    private final long id;

    public BEShowGroupInfoScreen(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
