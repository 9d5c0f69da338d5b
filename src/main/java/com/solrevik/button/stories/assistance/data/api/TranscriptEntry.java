/*
 * Immutable value built by TranscriptEntryTypeAdapter from the server's array form. Any field may
 * be null, because the adapter passes null for missing elements and for event or party names it
 * does not recognise.
 */
package com.solrevik.button.stories.assistance.data.api;

/**
 * One entry of the support chat transcript: what happened, who did it and the text.
 */
public class TranscriptEntry {

    private final ChatEvent chatEvent;
    private final String nickname;
    private final String text;
    private final ChatPartyType chatPartyType;

    public TranscriptEntry(ChatEvent chatEvent, String nickname, String text, ChatPartyType chatPartyType) {
        this.chatEvent = chatEvent;
        this.nickname = nickname;
        this.text = text;
        this.chatPartyType = chatPartyType;
    }

    public ChatEvent getChatEvent() {
        return chatEvent;
    }

    public String getNickname() {
        return nickname;
    }

    public String getText() {
        return text;
    }

    public ChatPartyType getChatPartyType() {
        return chatPartyType;
    }

    /**
     * Prints the four fields in constructor order, with a null field shown as "null".
     */
    @Override
    public String toString() {
        return "TranscriptEntry[" + chatEvent + ", " + nickname + ", " + text + ", " + chatPartyType + "]";
    }
}
