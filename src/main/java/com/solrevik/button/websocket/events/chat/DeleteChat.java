/*
 * Builds an event that deletes one chat, putting its id under "chat_id" beside a header made from
 * TYPE and the button id. build returns null when no id was set. buildEmpty always returns an
 * event with an empty payload.
 */
package com.solrevik.button.websocket.events.chat;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class DeleteChat extends ButtonEvent {

    private static final int TYPE = 50;

    private DeleteChat(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String extChatId;

        /**
         * The id is stored as extChatId and only a null check guards it, so an empty string is
         * still sent.
         */
        public Builder withChatId(String chatId) {
            this.extChatId = chatId;
            return this;
        }

        public DeleteChat buildEmpty(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            return new DeleteChat(header, messageBox);
        }

        public DeleteChat build(int buttonId) {

            // The header is built before the check and is dropped if the result stays null.
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            DeleteChat result = null;
            if (extChatId != null) {
                messageBox.put("chat_id", extChatId);

                result = new DeleteChat(header, messageBox);
            }

            return result;
        }
    }
    //endregion
}
