/*
 * Builds an event that sets or clears muting for a chat. The builder takes a chat id, a mute flag
 * and an optional mute_exp value. build writes them to the payload beside a header made from TYPE
 * and the button id, and buildEmpty sends the header with an empty payload.
 */
package com.solrevik.button.websocket.events.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class MuteChat extends ButtonEvent {

    private static final int TYPE = 33;

    private MuteChat(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String chatId;
        /**
         * Boxed types let null mean "not set". mute must be set for build to succeed, while a null
         * muteExp just leaves "mute_exp" out of the payload.
         */
        private Boolean mute;
        private Integer muteExp;

        public Builder withChatId(String chatId) {
            this.chatId = chatId;
            return this;
        }

        public Builder withMute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder withMuteExp(Integer muteExp) {
            this.muteExp = muteExp;
            return this;
        }

        @Nullable
        public MuteChat build(int buttonId) {

            MuteChat result = null;

            // Returns null when the chat id is null or empty or when the flag is unset. false is a
            // valid flag and still builds an event.
            if(!TextUtils.isEmpty(chatId) && mute != null) {

                ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

                ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

                messageBox.put("chat_id", chatId);

                messageBox.put("mute", mute);
                if(muteExp != null) {
                    messageBox.put("mute_exp", muteExp);
                }

                result = new MuteChat(header, messageBox);
            }

            return result;
        }

        public ButtonEvent buildEmpty(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            return new MuteChat(header, messageBox);
        }
    }
    //endregion
}
