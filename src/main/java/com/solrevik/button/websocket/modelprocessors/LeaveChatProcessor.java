/*
 * Applies a member leaving or being removed from a chat. Inside the database operation helper,
 * doProcess finds the conversation by "chat_id" and the leaving user by "user_id". If that user is
 * the main user, the conversation is marked LEAVED; otherwise their membership row is deleted and
 * BEConversationUserDelete is posted. It then adds a system message (a kick when "from" differs
 * from "user_id", a leave otherwise) and refreshes the conversation's last message. Unknown seqs
 * get new, uninitialized user rows.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.database.BEConversationUserDelete;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.events.ButtonEvent;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

class LeaveChatProcessor implements Processor {

    @Override
    public void process(final Context appContext, ButtonEvent currentEvent, final JsonNode node, Object... params) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                doProcess(appContext, node);
            }
        });
    }

    private void doProcess(Context appContext, JsonNode node) {
        // Without a main user, the leaver cannot be compared to self, so nothing is done.
        UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
        if (mainUserItem == null) {
            return;
        }

        ConversationItem conversation = null;
        JsonNode chatIdNode = node.path("chat_id");
        // A missing chat_id ends processing. A present but non-text one, or an unknown text id,
        // continues with conversation still null, so only user rows can change.
        if (chatIdNode.isMissingNode()) {
            //ext conversation id is missing
            return;
        } else if (chatIdNode.isTextual()) {
            String conversationExtId = chatIdNode.asText();
            conversation = ConversationRepository.getConversationItemForExtId(appContext, conversationExtId);
        }

        long ts;
        JsonNode tsNode = node.path("ts");
        // A numeric ts that fits a long dates the system message; otherwise the current server
        // time is used.
        if (tsNode.canConvertToLong()) {
            ts = tsNode.longValue();
        } else {
            ts = Utils.currentServerTime(appContext);
        }

        JsonNode userIdNode = node.path("user_id");
        // A missing or non-text user_id ends processing before any change, even when the
        // conversation was found.
        if (userIdNode.isMissingNode() || !userIdNode.isTextual()) {
            //user id is missing
            return;
        }
        String userSeq = userIdNode.asText();

        // This can be null here. The self branch creates no row, so when self has no stored row
        // the system message below is skipped.
        UserItem user = UserItemRepository.getUserItemForSeq(appContext, userSeq);

        //if we had left - set state to LEAVED
        if (userSeq.equals(mainUserItem.getSeq())) {
            // When self leaves, the membership rows are kept; only the conversation state changes,
            // through updateWithEvent.
            if (conversation != null) {
                conversation.setState(ConversationItem.LEAVED);
                ConversationRepository.updateWithEvent(appContext, conversation);
            }
        } else {
            // Another user who is unknown locally gets a bare, uninitialized row, so the
            // membership lookup and the system message have an id. Unlike getUserItem, this path
            // links no combined contact.
            if (user == null) {
                user = new UserItem();
                user.setSeq(userSeq);
                user.setInformationInitialized(false);
                UserItemRepository.insert(appContext, user);
            }

            if (conversation != null) {

                // The row is found by both local ids, and the event carries the id read from the
                // in-memory item after delete().
                ConversationUserItem convUserItem = ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(appContext, user.getId(), conversation.getId());
                if (convUserItem != null) {
                    convUserItem.delete();

                    //notify about conversation user delete
                    EventBus.getDefault().post(new BEConversationUserDelete(convUserItem.getId()));
                }
            }
        }


        // A system message is added only when both the conversation and the leaving user's row
        // exist and "from" is text; a missing "from" returns without refreshing the last message.
        if (conversation != null && user != null) {
            JsonNode fromNode = node.path("from");
            if (fromNode.isMissingNode() || !fromNode.isTextual()) {
                return;
            }

            String fromSeq = fromNode.asText();

            // Resolves the actor, creating a row if needed. For a self-leave, fromSeq equals
            // userSeq, so this is the same user as above.
            UserItem fromUser = getUserItem(appContext, fromSeq);

            // Different seqs mean someone removed the user. For example, from A with user_id B
            // gives a TYPE_KICK_FROM_CONVERSATION message sent by A about B, while equal seqs give
            // TYPE_LEAVED_FROM_CHAT sent by B.
            if (!fromSeq.equals(userSeq)) {
                MessageItem messageItem = new MessageItem();
                messageItem.setConversationId(conversation.getId());
                messageItem.setDate(new Date(ts));
                // The external id is a fresh random UUID, so two kicks of the same user create two
                // separate messages.
                messageItem.setExtMessageId(UUID.randomUUID().toString());
                messageItem.setState(MessageItem.READ);
                messageItem.setType(MessageItem.TYPE_KICK_FROM_CONVERSATION);
                messageItem.setAddDelUser(user.getId());
                // The kick message is inserted only when the actor row has an id.
                if (fromUser.getId() != null) {
                    messageItem.setSenderUserId(fromUser.getId());
                    MessageItemRepository.insertWithEvent(appContext, messageItem);
                }
            } else {
                MessageItem messagItemAdd = new MessageItem();
                messagItemAdd.setConversationId(conversation.getId());
                messagItemAdd.setDate(new Date(ts));
                messagItemAdd.setExtMessageId(UUID.randomUUID().toString());
                messagItemAdd.setState(MessageItem.READ);
                messagItemAdd.setType(MessageItem.TYPE_LEAVED_FROM_CHAT);
                messagItemAdd.setAddDelUser(user.getId());
                messagItemAdd.setSenderUserId(fromUser.getId());
                MessageItemRepository.insertWithEvent(appContext, messagItemAdd);
            }

            // Refreshes the conversation's last-message link after the insert, so the new system
            // message is already stored when it runs.
            ConversationRepository.updateLastEnteredMessage(appContext, conversation);
        }
    }

    private void setNewAdmin(Context appContext, ConversationItem conversation, boolean fromMainUser) {
        if (fromMainUser) {
            //main user left - first user from chat user list becomes admin
            List<ConversationUserItem> users = ConversationUserItemRepository.getAllConvUserItemsForConversationOrdered(appContext, conversation.getId());
            if (users == null || users.size() <= 0) {
                return;
            }

            ConversationUserItem convUser = users.get(0);
            if (convUser != null) {
                convUser.setIsAdmin(true);
                ConversationUserItemRepository.update(appContext, convUser);
            }
        } else {

            Date T2 = conversation.getCreationDate();
            if (T2 == null) {
                SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);
                if (preferences != null) {
                    //get T2 as current T2 from preferences
                    long currentT2 = preferences.getLong("T2", 0);
                    T2 = new Date(currentT2);
                } else {
                    //no preferences - fall back to current server time
                    T2 = new Date(Utils.currentServerTime(appContext));
                }
            }

            //compare the add date of the first user from list with T2
            List<ConversationUserItem> users = ConversationUserItemRepository.getAllConvUserItemsForConversationOrdered(appContext, conversation.getId());
            if (users == null || users.size() <= 0) {
                return;
            }

            ConversationUserItem convUser = users.get(0);
            Date userAddedDate = convUser.getAddedDate();

            if (userAddedDate != null && userAddedDate.after(T2)) {
                //first user was added after T2 - conversation stays admin
                conversation.setIsAdmin(true);
                ConversationRepository.updateWithEvent(appContext, conversation);
            } else {
                //otherwise first user becomes admin instead of the conversation
                conversation.setIsAdmin(false);
                ConversationRepository.updateWithEvent(appContext, conversation);
                convUser.setIsAdmin(true);
                ConversationUserItemRepository.update(appContext, convUser);
            }
        }
    }

    /**
     * Returns the stored user for a seq. If there is none, it inserts one with user state 0, not
     * marked as main user and not initialized, then links a combined contact. The result is never
     * null.
     */
    @NonNull
    private UserItem getUserItem(Context appContext, String fromSeq) {
        UserItem fromUser = UserItemRepository.getUserItemForSeq(appContext, fromSeq);
        if (fromUser == null) {
            fromUser = new UserItem();
            fromUser.setUserState(0);
            fromUser.setSeq(fromSeq);
            fromUser.setIsMainUser(false);
            fromUser.setInformationInitialized(false);
            UserItemRepository.insert(appContext, fromUser);
            CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, fromUser);
        }
        return fromUser;
    }

}
