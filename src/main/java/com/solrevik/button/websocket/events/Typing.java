/*
 * Builds the type 30 websocket event announcing that a user is typing in a conversation. The
 * Builder reduces user objects to their seq strings, and build(seq) combines them with the
 * conversation id into a body holding chat_id, from and a to array. build returns null instead of
 * an event when any required part is missing, while buildEmpty always gives a header with an empty
 * body.
 */
package com.solrevik.button.websocket.events;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.model.UserItem;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

public class Typing extends ButtonEvent {

    private static final int TYPE = 30;

    public Typing(ObjectNode header, ObjectNode body) {
        super(header, body, TYPE);
    }

    public static class Builder {
        private String fromUserSeq;
        private List<String> toUsersSeq;
        private String conversationItemExtId;

        public Builder withFromUser(UserItem userItem) {
            if (userItem == null) {
                this.fromUserSeq = null;
            } else {
                this.fromUserSeq = userItem.getSeq();
            }
            return this;
        }

        /**
         * Null entries are skipped, so a list holding only nulls ends up empty and later makes
         * build return null; a null list clears any earlier recipients.
         */
        public Builder withToUsers(List<UserItem> toUsers) {
            if (toUsers == null) {
                this.toUsersSeq = null;
            } else {
                this.toUsersSeq = new ArrayList<>();
                for (UserItem userItem : toUsers) {
                    if (userItem != null) {
                        this.toUsersSeq.add(userItem.getSeq());
                    }
                }
            }
            return this;
        }

        public Builder withConversationExtId(String conversationItemExtId) {
            this.conversationItemExtId = conversationItemExtId;
            return this;
        }

        public Typing buildEmpty(int seq) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seq);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            return new Typing(header, body);
        }

        /**
         * Returns null and logs the values when the sender seq is null or empty, the recipient
         * list is null or empty, or the conversation id is null; an empty conversation id string
         * still passes.
         */
        @Nullable
        public Typing build(int seq) {
            if (TextUtils.isEmpty(fromUserSeq)
                    || toUsersSeq == null
                    || toUsersSeq.size() == 0
                    || conversationItemExtId == null) {
                Timber.d("Typing some missed: " + fromUserSeq + ", " + toUsersSeq + ", " + conversationItemExtId);
                return null;
            }
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seq);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            body.put("chat_id", conversationItemExtId);
            body.put("from", fromUserSeq);

            ArrayNode toArray = new ArrayNode(JsonNodeFactory.instance);
            // Recipients are copied in list order, duplicates included.
            for (String toUserSeq : toUsersSeq) {
                toArray.add(toUserSeq);
            }
            body.set("to", toArray);

            return new Typing(header, body);
        }
    }
}
