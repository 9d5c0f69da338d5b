/*
 * Pulls the account's state from the server and writes it to the local database. updateState sends
 * a GetState request that carries the last stored sync timestamp, and the reply is applied inside
 * database transactions. Friend lists and user profiles are applied first and the appearance
 * handler is told users are ready; chats and messages follow in a second, delayed transaction.
 * That transaction stores the new timestamp, calls the listener and marks the handler ready. Chat
 * parsing creates placeholder users and memberships when they are missing and writes joined and
 * left system messages; friend parsing rebuilds news items and friend and invite states.
 */
package com.solrevik.button.websocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.GetState;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.SetUser;
import com.solrevik.button.websocket.events.chat.SendMessage;
import com.solrevik.button.websocket.modelprocessors.MessageProcessor;
import com.solrevik.button.websocket.modelprocessors.UserItemProcessor;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;

/**
 * Used through the single eagerly built instance, so the lazily created processor fields below
 * live for the whole process and are shared by every sync.
 */
public class UpdateStateManager {
    /**
     * Passed as the delay argument when the chats and messages transaction is scheduled, so that
     * work runs after the friends and users pass has been applied.
     */
    private static final int PARSE_CHATS_DELAY = 500;
    private static final UpdateStateManager INSTANCE = new UpdateStateManager();
    /**
     * Created on the first parseUsers call together with setUser and reused by later calls.
     */
    private UserItemProcessor userItemProcessor;
    /**
     * Empty placeholder event built with id -1, handed to the processor with every user node.
     */
    private SetUser setUser;

    public static UpdateStateManager getInstance() {
        return INSTANCE;
    }

    private UpdateStateManager() {
    }

    /**
     * A stored timestamp of 0, or none at all, means no reply has been fully applied yet;
     * storeLastUpdateTime writes a positive value only after chats and messages have been
     * processed.
     */
    public boolean isUpdatedOnce(Context context) {
        final SharedPreferences preferences = PreferencesHelper.getPreferences(context);
        final long lastUpdate = preferences.getLong("LAST_UPDATE_STATE", 0);
        return lastUpdate > 0;
    }

