package com.solrevik.button.stories.assistance.data.api;

/**
 * State of the support chat interaction as the chat server reports it in "chatIxnState".
 */
public enum ChatState {
    CONNECTED,
    DISCONNECTED,
    TRANSCRIPT
}
