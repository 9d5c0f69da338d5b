/*
 * Stores one incoming chat message from a server JSON payload. It resolves or creates the
 * conversation by chat_id, and the sender and recipients by seq, then creates or updates the
 * message. Media goes to MediaContentProcessor. It also refreshes the conversation's last message,
 * unread count and visibility, and posts EventBus events. process only queues doProcess through
 * DatabaseOperationHelper.handle. The instance keeps the main user and the media processor between
 * calls, and sendEvent picks the repository methods that do or do not emit change events.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEMessageItemReceived;
import com.solrevik.button.eventbus.common.BEOfferReceived;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.UpdateStateManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageProcessor implements Processor {
    /**
     * Created on the first message that carries a media id, then reused.
     */
    private MediaContentProcessor mediaContentProcessor;
    /**
     * Looked up only while null and kept for later calls, so one lookup serves every later
     * message.
     */
    private UserItem mainUser;
    /**
     * True by default; false switches every message and conversation write to the repository
     * variants without events, but BEOfferReceived and BEMessageItemReceived are still posted.
     */
    private boolean sendEvent = true;

    public void setSendEvent(boolean sendEvent) {
        this.sendEvent = sendEvent;
    }

    @Override
    public void process(final Context context, final ButtonEvent currentEvent, final JsonNode node, Object... additional) {
        // Any Throwable from doProcess is logged with Timber.w and dropped, so a malformed payload
        // ends only its own processing.
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                try {
                    doProcess(context, currentEvent, node);
                } catch (Throwable t) {
                    Timber.w(t);
                }
            }
        });
    }

    /**
     * Requires a non-empty textual msg_id, a main user with a non-empty seq and a textual chat_id;
     * each missing piece logs and returns without writing anything.
     */
    private void doProcess(Context context, ButtonEvent currentEvent, JsonNode node) {
        if ((currentEvent == null) || (node == null)) {
            Timber.d("MessageProcessor: missed node or event: " + node + ", " + currentEvent);
            return;
        }

        String msgIdString = null;

        // msg_id must be a JSON string; a numeric id fails isTextual and the message is dropped.
        JsonNode msgId = node.path("msg_id");
        if (msgId.isTextual()) {
            msgIdString = msgId.asText();
        }

        if (TextUtils.isEmpty(msgIdString)) {
            Timber.d("MessageProcessor: empty msgIdString: %s", node);
            return;
        }

        if (mainUser == null) {
            mainUser = UserItemRepository.getMainUserItem(context);
        }

        if ((mainUser == null) || TextUtils.isEmpty(mainUser.getSeq())) {
            Timber.d("MessageProcessor: no main user");
            return;
        }

        Long mainUserId = mainUser.getId();

        // A ts that cannot convert to long is replaced by server time now; a literal ts of -1
        // passes here and is replaced by server time later, before the date is set.
        long ts = -1;
        JsonNode tsNode = node.path("ts");
        if (tsNode.canConvertToLong()) {
            ts = tsNode.longValue();
        } else {
            ts = Utils.currentServerTime(context);
        }

        String status = null;
        JsonNode statusNode = node.path("status");
        if (statusNode.isTextual()) {
            status = statusNode.asText();
        }


        JsonNode chatId = node.path("chat_id");
        if (chatId.isTextual()) {
            String chatIdString = chatId.asText();

            // A null result marks a new chat: recipients are collected and registered only in that
            // case.
            ConversationItem conversation = ConversationRepository.getConversationItemForExtId(context, chatIdString);

            UserItem senderUser = null;
            String senderSeq = null;
            List<UserItem> conversationUsers = null;

            // The sender is created locally if unknown and is put in conversationUsers unless it
            // is the main user; this list is read only when the conversation is new.
            JsonNode from = node.path("from");
            if (from.isTextual()) {
                senderSeq = from.asText();
                senderUser = createUserIfNeed(context, senderSeq);
                if (senderUser != null && !senderUser.getId().equals(mainUserId)) {
                    conversationUsers = new ArrayList<>();
                    conversationUsers.add(senderUser);
                }
            }

            JsonNode to = node.path("to");
            if (to.isArray()) {
                ArrayNode arrayTo = (ArrayNode) to;
                int size = arrayTo.size();
                if (size > 0) {
                    if (conversationUsers == null) {
                        conversationUsers = new ArrayList<>(size);
                    }
                    // Every textual recipient is created locally if unknown, even for an existing
                    // chat, but joins the list only for a new chat and when it is not the main
                    // user. For example, a new chat from A to [B, me] collects [A, B]; non-text
                    // entries are skipped.
                    for (int i = 0; i < size; i++) {
                        JsonNode toSeq = arrayTo.get(i);
                        String seq = null;
                        if (toSeq.isTextual()) {
                            seq = toSeq.asText();
                        }
                        if (seq != null) {
                            UserItem userItem = createUserIfNeed(context, seq);
                            if ((conversation == null) && !userItem.getId().equals(mainUserId)) {
                                conversationUsers.add(userItem);
                            }
                        }
                    }
                }
            } else if (to.isTextual()) {
                String seq = to.asText();
                if (!TextUtils.isEmpty(seq)) {
                    UserItem userItem = createUserIfNeed(context, seq);
                    if ((conversation == null) && !userItem.getId().equals(mainUserId)) {
                        if (conversationUsers == null) {
                            conversationUsers = new ArrayList<>(1);
                        }
                        conversationUsers.add(userItem);
                    }
                }
            }

            // Captured before the new object is assigned, because the personal-user step below
            // also needs to know the chat was new.
            boolean justCreated = (conversation == null);

            if (justCreated) {
                Timber.d("Create conversation: %s, %s", chatIdString, conversationUsers);
                conversation = new ConversationItem();
                // The creator is set only when "from" was present and resolves to a stored user.
                if (senderSeq != null) {
                    UserItem userItem = UserItemRepository.getUserItemForSeq(context, senderSeq);
                    if (userItem != null) {
                        conversation.setCreatorUserId(userItem.getId());
                    }
                }
                // The creation date is the current server time, not the message ts.
                conversation.setCreationDate(new Date(Utils.currentServerTime(context)));
                conversation.setExtConversationId(chatIdString);
                conversation.setState(ConversationItem.SYNCED);

                // The conversation is stored before its members are registered through
                // checkChatUser, all with its creation date.
                ConversationRepository.insert(context, conversation);

                if (conversationUsers != null) {
                    Date date = conversation.getCreationDate();
                    for (UserItem user : conversationUsers) {
                        UpdateStateManager.checkChatUser(context, conversation, date, null, user, null);
                    }
                }
            } else if (conversation.getState() == ConversationItem.CREATED) {
                conversation.setState(ConversationItem.SYNCED);
            }

            // A personal chat is flagged on every message, but its user is set only when the chat
            // is created here: the first non-main entry in conversationUsers, which is the sender
            // unless the main user sent it.
            if (com.solrevik.button.websocket.Utils.isPersonal(chatIdString)) {
                conversation.setPersonal(true);
                // setting personal conversation user
                if (justCreated) {
                    UserItem userItem = getNotMainUser(conversationUsers, mainUserId);
                    conversation.setUserItem(userItem);
                }
            }

            // Any new or repeated message clears the deleted mark.
            conversation.setMarkedDeleted(false);

            // A message already stored under this external id is overwritten with the new date,
            // sender, state and body instead of being duplicated.
            MessageItem messageItem = MessageItemRepository.getMessageItemWithExtId(context, msgIdString);
            if (messageItem == null) {
                messageItem = new MessageItem();
            }

            messageItem.setExtMessageId(msgIdString);
            if (ts == -1) {
                ts = Utils.currentServerTime(context);
            }
            messageItem.setDate(new Date(ts));
            if (senderUser != null) {
                messageItem.setSenderUserId(senderUser.getId());
            }
            messageItem.setConversationId(conversation.getId());
            // With no known sender, status is matched case-sensitively and anything else gives
            // RECEIVED. With a sender, matching ignores case, and a missing status gives
            // SEND_COMPLETE for the main user's own message and RECEIVED otherwise. For example,
            // "R" is READ only in the second branch.
            if (mainUser == null || senderUser == null || mainUserId == null || senderUser.getId() == null) {
                if ((status != null) && "r".equals(status)) {
                    messageItem.setState(MessageItem.READ);
                } else if ((status != null) && "d".equals(status)) {
                    messageItem.setState(MessageItem.DELIVERED);
                } else {
                    messageItem.setState(MessageItem.RECEIVED);
                }
            } else {
                if ((status != null) && "r".equalsIgnoreCase(status)) {
                    messageItem.setState(MessageItem.READ);
                } else if ((status != null) && "d".equalsIgnoreCase(status)) {
                    messageItem.setState(MessageItem.DELIVERED);
                } else {
                    if (mainUserId.equals(senderUser.getId())) {
                        messageItem.setState(MessageItem.SEND_COMPLETE);
                    } else {
                        messageItem.setState(MessageItem.RECEIVED);
                    }
                }
            }

            JsonNode message = node.path("message");
            if (!message.isMissingNode()) {
                // The type is set before the media step, because MediaContentProcessor maps it
                // from the message type.
                setMessageType(message.path("type"), messageItem);

                JsonNode text = message.path("text");
                if (text.isTextual()) {
                    messageItem.setText(text.asText());
                }

                addContacts(context, message.path("contacts"), messageItem);

                // tenor_id is tried only when "id" is absent entirely; an "id" that is present but
                // not text is not replaced.
                JsonNode mediaExtIdNode = message.path("id");
                if (mediaExtIdNode.isMissingNode()) {
                    mediaExtIdNode = message.path("tenor_id");
                }
                if (mediaExtIdNode.isTextual()) {
                    String mediaExtId = mediaExtIdNode.textValue();
                    if (!TextUtils.isEmpty(mediaExtId)) {
                        if (mediaContentProcessor == null) {
                            mediaContentProcessor = new MediaContentProcessor();
                        }
                        // Hands over the message body node with the MessageItem and media id in
                        // the order MediaContentProcessor checks; it gets no event.
                        mediaContentProcessor.process(context, null, message, messageItem, mediaExtId);
                    }
                }

                Integer type = messageItem.getType();
                // For offers, offer_id goes to DATA1 and subtype to the additional info, replacing
                // any contacts string set above. BEOfferReceived is posted before the message row
                // is written.
                if (Values.equal(type, MessageItem.TYPE_OFFER)) {
                    String offerId = null;
                    JsonNode offerIdNode = message.path("offer_id");
                    if (offerIdNode.isTextual()) {
                        offerId = offerIdNode.asText();
                        messageItem.setDATA1(offerId);
                    }
                    JsonNode offerSubtypeNode = message.path("subtype");
                    if (offerSubtypeNode.isTextual()) {
                        String subtype = offerSubtypeNode.asText();
                        messageItem.setAdditionalInfo(subtype);
                    }
                    if (!TextUtils.isEmpty(offerId)) {
                        EventBus.getDefault().post(new BEOfferReceived(offerId));
                    }
                } else if(Values.equal(type, MessageItem.TYPE_STICKER)) {
                    JsonNode nameNode = message.path("name");
                    if (nameNode.isTextual()) {
                        messageItem.setDATA1(nameNode.asText());
                    }
                }
            }

            // A null id means the message was not found above, so it is inserted rather than
            // updated.
            if (messageItem.getId() != null) {
                if (sendEvent) {
                    MessageItemRepository.updateWithEvent(context, messageItem);
                } else {
                    MessageItemRepository.update(context, messageItem);
                }
            } else {
                if (sendEvent) {
                    MessageItemRepository.insertWithEvent(context, messageItem);
                } else {
                    MessageItemRepository.insert(context, messageItem);
                }
            }

            conversation.setVisibleInChatList(true);

            // The last message moves only for a strictly newer date, with a missing date counted
            // as 0; for example, a stored 1000 and an incoming 1000 leave it unchanged.
            Date lastDate = conversation.getLastMessageDate();
            long last = (lastDate == null) ? 0 : lastDate.getTime();
            Date msgDate = messageItem.getDate();
            if ((msgDate != null) && (last < msgDate.getTime())) {
                conversation.setMessageItem(messageItem);
                conversation.setLastMessageDate(msgDate);
            }

            // The unread count is recomputed only for incoming-like states or a null state; own or
            // read messages keep the stored count.
            if ((messageItem.getState() == null)
                    || Values.in(messageItem.getState(), MessageItem.RECEIVED, MessageItem.DELIVERED, MessageItem.MARKED_AS_DELIVERED, MessageItem.READ_FOR_MESSAGES_COUNT)) {
                int unread = MessageItemRepository.countAllUnreadMessagesForConversationId(context, mainUserId, conversation.getId());
                conversation.setUnreadMessages(unread);
            }

            // This single write saves every conversation change made above: state, personal flag,
            // deleted mark, visibility, last message and unread count.
            if (sendEvent) {
                ConversationRepository.updateWithEventAsync(context, conversation);
            } else {
                ConversationRepository.updateAsync(context, conversation);
            }

            // The received event fires only for messages that ended in RECEIVED, not for read,
            // delivered or own ones.
            if (Values.equal(messageItem.getState(), MessageItem.RECEIVED)) {
                postReceivedMessageEvent(senderUser, conversation, messageItem);
            }
        } else {
            Timber.d("Empty chatIdString: %s", node);
        }
    }

    /**
     * Returns the first non-null user whose id differs from the main user, or null for a null list
     * or a list with no such user.
     */
    private UserItem getNotMainUser(List<UserItem> users, long mainUserId) {
        if (users != null) {
            for (UserItem item : users) {
                if ((item != null) && (item.getId() != mainUserId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * An unknown type string makes the enum valueOf throw IllegalArgumentException, which ends
     * this message's processing in process's catch; a missing or non-text type leaves the type
     * unchanged.
     */
    private void setMessageType(JsonNode typeNode, MessageItem messageItem) {
        if (typeNode.isTextual()) {
            String typeString = typeNode.asText();
            if (typeString != null) {
                switch (MessageItem.TYPE_STRINGS.valueOf(typeString)) {
                    case text: messageItem.setType(MessageItem.TYPE_TEXT); break;
                    case image: messageItem.setType(MessageItem.TYPE_IMAGE); break;
                    case audio: messageItem.setType(MessageItem.TYPE_AUDIO); break;
                    case video: messageItem.setType(MessageItem.TYPE_VIDEO); break;
                    case contacts: messageItem.setType(MessageItem.TYPE_SHARE_USERS); break;
                    case gif: messageItem.setType(MessageItem.TYPE_GIF); break;
                    case offer: messageItem.setType(MessageItem.TYPE_OFFER); break;
                    case sticker: messageItem.setType(MessageItem.TYPE_STICKER); break;
                    default: break;
                }
            }
        }
    }

    /**
     * Stores the contact seqs joined by commas, for example ["a","b"] gives "a,b". It also creates
     * a local user, marked as not yet initialized, for each unknown seq. An empty or non-array
     * node changes nothing.
     */
    private void addContacts(Context context, JsonNode contactsNode, MessageItem messageItem) {
        if (contactsNode.isArray()) {
            int size = contactsNode.size();
            if (size != 0) {
                String[] userSeqs = new String[size];
                for (int i = 0; i < size; ++i) {
                    JsonNode curNode = contactsNode.get(i);
                    if (curNode != null && curNode.isTextual()) {
                        String seq = curNode.asText();
                        userSeqs[i] = seq;
                        UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
                        if (userItem == null) {
                            userItem = new UserItem();
                            userItem.setIsMainUser(false);
                            userItem.setSeq(seq);
                            userItem.setInformationInitialized(false);
                            userItem.setUserState(0);
                            UserItemRepository.insert(context, userItem);
                            CombinedContactRepository.ensureContactWithLinkedUserItem(context, userItem);
                        }
                    }
                }
                messageItem.setAdditionalInfo(TextUtils.join(",", userSeqs));
            }
        }
    }

    /**
     * Runs through the same DatabaseOperationHelper.handle as process; a message with no sender
     * reports sender id -1.
     */
    private void postReceivedMessageEvent(final UserItem senderUser, final ConversationItem conversation, final MessageItem message) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BEMessageItemReceived((senderUser == null) ? -1L : senderUser.getId().longValue(), conversation.getId(), message.getId()));
            }
        });
    }

    /**
     * Returns the stored user for seq, or inserts a new non-main user with state 0 and ensures a
     * contact linked to it; the shown code returns a user in both branches.
     */
    private UserItem createUserIfNeed(Context context, String seq) {
        UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
        if (userItem == null) {
            userItem = new UserItem();
            userItem.setUserState(0);
            userItem.setSeq(seq);
            userItem.setIsMainUser(false);
            UserItemRepository.insert(context, userItem);
            CombinedContactRepository.ensureContactWithLinkedUserItem(context, userItem);
        }
        return userItem;
    }
}
