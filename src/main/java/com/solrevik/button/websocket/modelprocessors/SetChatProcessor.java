/*
 * Creates or updates the local conversation record for a chat described by an incoming JSON node.
 * process hands the work to DatabaseOperationHelper.handle. doProcess then reads chat_id, ts and
 * the sender, and stores an unknown sender as a new user with a linked contact. Last, it loads or
 * creates the conversation, copies name and avatar fields onto it and saves it with an event.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.websocket.events.ButtonEvent;

import java.util.Date;

class SetChatProcessor implements Processor {

    /**
     * Cached after the first successful lookup so later calls on this instance skip the query;
     * while null, each call retries the lookup.
     */
    private UserItem mainUser;

    @Override
    public void process(final Context context, ButtonEvent currentEvent, final JsonNode node, Object... params) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                doProcess(context, node);
            }
        });
    }

    private void doProcess(Context context, JsonNode node) {
        if (node == null) {
            return;
        }

        final Context applicationContext = context.getApplicationContext();

        // Without a main user nothing is stored, and the chat update is dropped.
        if(mainUser == null){
            mainUser = UserItemRepository.getMainUserItem(applicationContext);
            if(mainUser == null) {
                return;
            }
        }

        //- chatId
        JsonNode chatIdNode = node.path("chat_id");
        // A missing or non-string chat_id ends processing, because the conversation is looked up
        // and stored by this id.
        if(chatIdNode.isMissingNode() || !chatIdNode.isTextual()){
            return;
        }

        String chatId = chatIdNode.asText();

        long ts;
        JsonNode tsNode = node.path("ts");
        // A numeric ts is used as given, and otherwise the current server time is used. A new
        // conversation takes this value as both its creation and last message date.
        if(tsNode.canConvertToLong()){
            ts = tsNode.longValue();
        } else {
            ts = Utils.currentServerTime(context);
        }

        UserItem creatorUser = null;

        JsonNode fromNode = node.path("from");
        if(fromNode.isTextual()){
            String fromString = fromNode.asText();

            creatorUser = UserItemRepository.getUserItemForSeq(context, fromString);
            // An unseen sender is inserted with state 0, not as the main user and with no
            // initialized information, and a contact is linked to it.
            if(creatorUser == null) {
                creatorUser = new UserItem();
                creatorUser.setSeq(fromString);
                creatorUser.setIsMainUser(false);
                creatorUser.setInformationInitialized(false);
                creatorUser.setUserState(0);

                UserItemRepository.insert(context, creatorUser);

                //- ensure contact for that user
                CombinedContactRepository.ensureContactWithLinkedUserItem(context, creatorUser);
            }
        }

        ConversationItem conversationItem = ConversationRepository.getConversationItemForExtId(applicationContext, chatId);
        // Only a new conversation gets a creator, SYNCED state and dates; an existing one keeps
        // these, and only its name, avatar and personal flag can change.
        if(conversationItem == null){
            conversationItem = new ConversationItem();
            conversationItem.setExtConversationId(chatId);

            if(creatorUser != null){
                conversationItem.setCreatorUserId(creatorUser.getId());
            }

            conversationItem.setState(ConversationItem.SYNCED);
            conversationItem.setCreationDate(new Date(ts));
            conversationItem.setLastMessageDate(new Date(ts));
        }

        // The personal flag is only ever set to true here, never cleared.
        if(com.solrevik.button.websocket.Utils.isPersonal(chatId)){
            conversationItem.setPersonal(true);
        }

        JsonNode chatNameNode = node.path("chat_name");
        if(chatNameNode.isTextual()){
            String chatName = chatNameNode.asText();
            conversationItem.setName(chatName);
        }

        JsonNode chatAvatarNode = node.path("avatar_id");
        if(chatAvatarNode.isTextual()){
            String chatAvatar = chatAvatarNode.asText();
            conversationItem.setExtAvatarId(chatAvatar);
        }

        JsonNode chatAvatarBucketNode = node.path("avatar_bucket");
        if(chatAvatarBucketNode.isTextual()){
            String chatAvatarBucket = chatAvatarBucketNode.asText();
            conversationItem.setAvatarBucket(chatAvatarBucket);
        }

        // A null id means the conversation is not yet stored, so it is inserted; otherwise it is
        // updated.
        if(conversationItem.getId() == null){
            ConversationRepository.insertWithEvent(applicationContext, conversationItem);
        } else {
            ConversationRepository.updateWithEvent(applicationContext, conversationItem);
        }
    }
}