    public void updateState(final Context context, final WebsocketManager websocketManager, final AtomicInteger taskCounter, final OnCompleteListener onCompleteListener) {
        // Locks the appearance handler first. Only the successful path in processResponse calls
        // markUsersReady and markReady.
        EventsAppearanceHandler.getInstance(context).lockForUpdateState();

        final SharedPreferences preferences = PreferencesHelper.getPreferences(context);
        // Defaults to 0 when no sync has completed, so the first request carries ts 0.
        final long lastUpdate = preferences.getLong("LAST_UPDATE_STATE", 0);
        Timber.d("updateState: %d", lastUpdate);

        final GetState.Builder builder = new GetState.Builder();
        builder.withTs(lastUpdate);

        // Incremented before send and decremented as soon as a response arrives, so the counter
        // tracks only requests still waiting for a reply and not the database work that follows.
        taskCounter.incrementAndGet();
        websocketManager.send(builder.build(websocketManager.getRequestId()), new WebsocketManager.ResponseListener() {
            @Override
            public void response(final ButtonEvent response) {

                taskCounter.decrementAndGet();

                // The whole reply is applied inside a transaction; the chats part is scheduled
                // from inside it as a separate transaction.
                DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                    @Override
                    public void run() {
                        processResponse(context, response, preferences, onCompleteListener);
                    }
                });

            }
        });

    }

    /**
     * Gets to the full parse only for a REPLY event whose result flag is set and whose response
     * node is present. Any other case, including a null response, falls through to the single
     * onComplete call at the end.
     */
    private void processResponse(final Context context, ButtonEvent response, SharedPreferences preferences, final OnCompleteListener onCompleteListener) {
        long currentTime;
        // type 4 is a reply event
        if (response != null && response.getType() == EventTypes.REPLY) {
            final Reply reply = (Reply) response;
            if (reply.isResult()) {
                final JsonNode responseNode = reply.getResponse();
                if (responseNode != null) {
                    // Falls back to the locally derived server time; a numeric "ts" in the reply
                    // replaces it, and that value is also stored under "T2".
                    currentTime = com.solrevik.button.db.Utils.currentServerTime(context);
                    JsonNode tNode = responseNode.path("ts");
                    if (tNode.isNumber()) {
                        currentTime = tNode.longValue();
                        preferences.edit().putLong("T2", currentTime).apply();
                    }

                    JsonNode friendsNode = responseNode.path("friends");
                    Timber.d("parseFriends: %d", friendsNode.size());
                    // path() returns a missing node instead of null, so absent sections simply
                    // fail these type checks and are skipped.
                    if (friendsNode.isObject()) {
                        parseFriends(context, friendsNode, currentTime);
                    }
                    Timber.d("parseFriends: DONE");

                    JsonNode usersNode = responseNode.path("users");
                    Timber.d("parseUsers: %d", usersNode.size());
                    if (usersNode.isArray()) {
                        parseUsers(context, (ArrayNode) usersNode);
                    }
                    Timber.d("parseUsers: DONE");

                    // Users are marked ready before chats are parsed, since the chats run in the
                    // delayed transaction below.
                    EventsAppearanceHandler.getInstance(context).markUsersReady();

                    // Copied into a final local so the anonymous Runnable can capture it.
                    final long finalCurrentTime = currentTime;
                    DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                        @Override
                        public void run() {
                            processChats(context, responseNode, finalCurrentTime);

                            Timber.d("onComplete 1");
                            onCompleteListener.onComplete();

                            EventsAppearanceHandler.getInstance(context).markReady();
                        }
                    }, PARSE_CHATS_DELAY);

                    // Returns here so onComplete is not called a second time by the fallback
                    // below.
                    return;
                }
            }
        }
        Timber.d("onComplete 2");
        onCompleteListener.onComplete();
    }

    /**
     * Chats are parsed before messages, and the timestamp is stored only after both. The stored
     * value becomes the ts sent by the next updateState.
     */
    private void processChats(final Context context, final JsonNode responseNode, final long finalCurrentTime) {
        JsonNode chatsNode = responseNode.path("chats");
        Timber.d("parseChats: %d", chatsNode.size());
        if (chatsNode.isArray()) {
            parseChats(context, (ArrayNode) chatsNode, finalCurrentTime);
        }
        Timber.d("parseChats: DONE");

        JsonNode messagesNode = responseNode.path("messages");
        Timber.d("parseMessages: %d", messagesNode.size());
        if (messagesNode.isArray()) {
            parseMessages(context, messagesNode);
        }
        Timber.d("parseMessages: DONE");

        storeLastUpdateTime(context, finalCurrentTime);
    }

    /**
     * One empty SendMessage built with id -1 is shared by every message node, and the processor is
     * told not to send events, so importing history does not fire per-message notifications.
     */
    private void parseMessages(Context context, JsonNode messagesNode) {
        int i;
        ArrayNode arrayNode = (ArrayNode) messagesNode;
        int size = arrayNode.size();
        SendMessage sendMessage = new SendMessage.Builder().buildEmpty(-1);

        MessageProcessor messageProcessor = new MessageProcessor();
        messageProcessor.setSendEvent(false);

        for (i = 0; i < size; i++) {
            JsonNode innerNode = arrayNode.get(i);
            if (innerNode.isMissingNode()) {
                continue;
            }
            Timber.d("parseMessage: %d, %s", i, innerNode);
            messageProcessor.process(context, sendMessage, innerNode);
        }

    }

    /**
     * Does nothing without a main user, because chat state and system messages are decided
     * relative to that user. Entries that are not objects, or that have no textual "chat_id", are
     * skipped. New chats are created as SYNCED and inserted first, so they have an id before
     * memberships and messages refer to them.
     */
    private void parseChats(Context context, ArrayNode chatsNode, long currentTime) {
        final UserItem mainUserItem = UserItemRepository.getMainUserItem(context);
        if (mainUserItem == null) {
            return;
        }
        int size = chatsNode.size();
        if (size <= 0) {
            return;
        }

        for (int i = 0; i < size; ++i) {
            final JsonNode object = chatsNode.get(i);
            Timber.d("parseChats: %d, %s", i, object);
            if (!object.isObject()) {
                continue;
            }
            final JsonNode chatNode = object.path("chat_id");
            if (!chatNode.isTextual()) {
                continue;
            }

            final String extChatId = chatNode.asText();
            ConversationItem conversationItem = ConversationRepository.getConversationItemForExtId(context, extChatId);
            if (conversationItem == null) {
                conversationItem = new ConversationItem();
                conversationItem.setExtConversationId(extChatId);
                conversationItem.setState(ConversationItem.SYNCED);
                conversationItem.setPersonal(Utils.isPersonal(extChatId));
                ConversationRepository.insert(context, conversationItem);
            }

            // A numeric "created_at" always overrides the creation date. The last-message date is
            // only initialised from it. With no "created_at" on an existing chat, creationDate
            // is the stored creation date, so added and left entries without "ts" get that date.
            Date creationDate = conversationItem.getCreationDate();
            JsonNode createdAtNode = object.path("created_at");
            if (createdAtNode.isNumber()) {
                creationDate = new Date(createdAtNode.asLong());
                conversationItem.setCreationDate(creationDate);
                if (conversationItem.getLastMessageDate() == null) {
                    conversationItem.setLastMessageDate(creationDate);
                }
            } else if (creationDate == null) {
                creationDate = new Date(currentTime);
                conversationItem.setCreationDate(creationDate);
                conversationItem.setLastMessageDate(creationDate);
            }


            JsonNode chatNameNode = object.path("chat_name");
            if (chatNameNode.isTextual()) {
                conversationItem.setName(chatNameNode.asText());
            }


            // users stays null when "users" is absent. Later steps treat null as "membership
            // unknown": no membership is deleted and the chat is kept in state 1.
            Set<String> users = null;
            JsonNode usersNode = object.path("users");
            if (usersNode.isArray()) {
                users = parseConversationUsers(usersNode);
            }

            if (users == null) {
                Timber.w("Null users for %s", conversationItem);
            }

            // Must run before the added and left handlers: it creates any missing users, fills in
            // memberships and returns the admin seq that handleAddedUsers uses for the admin flag.
            String adminExtId = fillChatInfo(context, object, users, conversationItem, creationDate);


            final JsonNode addedUsers = object.path("added");
            if (addedUsers.isArray()) {
                handleAddedUsers(context, mainUserItem, conversationItem, creationDate, adminExtId, addedUsers,
                        users);
            }

            final JsonNode leftUsers = object.path("left");
            if (leftUsers.isArray()) {
                handleLeftUsers(context, mainUserItem, conversationItem, creationDate, leftUsers, users);
            }

            // state 3 when the main user is no longer a participant
            conversationItem.setState(users == null || users.contains(mainUserItem.getSeq()) ? 1 : 3);
            ConversationRepository.update(context, conversationItem);
        }

    }

    @Nullable
    private String fillChatInfo(Context context, JsonNode object, Set<String> users, ConversationItem conversationItem, Date creationDate) {
        JsonNode avatarIdNode = object.path("avatar_id");
        if (avatarIdNode.isTextual()) {
            conversationItem.setExtAvatarId(avatarIdNode.asText());
        }

        JsonNode avatarBucketNode = object.path("avatar_bucket");
        if (avatarBucketNode.isTextual()) {
            conversationItem.setAvatarBucket(avatarBucketNode.asText());
        }

        JsonNode adminNode = object.path("admin");
        String adminExtId = null;
        if (adminNode.isTextual()) {
            adminExtId = adminNode.asText();

            // checkUserExist inserts a placeholder when the seq is unknown, so getId is available
            // here.
            UserItem userItem = checkUserExist(context, adminExtId);
            conversationItem.setCreatorUserId(userItem.getId());
        }

        List<Long> convUserList = null;
        if (users != null) {
            convUserList = checkAllUsers(context, conversationItem, creationDate, adminExtId, users);
        }

        // checkAllUsers returns null for an empty set, so an empty "users" array never links a
        // personal chat to a user.
        if (Values.isTrue(conversationItem.getPersonal()) && convUserList != null && convUserList.size() == 1) {
            if (conversationItem.getVisibleInChatList() == null) {
                conversationItem.setVisibleInChatList(false);
            }
            conversationItem.setUserId(convUserList.get(0));
        }
        return adminExtId;
    }

    /**
     * Returns a set of textual entries only, so duplicates collapse and non-string items are
     * logged and dropped. The result is empty, not null, for an empty array.
     */
    private Set<String> parseConversationUsers(JsonNode usersNode) {
        final Set<String> users = new HashSet<>();

        int size = usersNode.size();
        for (int i = 0; i < size; ++i) {
            final JsonNode chatUser = usersNode.get(i);
            if (!chatUser.isTextual()) {
                Timber.w("parseConversationUsers: skip: %s", chatUser);
                continue;
            }
            users.add(chatUser.asText());
        }

        return users;
    }

    /**
     * For each left entry with a textual "seq", this deletes the local membership only when the
     * user is not the main user and the current "users" list is known and no longer contains that
     * seq. A user who left and rejoined keeps the membership.
     */
    private void handleLeftUsers(Context context, UserItem mainUserItem, ConversationItem conversationItem, Date creationDate, JsonNode leftUsers, Set<String> users) {
        int leftSize = leftUsers.size();
        for (int c = 0; c < leftSize; c++) {
            JsonNode leftNode = leftUsers.get(c);
            if (!leftNode.isObject()) {
                continue;
            }

            JsonNode seqNode = leftNode.path("seq");
            if (!seqNode.isTextual()) {
                continue;
            }

            // Without "ts" the event is dated at the chat's creation date ("created_at", else the
            // stored date, else now).
            Date leftDate = creationDate;

            JsonNode leftDateN = leftNode.path("ts");
            if (leftDateN.isNumber()) {
                leftDate = new Date(leftDateN.asLong());
            }

            // Guarantees a local user row exists, so the system message below can point at its id.
            String seq = seqNode.asText();
            UserItem userItem = checkUserExist(context, seq);

            if (!Values.isTrue(userItem.getIsMainUser()) && users != null && !users.contains(seq)) {
                ConversationUserItem convUser = ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(context, userItem.getId(), conversationItem.getId());
                if (convUser != null) {
                    ConversationUserItemRepository.deleteConversationUserItemWithId(context, convUser.getId());
                }
            }

            String from = null;

            JsonNode fromNode = leftNode.path("from");
            if (fromNode.isTextual()) {
                from = fromNode.asText();
            }
            // Personal chats get no left messages; only group chats show them.
            if (Values.notTrue(conversationItem.getPersonal())) {
                // type 10 when removed by another user, 8 when the user left
                addLeavedOrAddedMessage(context, mainUserItem, conversationItem, leftDate, 8 + (TextUtils.isEmpty(from) || from.equals(seq) ? 0 : 2), userItem.getId(), from);
            }

            // lastMessageDate only moves forward: it becomes the latest of its current value and
            // the event dates.
            if (conversationItem.getLastMessageDate() == null || conversationItem.getLastMessageDate().before(leftDate)) {
                conversationItem.setLastMessageDate(leftDate);
            }

        }
    }

    /**
     * For each added entry with a textual "seq", this ensures the user and a membership dated at
     * the entry's "ts" (or at creationDate), then records an added-to-chat message for group
     * chats. An existing membership keeps its original added date.
     */
    private void handleAddedUsers(Context context, UserItem mainUserItem, ConversationItem conversationItem, Date creationDate, String adminExtId, JsonNode addedUsers, Set<String> users) {
        Timber.d("handleAddedUsers: %s, %s", conversationItem.getId(), addedUsers);
        int addedSize = addedUsers.size();
        if (addedSize <= 0) {
            return;
        }

        for (int c = 0; c < addedSize; c++) {
            JsonNode addedNode = addedUsers.get(c);
            if (!addedNode.isObject()) {
                continue;
            }

            JsonNode seqNode = addedNode.path("seq");
            if (!seqNode.isTextual()) {
                continue;
            }

            Date addedDate = creationDate;

            JsonNode addedDateN = addedNode.path("ts");
            if (addedDateN.isNumber()) {
                addedDate = new Date(addedDateN.asLong());
            }

            String seq = seqNode.asText();
            UserItem userItem = checkUserExist(context, seq);

            // Because "users" is passed, a user listed as added but absent from the current
            // "users" list gets no membership here.
            checkChatUser(context, conversationItem, addedDate, adminExtId, userItem, users);

            String from = null;

            JsonNode fromNode = addedNode.path("from");
            if (fromNode.isTextual()) {
                from = fromNode.asText();
            }

            if (Values.notTrue(conversationItem.getPersonal())) {
                addLeavedOrAddedMessage(context, mainUserItem, conversationItem, addedDate, MessageItem.TYPE_ADDED_TO_CHAT, userItem.getId(), from);
            }

            if (conversationItem.getLastMessageDate() == null || conversationItem.getLastMessageDate().before(addedDate)) {
                conversationItem.setLastMessageDate(addedDate);
            }
        }
    }

    /**
     * Sender is the "from" user, created if unknown, or the main user when "from" is empty. An
     * added-to-chat message where the sender is the added user is skipped as a self add. The
     * repository check on type, chat, sender, user and date stops repeated syncs of the same event
     * from inserting duplicates.
     */
    private void addLeavedOrAddedMessage(Context context, UserItem mainUserItem, ConversationItem conversationItem, Date creationDate, int type, Long userItemId, String fromSeq) {
        long senderId;
        long chatId = conversationItem.getId();
        if (TextUtils.isEmpty(fromSeq)) {
            senderId = mainUserItem.getId();
        } else {
            senderId = checkUserExist(context, fromSeq).getId();
        }
        // senderId is a primitive long, so userItemId is unboxed and compared by value.
        if (type == MessageItem.TYPE_ADDED_TO_CHAT && senderId == userItemId) {
            Timber.d("addLeavedOrAddedMessage: skip add self: %d", userItemId);
            return;
        }
        boolean exists = MessageItemRepository.hasAddToChatMessage(context, type, chatId, senderId, userItemId, creationDate);
        if (exists) {
            Timber.d("addLeavedOrAddedMessage: exists");
            return;
        }

        MessageItem messageItem = new MessageItem();
        messageItem.setConversationId(chatId);
        messageItem.setDate(creationDate);
        // A random external id, since the message is created locally and has no server
        // counterpart.
        messageItem.setExtMessageId(UUID.randomUUID().toString());
        // Created as already read, so these synthetic events do not count as unread.
        messageItem.setState(MessageItem.READ);
        messageItem.setType(type);
        messageItem.setSenderUserId(senderId);
        messageItem.setAddDelUser(userItemId);
        MessageItemRepository.insert(context, messageItem);

        // Refreshes the conversation's last-message info after the insert.
        ConversationRepository.updateLastEnteredMessage(context, conversationItem, false);

    }

    /**
     * Ensures every listed user and membership exists, dated at creationDate, and returns the ids
     * of the users other than the main user. When the main user's seq equals the admin seq, the
     * chat is flagged as administered by the main user; this code never clears that flag. An empty
     * set returns null, not an empty list.
     */
    private List<Long> checkAllUsers(Context context, ConversationItem conversationItem, Date creationDate, String adminExtId, Set<String> users) {
        List<Long> convUserList;
        final int convUsersSize = users.size();
        if (convUsersSize == 0) {
            convUserList = null;
        } else {
            convUserList = new ArrayList<>(convUsersSize);
            for (String extUserId : users) {

                UserItem userItem = checkUserExist(context, extUserId);
                checkChatUser(context, conversationItem, creationDate, adminExtId, userItem, users);

                if (Values.notTrue(userItem.getIsMainUser())) {
                    convUserList.add(userItem.getId());
                } else {
                    if (extUserId.equals(adminExtId)) {
                        conversationItem.setIsAdmin(true);
                    }
                }
            }
        }
        return convUserList;
    }

    /**
     * Creates a membership only for a user who is not the main user and who is either listed in
     * users or has no list to check against. An existing membership is left unchanged, so its
     * added date and admin flag are written only once.
     */
    public static void checkChatUser(Context context, ConversationItem conversationItem, Date creationDate, String adminExtId, UserItem userItem, Set<String> users) {
        if (!Values.isTrue(userItem.getIsMainUser()) && (users == null || users.contains(userItem.getSeq()))) {
            ConversationUserItem conversationUserItem = ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(context, userItem.getId(), conversationItem.getId());
            if (conversationUserItem == null) {
                conversationUserItem = new ConversationUserItem();
                conversationUserItem.setUserId(userItem.getId());
                conversationUserItem.setConversationId(conversationItem.getId());
                conversationUserItem.setAddedDate(creationDate);
                conversationUserItem.setIsAdmin(Values.equal(adminExtId, userItem.getSeq()));
                ConversationUserItemRepository.insert(context, conversationUserItem);
            }
        }
    }

    /**
     * Never returns null: an unknown seq gets a placeholder user with state 0 and information not
     * initialised, and it is linked to a combined contact right after insertion.
     */
    @NonNull
    private UserItem checkUserExist(Context context, String extUserId) {
        UserItem userItem;
        userItem = UserItemRepository.getUserItemForSeq(context, extUserId);
        if (userItem == null) {
            userItem = new UserItem();
            userItem.setSeq(extUserId);
            userItem.setState(0);
            userItem.setInformationInitialized(false);

            UserItemRepository.insert(context, userItem);
            CombinedContactRepository.ensureContactWithLinkedUserItem(context, userItem);
        }
        return userItem;
    }

    /**
     * Deletes all news first, so news items are rebuilt from this reply alone. The lists are
     * applied in a fixed order: suggestions (user state 2, invite 3), sent invites (0, 2),
     * received invitations (0, 1), deleted friends (3, 0), then friends. A seq that appears in
     * several lists ends with the state of the last one.
     */
    private void parseFriends(final Context context, JsonNode friendsNode, final long currentTime) {
        NewsItemRepository.deleteAllNews(context);

        JsonNode suggestedFriendsNode = friendsNode.path("can_be_friends");
        if (suggestedFriendsNode.isArray()) {
            extractUsers(context, (ArrayNode) suggestedFriendsNode, 2, 3, currentTime);
        }

        final JsonNode invitedFriendsNode = friendsNode.path("invited_friends");
        if (invitedFriendsNode.isArray()) {
            extractUsers(context, (ArrayNode) invitedFriendsNode, 0, 2, currentTime);
        }
        JsonNode invitationsNode = friendsNode.path("invitations");
        if (invitationsNode.isArray()) {
            extractUsers(context, (ArrayNode) invitationsNode, 0, 1, currentTime);
        }
        JsonNode deletedFriendsNode = friendsNode.path("deleted_friends");
        if (deletedFriendsNode.isArray()) {
            extractUsers(context, (ArrayNode) deletedFriendsNode, 3, 0, currentTime);
        }
        JsonNode friendsNodeArray = friendsNode.path("friends");
        if (friendsNodeArray.isArray()) {
            extractUserFriends(context, (ArrayNode) friendsNodeArray, currentTime);
        }
    }


    /**
     * The processor and placeholder event are built once and kept on the singleton. Event sending
     * is turned off for this bulk import. Entries that are not objects are skipped.
     */
    private void parseUsers(Context context, ArrayNode friendsNode) {
        if (userItemProcessor == null) {
            userItemProcessor = new UserItemProcessor(UserItemProcessor.USER_GET_PROCESSOR);
            userItemProcessor.setSendEvent(false);

            setUser = new SetUser.Builder().buildEmpty(-1);
        }

        int size = friendsNode.size();
        if (size <= 0) {
            return;
        }

        for (int i = 0; i < size; ++i) {
            JsonNode newSetUser = friendsNode.get(i);
            if (!newSetUser.isObject()) {
                continue;
            }
            userItemProcessor.process(context, setUser, newSetUser);
        }
    }

    /**
     * Marks every listed friend with user state 1 and invite state 0. Stored friends that are
     * missing from the list are demoted to 0/0. An empty array returns before any demotion, so
     * stored friends keep their state.
     */
    private void extractUserFriends(final Context context, final ArrayNode friendsNode, long currentTime) {
        final int size = friendsNode.size();
        if (size == 0) {
            return;
        }
        // Collects the seqs of the stored friends other than the main user; each seq found in the
        // incoming list is removed, so what remains are friends to demote.
        LazyList<UserItem> friendsStored = UserItemRepository.getAllFriends(context);
        Set<String> oldFriendsSeqs = new HashSet<>();
        if (friendsStored != null) {
            if (!friendsStored.isEmpty()) {
                for (UserItem userItem : friendsStored) {
                    if (Values.notTrue(userItem.getIsMainUser())) {
                        oldFriendsSeqs.add(userItem.getSeq());
                    }
                }
            }
            // The lazy list holds an open cursor, so it is closed once the seqs are copied out.
            friendsStored.close();
        }

        List<String> newFriends = new ArrayList<>();


        for (int i = 0; i < size; ++i) {
            JsonNode friendNode = friendsNode.get(i);
            if (friendNode.isMissingNode()) {
                continue;
            }

            // a friend entry is either an object with "seq" or a plain seq string
            JsonNode seqNode = friendNode.path("seq");
            String seq;
            if (seqNode.isTextual()) {
                seq = seqNode.asText();

            } else {
                if (friendNode.isTextual()) {
                    seq = friendNode.asText();
                    if (!oldFriendsSeqs.contains(seq)) {
                        newFriends.add(seq);
                    }
                } else {
                    Timber.d("extractUserFriends: seq not found");
                    continue;
                }
            }
            UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
            if (userItem == null) {
                userItem = new UserItem();
                userItem.setSeq(seq);
                userItem.setInformationInitialized(false);
            }

            userItem.setUserState(1);
            userItem.setInviteState(0);

            String msisdn = null;

            JsonNode msisdnNode = friendNode.path("msisdn");
            if (msisdnNode.isTextual()) {
                msisdn = msisdnNode.asText();
            }

            // Any entry without a textual "msisdn" is also reported as new, plain string entries
            // included; the contains check only keeps a seq from being listed twice.
            if (TextUtils.isEmpty(msisdn)) {
                if (!newFriends.contains(seq)) {
                    newFriends.add(seq);
                }
            } else {
                userItem.setPhoneNumber(msisdn);
            }

            Timber.d("friend: %s, %s, %s", seq, msisdn, userItem.getId());

            if (userItem.getId() == null) {
                // The false argument is passed on every insert and update in this friend code.
                UserItemRepository.insert(context, userItem, false);
            } else {
                UserItemRepository.update(context, userItem, false);
            }

            oldFriendsSeqs.remove(seq);
            CombinedContactRepository.updateStateForUserItem(context, userItem);

            // With a null node and invite state just set to 0, newsUpdate always takes its delete
            // branch here, clearing any news item left for this friend.
            newsUpdate(context, null, userItem, currentTime);
        }


        for (String seq : oldFriendsSeqs) {
            UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
            if (userItem != null) {
                userItem.setUserState(0);
                userItem.setInviteState(0);

                if (userItem.getId() == null) {
                    UserItemRepository.insert(context, userItem, false);
                } else {
                    UserItemRepository.update(context, userItem, false);
                }
                CombinedContactRepository.updateStateForUserItem(context, userItem);
            }
        }


        if (!newFriends.isEmpty()) {
            // All new friends from this pass are posted together in one event.
            EventBus.getDefault().post(new BENewFriendAdded(newFriends));
        }
    }


    /**
     * Applies one user state and invite state to every entry that is an object with a textual
     * "seq". Invite state is forced to 0 when the user state is 1. Suggested users (state 2) post
     * a new-friend event each; every other state goes through newsUpdate.
     */
    private void extractUsers(Context context, ArrayNode friendsNode, int userState, int inviteState, long currentTime) {
        int size = friendsNode.size();
        if (size <= 0) {
            return;
        }

        for (int i = 0; i < size; ++i) {
            JsonNode userNode = friendsNode.get(i);
            if (!userNode.isObject()) {
                continue;
            }
            JsonNode seqNode = userNode.path("seq");
            if (!seqNode.isTextual()) {
                continue;
            }
            String seq = seqNode.asText();

            JsonNode tsNode = userNode.path("ts");
            if (tsNode.isNumber()) {
                // Reassigns the parameter, so an entry without "ts" takes the time of the nearest
                // earlier entry that had one. Example: entries with ts 100, then none, give both
                // 100.
                currentTime = tsNode.asLong();
            }

            UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
            if (userItem == null) {
                userItem = new UserItem();
                userItem.setSeq(seq);
                userItem.setInformationInitialized(false);
            }

            userItem.setUserState(userState);
            userItem.setInviteState(userState == 1 ? 0 : inviteState);

            if (userItem.getId() == null) {
                UserItemRepository.insert(context, userItem, false);
            } else {
                UserItemRepository.update(context, userItem, false);
            }
            CombinedContactRepository.updateStateForUserItem(context, userItem);

            if (userState == 2) {
                EventBus.getDefault().post(new BENewFriendAdded(seq));
            } else {
                newsUpdate(context, userNode, userItem, currentTime);
            }
        }
    }

    /**
     * A nonzero invite state creates or updates a news item whose type equals that state. For
     * example, an invitation (1) gives type 1 and a sent invite (2) gives type 2. A null or zero
     * invite state deletes the user's news item.
     */
    private void newsUpdate(Context context, JsonNode userNode, UserItem userItem, long newsTime) {
        String msisdn = null;
        if (userItem.getInviteState() != null && userItem.getInviteState() != 0) {
            NewsItem newsItem = NewsItemRepository.getNewsItemForUserId(context, userItem.getId());
            if (newsItem == null) {
                newsItem = new NewsItem();
                newsItem.setUserId(userItem.getId());
                // Date and read flag are set only on a new item; an existing item keeps its own.
                newsItem.setDate(new Date(newsTime));
                newsItem.setRead(false);
            }

            JsonNode msisdnNode = userNode == null ? null : userNode.path("msisdn");
            if (msisdnNode != null && msisdnNode.isTextual()) {
                msisdn = msisdnNode.asText();
            }

            if (!TextUtils.isEmpty(msisdn)) {
                // Only the node's "msisdn" is stored, and an existing value is kept when the node
                // has none.
                newsItem.setDATA1(msisdn);
            }

            newsItem.setType(userItem.getInviteState());

            if (newsItem.getId() == null) {
                NewsItemRepository.insert(context, newsItem);
            } else {
                NewsItemRepository.update(context, newsItem);
            }
        } else {
            Timber.d("newsUpdate: delete for %s", userItem);
            NewsItemRepository.deleteNewsItemWithUserId(context, userItem.getId());
        }
    }

    /**
     * apply() queues the write without waiting for it, so the value is visible to later reads in
     * the process at once but may reach disk later.
     */
    private void storeLastUpdateTime(Context context, long currentTime) {
        SharedPreferences preferences = PreferencesHelper.getPreferences(context);
        preferences.edit().putLong("LAST_UPDATE_STATE", currentTime).apply();
    }

    /**
     * Called once per updateState, after the chats pass or right away when the reply cannot be
     * used.
     */
    public interface OnCompleteListener {
        void onComplete();
    }
}
