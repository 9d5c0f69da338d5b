package com.solrevik.button.stories.assistance.data.api;

import java.util.List;

/**
 * Answer of the support chat server to a chat request (start, refresh, typing), also carried in
 * CometD notifications.
 */
public class ChatResponse {

    private ChatState chatIxnState;
    private int transcriptPosition;
    private List<TranscriptEntry> transcriptToShow;
    private String startedAt;

    public ChatState getChatIxnState() {
        return chatIxnState;
    }

    public int getTranscriptPosition() {
        return transcriptPosition;
    }

    public List<TranscriptEntry> getTranscriptToShow() {
        return transcriptToShow;
    }

    public String getStartedAt() {
        return startedAt;
    }

    @Override
    public String toString() {
        return "ChatResponse[chatIxnState=" + chatIxnState + ", transcriptPosition=" + transcriptPosition
                + ", transcriptToShow=" + transcriptToShow + ", startedAt=" + startedAt + "]";
    }
}
