package com.solrevik.button.stories.assistance.data.api;

/**
 * The JSON a support chat push carries: the text to notify with.
 */
public class GcmChatMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}
