/*
 * Builds an event for leaving a chat, with "chat_id" and "user_id" in the payload beside a header
 * made from TYPE and the button id. buildEmpty makes the same event with an empty payload.
 */
package com.solrevik.button.websocket.events.chat;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class LeaveChat extends ButtonEvent {

    private static final int TYPE = 8;

    private LeaveChat(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String chatId;
        private String userId;

        public Builder withChatId(String chatId) {
            this.chatId = chatId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Never returns null despite the annotation. There are no checks, so an unset id is
         * written as a JSON null rather than left out.
         */
        @Nullable
        public LeaveChat build(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            messageBox.put("chat_id", chatId);
            messageBox.put("user_id", userId);

            return new LeaveChat(header, messageBox);
        }

        /**
         * Ignores any chat id or user id set on the builder.
         */
        public ButtonEvent buildEmpty(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            return new LeaveChat(header, messageBox);
        }
    }
    //endregion
}
