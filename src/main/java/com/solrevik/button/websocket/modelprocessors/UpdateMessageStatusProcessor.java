/*
 * Applies a status from an incoming node to a stored message found by its external msg_id: "r"
 * marks it READ and "d" marks it DELIVERED. When the message becomes READ, the conversation's
 * unread count is recounted for the main user and saved with an event. A missing or non-text
 * field, an unknown message or an unknown status ends processing with no change.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;

class UpdateMessageStatusProcessor implements Processor {
    @Override
    public void process(Context appContext, ButtonEvent currentEvent, JsonNode node, Object... params) {
        if(currentEvent == null || node == null){
            return;
        }

        JsonNode pathMsgId = node.path("msg_id");
        if(pathMsgId.isMissingNode()){
            return;
        }

        if(!pathMsgId.isTextual()){
            return;
        }

        JsonNode pathStatus = node.path("status");
        if(pathStatus.isMissingNode()){
            return;
        }

        if(!pathStatus.isTextual()){
            return;
        }

        String msgId = pathMsgId.asText();

        MessageItem message = MessageItemRepository.getMessageItemWithExtId(appContext, msgId);
        if(message == null){
            return;
        }

        String status = pathStatus.asText();

        boolean needUpdate = false;

        // Matching ignores case, so "R" and "D" work too; any other status leaves needUpdate false
        // and nothing is written.
        if("r".equalsIgnoreCase(status)){
            message.setState(MessageItem.READ);
            needUpdate = true;
        } else if("d".equalsIgnoreCase(status)){
            // Delivered never replaces READ or MARKED_AS_READ, so a "d" arriving after an "r"
            // keeps the message read.
            if(Values.notEqual(message.getState(), MessageItem.READ)
                    && Values.notEqual(message.getState(), MessageItem.MARKED_AS_READ)) {
                message.setState(MessageItem.DELIVERED);
                needUpdate = true;
            }
        }

        if(needUpdate){
            MessageItemRepository.updateWithEvent(appContext, message);

            // READ is set without checking the old state, so an "r" on an already read message
            // still saves it and recounts.
            if(Values.equal(message.getState(), MessageItem.READ)) {
                Long conversationId = message.getConversationId();
                // The unread count is recounted from stored messages rather than decremented, so
                // repeated receipts give the same value; a null or non-positive conversation id
                // skips the recount.
                if(conversationId != null && conversationId > 0L){
                    UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
                    if(mainUserItem != null){
                        int unreadMessages = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, mainUserItem.getId(), conversationId);

                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                        if(conversationItem != null){
                            conversationItem.setUnreadMessages(unreadMessages);
                            ConversationRepository.updateWithEvent(appContext, conversationItem);
                        }
                    }
                }
            }
        }
    }
}
