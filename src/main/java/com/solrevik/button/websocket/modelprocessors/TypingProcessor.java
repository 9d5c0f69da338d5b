/*
 * Records that a user is typing in a conversation by storing a message of type TYPE_TYPING. It
 * needs a conversation known by chat_id and a sender known by from, and returns silently if either
 * is missing. If a typing message already exists for that user and conversation, nothing is
 * changed.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.websocket.events.ButtonEvent;

import java.util.Date;
import java.util.UUID;

public class TypingProcessor implements Processor {

    /**
     * Added to ts before it becomes a Date in milliseconds, so the stored date lands 31,536,000 ms
     * (about 8.8 hours) after ts.
     */
    public static final int DATE_ADDER_FOR_TYPING = 31536000;

    @Override
    public void process(Context context, ButtonEvent currentEvent, JsonNode node, Object... params) {
        if (currentEvent == null || node == null) {
            return;
        }

        ConversationItem conversationItem = null;
        JsonNode path = node.path("chat_id");
        if (path.isTextual()) {
            String chatId = path.asText();
            conversationItem = ConversationRepository.getConversationItemForExtId(context, chatId);
        }

        if (conversationItem == null) {
            return;
        }

        long ts;
        JsonNode pathTs = node.path("ts");
        if(pathTs.canConvertToLong()){
            ts = pathTs.longValue();
        } else {
            ts = Utils.currentServerTime(context);
        }

        JsonNode from = node.path("from");
        if (!from.isTextual()) {
            return;
        }

        String fromSeq = from.asText();

        UserItem userItem = UserItemRepository.getUserItemForSeq(context, fromSeq);
        if (userItem == null) {
            return;
        }

        // Only a missing typing message is created; an existing one keeps its first date, so
        // repeated typing events do not move it.
        MessageItem messageItem = MessageItemRepository
                .getTypingMessageForUserAndConversation(context, userItem.getId(), conversationItem.getId());
        if (messageItem == null) {
            messageItem = new MessageItem();
            messageItem.setType(MessageItem.TYPE_TYPING);
            // The external id is a random UUID because the node carries no message id for typing.
            messageItem.setExtMessageId(UUID.randomUUID().toString());
            messageItem.setState(MessageItem.READ);

            messageItem.setSenderUserId(userItem.getId());
            messageItem.setConversationId(conversationItem.getId());

            ts += DATE_ADDER_FOR_TYPING;

            messageItem.setDate(new Date(ts));
            if (messageItem.getId() == null) {
                MessageItemRepository.insertWithEvent(context, messageItem);
            } else {
                MessageItemRepository.updateWithEvent(context, messageItem);
            }
        }
    }
}
