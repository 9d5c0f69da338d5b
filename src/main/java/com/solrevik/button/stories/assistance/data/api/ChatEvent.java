package com.solrevik.button.stories.assistance.data.api;

/**
 * Kind of a support chat transcript entry, read from the entry's event name (e.g. "Message.Text").
 */
public enum ChatEvent {
    MESSAGE("Message.Text"),
    PARTY_JOINED("Notice.Joined"),
    PARTY_LEFT("Notice.Left"),
    TYPING_STARTED("Notice.TypingStarted"),
    TYPING_STOPPED("Notice.TypingStopped");

    private final String eventName;

    ChatEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * @return the event for the transcript's event name, null for a name this app does not handle.
     */
    public static ChatEvent fromEventName(String eventName) {
        for (ChatEvent chatEvent : values()) {
            if (chatEvent.eventName.equals(eventName)) {
                return chatEvent;
            }
        }
        return null;
    }
}
