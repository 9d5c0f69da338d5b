/*
 * Deletes messages the main user sent once the server reports their removal. process wraps the
 * work in handleInTransaction. doProcess checks that "from" is the main user's seq. Then, for each
 * text id in "msg_ids", it finds the stored message, refreshes its conversation's last message if
 * this was that message, deletes the row and posts BEMessageItemDeleted.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.database.BEMessageItemDeleted;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.websocket.events.ButtonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The part of Message processor for message delete
 */

class DeleteMessageProcessor implements Processor {

    /**
     * Cached across calls on this instance: it is loaded on first use and kept once found, so
     * later events skip the lookup.
     */
    private UserItem mainUser;

    @Override
    public void process(final Context appContext, final ButtonEvent currentEvent, final JsonNode node, Object... params) {
        // The whole id loop for one event runs inside a single handleInTransaction call, not one
        // call per message.
        DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
            @Override
            public void run() {
                doProcess(appContext, currentEvent, node);
            }
        });
    }

    private void doProcess(Context appContext, ButtonEvent currentEvent, JsonNode node) {
        // A null event or node, or no main user yet, drops the event; mainUser stays null in that
        // case and the lookup is retried on the next event.
        if (currentEvent == null || node == null) return;

        if (mainUser == null) {
            mainUser = UserItemRepository.getMainUserItem(appContext);
        }
        if (mainUser == null) return;

        JsonNode from = node.path("from");
        if (from.isMissingNode() || !from.isTextual()) {
            //invalid object - from is absent
            return;
        }

        // Events whose sender is another user are ignored, so only the main user's own deletions
        // touch local rows.
        if (!mainUser.getSeq().equals(from.asText())) {
            //not our message
            return;
        }

        JsonNode msgIds = node.path("msg_ids");
        if (msgIds.isMissingNode() || !msgIds.isArray()) {
            //invalid object - msgIds
            return;
        }

        ArrayNode msgIdsArray = (ArrayNode) msgIds;
        int size = msgIdsArray.size();
        for (int i = 0; i < size; i++) {
            JsonNode msgIdNode = msgIdsArray.get(i);
            // Bad entries are skipped one at a time, so they do not stop the rest; for example
            // ["a1", 5, "b2"] processes a1 and b2.
            if (msgIdNode.isMissingNode() || !msgIdNode.isTextual()) {
                //invalid data - ext message id
                continue;
            }
            String extMessageId = msgIdNode.asText();

            MessageItem messageItem = MessageItemRepository.getMessageItemWithExtId(appContext, extMessageId);
            // A message with no conversation id is skipped entirely and stays in the table.
            if (messageItem == null || messageItem.getConversationId() == null) {
                //unknown message or message with unknown conversation
                continue;
            }
            ConversationItem conversation = ConversationRepository.getConversationItemForId(appContext, messageItem.getConversationId());
            if (conversation != null) {
                MessageItem lastItem = conversation.getMessageItem();
                // The conversation's last message is re-picked before the delete, and only when
                // its external id matches the one being deleted.
                if (lastItem != null && lastItem.getExtMessageId() != null && lastItem.getExtMessageId().equals(extMessageId)) {
                    ConversationRepository.updateLastEnteredMessage(appContext, conversation);
                }
            }

            // The id and type come from the loaded item, which remains in memory after its row is
            // deleted, and both go into the posted event.
            long messageId = messageItem.getId();
            MessageItemRepository.deleteMessageItemWithId(appContext, messageId);

            EventBus.getDefault().post(new BEMessageItemDeleted(messageId, messageItem.getType()));
        }

    }

}
