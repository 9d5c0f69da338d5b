/*
 * Builds a chat-update event. The Builder collects an external chat id plus an optional name and
 * avatar details. build(seqNo) writes whichever of these are set into a JSON body under a
 * generated header, and the getters let callers read back the values they stored.
 */
package com.solrevik.button.websocket.events.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

/**
 * Event that contains chat parameter values.
 */
public class SetChat extends ButtonEvent {
    /**
     * Event type code, shared by the superclass call and every generated header.
     */
    private static final int TYPE = 6;

    private SetChat(@NonNull ObjectNode header, @NonNull ObjectNode message) {
        super(header, message, TYPE);
    }

    public static class Builder {
        private String extChatId;
        private String name;
        private String avatarId;
        private String avatarBucket;

        public Builder withChatId(String extChatId) {
            this.extChatId = extChatId;
            return this;
        }

        public Builder withChatName(@Nullable String name) {
            this.name = name;
            return this;
        }

        public Builder withAvatarId(@Nullable String avatarId) {
            this.avatarId = avatarId;
            return this;
        }

        public Builder withAvatarBucket(@Nullable String avatarBucket) {
            this.avatarBucket = avatarBucket;
            return this;
        }

        /**
         * Ignores all builder fields and returns a generated header with an empty body.
         */
        public SetChat buildEmpty(int seqNo) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seqNo);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            return new SetChat(header, body);
        }

        /**
         * Only chat_id is required, and it is checked for null only, so an empty id still yields
         * an event. Without it the header is generated but discarded and null is returned.
         */
        public SetChat build(int seqNo) {
            SetChat setChat = null;
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seqNo);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            if (extChatId != null) {
                body.put("chat_id", extChatId);
                // Optional keys are left out when null, so the body carries only the fields the
                // caller set.
                if (name != null) {
                    body.put("chat_name", name);
                }
                if (avatarId != null) {
                    body.put("avatar_id", avatarId);
                }
                if (avatarBucket != null) {
                    body.put("avatar_bucket", avatarBucket);
                }
                setChat = new SetChat(header, body);
            }

            return setChat;
        }

        public String getAvatarId() {
            return avatarId;
        }

        public String getBucket() { return avatarBucket; }

        public String getName() {
            return name;
        }
    }
}
