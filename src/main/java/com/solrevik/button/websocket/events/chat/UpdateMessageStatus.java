package com.solrevik.button.websocket.events.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;
import com.jaldatro.common.timber.Timber;

/**
 * Event that contains status of a message.
 */
public class UpdateMessageStatus extends ButtonEvent {
    private static final int TYPE = 9;

    private UpdateMessageStatus(@NonNull ObjectNode header, @NonNull ObjectNode message) {
        super(header, message, TYPE);
    }

    public static class Builder {
        private String msgId;
        private String authorSeq;
        /**
         * This status is used when withStatus is never called. withStatus(null) replaces it, and
         * the null is then put into the body.
         */
        private String status = "d";

        public Builder withMessageId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder withStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Sets status author sequence, if any.
         * @param authorSeq author sequence, if any, null otherwise.
         * @return builder instance
         */
        public Builder withAuthorSeq(@Nullable String authorSeq){
            this.authorSeq = authorSeq;
            return this;
        }

        /**
         * Builds an 'empty' event template.
         * @param seqNo request id of the event
         * @return {@link UpdateMessageStatus} event instance
         */
        public UpdateMessageStatus buildEmpty(int seqNo) {
            // None of the builder fields are used here.
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seqNo);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            return new UpdateMessageStatus(header, body);
        }

        /**
         * Builds an 'status update' event.
         * @param seqNo request id of the event
         * @return {@link UpdateMessageStatus} event instance
         */
        @SuppressWarnings("ConstantConditions")
        public UpdateMessageStatus build(int seqNo) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seqNo);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            body.put("msg_id", msgId);
            body.put("status", status);
            // A missing author leaves the field out and only logs a warning; the event is still
            // built.
            if(authorSeq != null) {
                body.put("author", authorSeq);
            } else {
                Timber.w("No author for %s", msgId);
            }
            return new UpdateMessageStatus(header, body);
        }
    }
}
