package com.solrevik.button.stories.assistance.data.api;

/**
 * Who wrote a support chat transcript entry: the app's user (CLIENT), an agent or an external party.
 */
public enum ChatPartyType {
    CLIENT,
    AGENT,
    EXTERNAL
}
