/*
 * Builds an event that adds users to a chat. The builder gathers a chat id and a list of user
 * seqs, taken either from UserItem objects or given directly, and build writes them into a payload
 * with "chat_id" and a "user_id" array. build returns null unless the chat id is non-empty and at
 * least one seq is present. buildEmpty skips those checks and sends only the header with an empty
 * payload.
 */
package com.solrevik.button.websocket.events.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

import java.util.ArrayList;
import java.util.List;

public class AddNewUsersToChat extends ButtonEvent {

    private static final int TYPE = 7;

    private AddNewUsersToChat(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String chatId;
        private List<String> toUsersSeq;

        public Builder withChatId(String chatId) {
            this.chatId = chatId;
            return this;
        }

        /**
         * Copies each user's seq into a new list, so later changes to the passed list do not
         * affect the builder. A null list clears any seqs set earlier. Each call replaces the
         * stored seqs rather than appending to them.
         */
        public Builder withToUsers(final List<UserItem> userItems) {
            if(userItems == null) {
                this.toUsersSeq = null;
            } else {
                this.toUsersSeq = new ArrayList<>();
                for(UserItem userItem : userItems) {
                    this.toUsersSeq.add(userItem.getSeq());
                }
            }
            return this;
        }

        /**
         * Follows the same copy-and-replace rule as withToUsers; whichever of the two is called
         * last wins.
         */
        public Builder withToUserSeqs(final List<String> userItemSeqs) {
            if(userItemSeqs == null) {
                this.toUsersSeq = null;
            } else {
                this.toUsersSeq = new ArrayList<>();
                for(String seq : userItemSeqs) {
                    this.toUsersSeq.add(seq);
                }
            }
            return this;
        }

        public AddNewUsersToChat buildEmpty(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            return new AddNewUsersToChat(header, messageBox);
        }

        @Nullable
        public AddNewUsersToChat build(int buttonId) {

            AddNewUsersToChat result = null;

            if(!TextUtils.isEmpty(chatId) && toUsersSeq != null && toUsersSeq.size() != 0) {

                ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

                ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

                messageBox.put("chat_id", chatId);

                ArrayNode usersIds = new ArrayNode(JsonNodeFactory.instance);
                // Seqs go into the array in the order they were added, and duplicates are not
                // removed.
                for(String seq : toUsersSeq) {
                    usersIds.add(seq);
                }
                messageBox.set("user_id", usersIds);


                result = new AddNewUsersToChat(header, messageBox);
            }

            return result;
        }
    }
    //endregion
}
