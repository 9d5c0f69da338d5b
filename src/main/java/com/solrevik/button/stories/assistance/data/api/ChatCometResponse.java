package com.solrevik.button.stories.assistance.data.api;

/**
 * A CometD message of the support chat channel: its data holds the chat server's response.
 */
public class ChatCometResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ChatResponse message;

        public ChatResponse getMessage() {
            return message;
        }
    }
}
