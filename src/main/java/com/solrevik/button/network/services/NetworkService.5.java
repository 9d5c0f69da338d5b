package com.solrevik.button.network.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.chat.LeaveChat;
import com.solrevik.button.websocket.events.chat.SendMessage;
import com.solrevik.button.websocket.events.friends.AcceptFriend;
import com.solrevik.button.websocket.events.friends.CancelInviteFriend;
import com.solrevik.button.websocket.events.friends.InviteFriend;
import com.jaldatro.common.timber.Timber;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class NetworkService extends Service {

    private ServiceHandler handler;
    private WebsocketManager websocketManager;
    /**
     * Count of requests handed to the websocket whose listener has not run yet. Each send path
     * increments it just before sending, and its listener decrements it as its first step.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);

    /**
     * Field initializers call getApplicationContext(), so the handler can only be constructed once
     * the service has its base context. A handler built earlier has no context for these fields.
     */
    public class ServiceHandler extends Handler {

        private final Context appContext = getApplicationContext();
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        /**
         * Lazily loaded main user, shared by the accept and kick paths. It stays null until a
         * lookup succeeds, so a failed lookup is retried on the next request.
         */
        private UserItem mainUser;

        /**
         * Sends one chat message. A missing connection, a null request object or a failed reply
         * marks the message as failed, unless sendRetryMessage accepts the message for another
         * try.
         */
        private void sendMessageToServer(UserItem mainUserItem, MessageItem messageItem,
                                         ConversationItem conversationItem, List<UserItem> toUsersList, Message msg) {
            // The try count only reaches the log here. Retry bookkeeping is left to
            // sendRetryMessage.
            int tries = msg.arg1;
            Timber.i("START SEND MESSAGE");
            //No websocket connection: retry or fail
            if (!checkConnection()) {
                Timber.i("START SEND MESSAGE NO CONNECTION 1 %d", tries);
                if (!sendRetryMessage(msg)) {
                    messageSendError(messageItem);
                }
            } else {
                Timber.i("START SEND MESSAGE CONNECTION AVAILABLE");
                Long mediaContentId = messageItem.getMediaContentItemId();
                MediaContentItem mediaContentItem = null;
                if (mediaContentId != null) {
                    mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
                }
                SendMessage.Builder builder = new SendMessage.Builder();
                builder.withFromUser(mainUserItem)
                        .withConversationItem(conversationItem)
                        .withMediaContentItem(mediaContentItem)
                        .withMesssageItem(messageItem)
                        .withToUsers(toUsersList);
                // The builder may return null. In that case the message is failed right away,
                // before any state change or counter increment, so no listener is waiting on it.
                final SendMessage sendObject = builder.build(websocketManager.getRequestId());

                if (sendObject == null) {
                    messageSendError(messageItem);
                    return;
                }

                // Stage 2 is written before the request goes out. The listener later moves the
                // message to 4, or passes it to the retry/error path.
                updateMessageState(messageItem, 2);
                taskCounter.incrementAndGet();
                Timber.i("START SEND MESSAGE READY");
                //Now send
                WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                    @SuppressLint("CommitPrefEdits")
                    @Override
                    public void response(final ButtonEvent response) {
                        Timber.i("START SEND MESSAGE RESPONSE\n%s", response);
                        taskCounter.decrementAndGet();
                        // Only type 4 events are cast to Reply. A null or any other event goes
                        // straight to the retry path with no reply attached.
                        if (response != null && response.getType() == 4) {
                            Reply reply = (Reply) response;
                            Timber.tag("NetworkService").i(reply.toString());
                            if (reply.isResult()) {
                                if (reply.getResponse() != null) {
                                    JsonNode tsNode = reply.getResponse().get("ts");
                                    // The server timestamp is applied only when "ts" is numeric.
                                    // Otherwise the message is not advanced to state 4, but
                                    // pending media is still kicked below.
                                    if (tsNode.isNumber()) {
                                        long timeMessageProcessedServer = tsNode.longValue();
                                        //This is time server processed message
                                        preferences.edit().putLong("T2", timeMessageProcessedServer).apply();

                                        // Save server time for the MessageItem
                                        if (messageItem.getDate() == null
                                                || messageItem.getDate() != null && Math.abs(messageItem.getDate().getTime() - timeMessageProcessedServer) > 3000
                                                ) {
                                            // The local date is replaced only when it is missing
                                            // or differs from the server "ts" by more than 3000
                                            // ms. For example, local 10000 against server 12500
                                            // differs by 2500, so the local date is kept; against
                                            // 13500 it is replaced.
                                            messageItem.setDate(new Date(timeMessageProcessedServer));
                                        }

                                        updateMessageState(messageItem, 4);
                                        // The media upload for this message starts only after it
                                        // is stored as state 4, and only for types 3, 1 and 2 that
                                        // have a media id.
                                        if (Values.in(messageItem.getType(), 3, 1, 2)) {
                                            Long mediaId = messageItem.getMediaContentItemId();
                                            if (mediaId != null) {
                                                MediaSenderService.startSendingMedia(appContext, mediaId);
                                            }
                                        }
                                    }
                                }
                                //failed send media if exists
                                MediaSenderService.startSendingNotSentMedia(appContext);
                            } else if (reply.getError() != null && reply.getErrorCode() == 1018) {
                                // Error code 1018 is treated like a delivered message: state 4 and
                                // pending media are kicked, but the date is not taken from the
                                // server.
                                updateMessageState(messageItem, 4);
                                MediaSenderService.startSendingNotSentMedia(appContext);
                            } else {
                                // Any other failed reply is passed to the retry logic. The message
                                // is marked failed only when no retry is queued.
                                if (!sendRetryMessage(msg, reply)) {
                                    messageSendError(messageItem);
                                }
                            }
                        } else {
                            if (!sendRetryMessage(msg, null)) {
                                messageSendError(messageItem);
                            }
                        }
                    }
                };

                websocketManager.send(sendObject, responseListener);
                Timber.tag("NetworkService").i(sendObject.toString());
            }
        }

        /**
         * Reports true only when the device is online, the manager exists and is not dead, and its
         * state is CONNECTED. Callers treat false as "retry or fail".
         */
        private boolean checkConnection() {
            boolean isConnected = ConnectionState.isConnected();
            Timber.d("checkConnection: %b, %b", isConnected, websocketManager != null);
            boolean connected;
            if (websocketManager == null) {
                connected = false;
            } else {
                // In RECONNECTION state this triggers a reconnect and still reports not connected
                // for this call, so the caller goes to its retry path.
                if (websocketManager.getState() == WebsocketManager.WebSocketManagerState.RECONNECTION) {
                    websocketManager.reconnect();
                    connected = false;
                } else {
                    //false if disconnected
                    connected = isConnected && websocketManager != null && !websocketManager.isDead()
                            && websocketManager.getState() == WebsocketManager.WebSocketManagerState.CONNECTED;

                }
            }
            return connected;
        }



        /**
         * Result codes: 23 on failure, with USER_SEQ when a seq was given and null when it was
         * empty. Success is reported from processInviteUserResponse. Without a data bundle nothing
         * is sent.
         */
        private void requestInviteUser(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("INVITE USER\n%s", msg.getData());
                final String seq = data.getString("USER_SEQ");

                if (TextUtils.isEmpty(seq)) {
                    resultReceiver.send(23, null);
                } else {
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            Bundle seqBundle = new Bundle();
                            seqBundle.putString("USER_SEQ", seq);
                            resultReceiver.send(23, seqBundle);
                        }
                    } else {
                        InviteFriend.Builder inviteUserBuilder = new InviteFriend.Builder();
                        inviteUserBuilder.withTo(seq);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null && response.getType() == 4) {
                                    Timber.i("INVITE USER COMPLETED\n%s", response);
                                    DatabaseOperationHelper.handleFirst(new Runnable() {
                                        @Override
                                        public void run() {
                                            processInviteUserResponse((Reply) response, seq, resultReceiver);
                                        }
                                    });

                                }
                            }
                        };

                        websocketManager.send(inviteUserBuilder.build(websocketManager.getRequestId()), usersGetListener);
                    }
                }
            }
        }

        /**
         * Sends 22 on a successful reply and 23 otherwise. Both carry USER_SEQ so the receiver can
         * match the request.
         */
        private void processInviteUserResponse(Reply reply, String seq, ResultReceiver resultReceiver) {
            Bundle seqBundle = new Bundle();
            seqBundle.putString("USER_SEQ", seq);
            if (reply.isResult()) {
                Context appContext = getApplicationContext();
                //We know about user, check for news, or update invite state if non-contact
                UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                // For an unknown seq, a placeholder user is created with its information marked
                // uninitialized, together with a contact. A what=7 message then loads the user's
                // details.
                if (userItem == null) {
                    //Create user and contact
                    userItem = new UserItem();
                    userItem.setSeq(seq);
                    userItem.setInformationInitialized(false);
                    UserItemRepository.insert(appContext, userItem);
                    CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, userItem);

                    //Just obtain sequences to load additional information for user
                    Message getUsersMessage = obtain();
                    getUsersMessage.what = 7;
                    if (handler != null) {
                        handler.sendMessage(getUsersMessage);
                    }
                }

                long userId = userItem.getId();
                // Users in state 1 get their news entry removed. Every other state is marked as
                // invited (2) and gets an invite news entry.
                if (Values.notEqual(userItem.getUserState(), 1)) {
                    //Set invited state for contact
                    userItem.setInviteState(2);
                    UserItemRepository.update(appContext, userItem);
                    JsonNode inviteResult = reply.getResponse();
                    // Local server-time estimate, replaced by the reply's "ts" when it is numeric.
                    long timeInviteUserServer = com.solrevik.button.db.Utils.currentServerTime(appContext);
                    if (inviteResult != null) {
                        JsonNode tsNode = inviteResult.path("ts");
                        if (tsNode.isNumber()) {
                            timeInviteUserServer = tsNode.asLong();
                        }
                    }

                    //Create new news item
                    NewsItem newsItem = NewsItemRepository.getNewsItemForUserId(appContext, userId);
                    // A missing entry becomes a new unread invite (type 2). An existing type 3
                    // entry is turned into a read invite. Entries of any other type are left
                    // untouched.
                    if (newsItem == null) {
                        newsItem = new NewsItem();
                        newsItem.setDate(new Date(timeInviteUserServer));
                        newsItem.setUserId(userId);
                        newsItem.setRead(false);
                        //News invite
                        newsItem.setType(2);
                        NewsItemRepository.insert(appContext, newsItem);
                    } else if (Values.equal(newsItem.getType(), 3)) {
                        newsItem.setDate(new Date(timeInviteUserServer));
                        newsItem.setType(2);
                        newsItem.setRead(true);
                        NewsItemRepository.update(appContext, newsItem);
                    }
                } else {
                    //User already accepted, drop the news
                    NewsItemRepository.deleteNewsItemWithUserId(appContext, userId);
                }
                resultReceiver.send(22, seqBundle);
            } else {
                resultReceiver.send(23, seqBundle);
            }
        }

        /**
         * Result codes: 98 on failure, 97 on success. Every code except the empty-seq one carries
         * USER_SEQ.
         */
        private void requestCancelInvite(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("CANCEL INVITE USER\n%s", msg.getData());
                final String seq = data.getString("USER_SEQ");

                if (TextUtils.isEmpty(seq)) {
                    resultReceiver.send(98, null);
                } else {
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            Bundle seqBundle = new Bundle();
                            seqBundle.putString("USER_SEQ", seq);
                            resultReceiver.send(98, seqBundle);
                        }
                    } else {
                        CancelInviteFriend.Builder cancelInviteBuilder = new CancelInviteFriend.Builder();
                        cancelInviteBuilder.withTo(seq);

                        UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                        // Users in state 2 make the request carry type "hfr". The same state
                        // decides how the reply is applied in processCancelInviteResponse.
                        if (userItem != null && Values.equal(userItem.getUserState(), 2)) {
                            cancelInviteBuilder.withType("hfr");
                        }

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null && response.getType() == 4) {
                                    Timber.i("CANCEL INVITE COMPLETED\n%s", response);
                                    processCancelInviteResponse((Reply) response, seq, resultReceiver);
                                }
                            }
                        };

                        websocketManager.send(cancelInviteBuilder.build(websocketManager.getRequestId()), usersGetListener);
                    }
                }
            }
        }

        private void processCancelInviteResponse(Reply reply, String seq, ResultReceiver resultReceiver) {
            Bundle seqBundle = new Bundle();
            seqBundle.putString("USER_SEQ", seq);
            if (reply.isResult()) {
                UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                if (userItem != null) {
                    // State 2 users fall back to invite state 3 and their news is converted. For
                    // all others, the invite state is reset to 0 and the news is removed.
                    if (Values.equal(userItem.getUserState(), 2)) {
                        userItem.setInviteState(3);
                        //Change news to suggested
                        NewsItemRepository.updateForSuggestedNews(appContext, userItem.getId().longValue());
                    } else {
                        userItem.setInviteState(0);
                        //Remove news after invite is cancelled
                        NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
                    }
                    UserItemRepository.update(appContext, userItem);
                }
                resultReceiver.send(97, seqBundle);
            } else {
                resultReceiver.send(98, seqBundle);
            }
        }

        /**
         * Result codes: 25 on failure and 24 on success. The friend notification is cleared before
         * any validation, using -1 when no id was passed.
         */
        private void requestAcceptInviteUser(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("INVITE ACCEPT USER\n%s", msg.getData());
                final int notificationId = data.getInt("EXTRA_NOTIFICATION_ID", -1);
                NotificationManager.clearFriendNotifications(appContext, notificationId);
                final String seq = data.getString("USER_SEQ");

                if (TextUtils.isEmpty(seq)) {
                    resultReceiver.send(25, null);
                } else {
                    if (notificationId != -1) {
                        //Retries of this message skip the notification handling
                        data.putInt("EXTRA_NOTIFICATION_ID", -1);
                        forceConnection(false);
                    }
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            Bundle seqBundle = new Bundle();
                            seqBundle.putString("USER_SEQ", seq);
                            resultReceiver.send(25, seqBundle);
                        }
                    } else {

                        // A missing ACCEPT_INVITE extra reads as false, so the request is sent as
                        // a rejection.
                        final boolean acceptInvite = data.getBoolean("ACCEPT_INVITE");

                        Context appContext = getApplicationContext();
                        // Without a main user there is no sender seq for the request, so the call
                        // fails with 25 before anything is sent.
                        if (mainUser == null) {
                            mainUser = UserItemRepository.getMainUserItem(appContext);
                            if (mainUser == null) {
                                Bundle seqBundle = new Bundle();
                                seqBundle.putString("USER_SEQ", seq);
                                resultReceiver.send(25, seqBundle);
                                return;
                            }
                        }


                        AcceptFriend.Builder inviteUserBuilder = new AcceptFriend.Builder();
                        inviteUserBuilder.withFrom(mainUser.getSeq());
                        inviteUserBuilder.withTo(seq);
                        inviteUserBuilder.withAccept(acceptInvite);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                processAcceptFriendResponse(response, seq, resultReceiver, acceptInvite);
                            }
                        };

                        websocketManager.send(inviteUserBuilder.build(websocketManager.getRequestId()), usersGetListener);
                    }
                }
            }
        }

        /**
         * Applies the accept/reject reply. The sent bundle carries USER_SEQ, plus ACCEPT_INVITE on
         * success, so the receiver knows which action completed.
         */
        private void processAcceptFriendResponse(ButtonEvent response, String seq, ResultReceiver resultReceiver, boolean acceptInvite) {
            Bundle seqBundle = new Bundle();
            seqBundle.putString("USER_SEQ", seq);

            if (response != null && response.getType() == 4) {
                Reply reply = (Reply) response;
                if (reply.isResult()) {

                    Timber.i("INVITE ACCEPT USER COMPLETED: %s", response);

                    UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                    if (userItem != null) {
                        NewsItem newsItem = NewsItemRepository.getNewsItemForUserId(appContext, userItem.getId());

                        // The phone number is copied from the news item here, before that news
                        // item is deleted further down. Moving the deletion ahead of this would
                        // lose the number.
                        if (acceptInvite) {
                            if (newsItem != null) {
                                //Take phone number from the news item
                                userItem.setPhoneNumber(newsItem.getDATA1());
                            }
                            userItem.setUserState(1);
                            userItem.setInviteState(0);
                        } else {
                            if (Values.equal(userItem.getUserState(), 2)) {
                                //Change status to suggested
                                userItem.setInviteState(3);
                            } else {
                                //Change status to default
                                userItem.setInviteState(0);
                            }

                        }


                        // The user row is saved before the contact state is refreshed, because the
                        // contact update reads the user item's new state.
                        UserItemRepository.update(appContext, userItem);
                        CombinedContactRepository.updateStateForUserItem(appContext, userItem);

                        if (newsItem != null) {
                            // Only a rejected invite from a state 2 user keeps its news, converted
                            // by updateForSuggestedNews. Every other case deletes it by id.
                            if (!acceptInvite && Values.equal(userItem.getUserState(), 2)) {
                                //We keep news invite if user without contact and reject invite
                                NewsItemRepository.updateForSuggestedNews(appContext, newsItem);
                            } else {
                                //Otherwise the news item is removed
                                NewsItemRepository.deleteNewsItemWithId(appContext, newsItem.getId());
                            }
                        } else {
                            Timber.i("USER INVITE ACCEPT ERROR");
                            resultReceiver.send(25, seqBundle);
                            EventBus.getDefault().post(new BENewFriendAdded(seq));
                        }
                    }

                    seqBundle.putBoolean("ACCEPT_INVITE", acceptInvite);
                    resultReceiver.send(24, seqBundle);

                } else {
                    Timber.i("USER INVITE ACCEPT ERROR");

                    // Error 1016 is logged as "no such invite". The local news entry for that user
                    // is removed so the stale invite no longer shows.
                    if (((Reply) response).getErrorCode() == 1016) {
                        Timber.d("No such invite: %s", seq);
                        UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                        if (userItem != null) {
                            NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
                        }
                    }
                    resultReceiver.send(25, seqBundle);
                }
            } else {
                resultReceiver.send(25, seqBundle);
            }
        }

        /**
         * Result codes: 54 on failure and 53 on success. A missing CONVERSATION_ID reads as 0.
         */
        private void requestKickUser(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("REQUEST KICK CHAT");

                final long chatId = data.getLong("CONVERSATION_ID");
                final String userSeq = data.getString("USER_SEQ");

                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        Bundle seqBundle = new Bundle();
                        seqBundle.putLong("CONVERSATION_ID", chatId);
                        resultReceiver.send(54, seqBundle);
                    }
                } else {
                    //Try to get chat from db
                    ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, chatId);
                    // The server request needs a local conversation with an external id and a
                    // non-empty seq. Otherwise 54 is sent without contacting the server.
                    if (conversationItem != null && conversationItem.getExtConversationId() != null
                            && !TextUtils.isEmpty(userSeq)) {
                        LeaveChat.Builder kickChatBuilder = new LeaveChat.Builder();
                        kickChatBuilder.withChatId(conversationItem.getExtConversationId());
                        kickChatBuilder.withUserId(userSeq);

                        final Bundle chatIdBundle = new Bundle();
                        chatIdBundle.putLong("CONVERSATION_ID", chatId);
                        chatIdBundle.putString("USER_SEQ", userSeq);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener leaveChatListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(final ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null && response.getType() == 4) {
                                    Reply reply = (Reply) response;
                                    if (reply.isResult()) {
                                        Timber.i("KICK USER COMPLETED");
                                        JsonNode creatResult = ((Reply) response).getResponse();
                                        long timeKickUserServer = com.solrevik.button.db.Utils.currentServerTime(appContext);
                                        if (creatResult != null) {
                                            JsonNode tsNode = creatResult.path("ts");
                                            // Unlike the other handlers, this accepts any "ts"
                                            // convertible to long, not only numeric nodes that
                                            // pass isNumber().
                                            if (tsNode.canConvertToLong()) {
                                                //Received server time
                                                timeKickUserServer = tsNode.asLong();
                                            }
                                        }

                                        //Remove user from db and chat
                                        if (!TextUtils.isEmpty(userSeq)) {
                                            UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, userSeq);
                                            // A seq with no local user skips the membership
                                            // deletion and the system message. The result code is
                                            // still 53.
                                            ConversationUserItem conversationUserItem = userItem == null ? null
                                                    : ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(appContext, userItem.getId(), chatId);
                                            if (conversationUserItem != null) {
                                                ConversationUserItemRepository.deleteConversationUserItemWithId(appContext, conversationUserItem.getId());
                                            }

                                            //Add message "You removed person from chat"

                                            if (mainUser == null) {
                                                mainUser = UserItemRepository.getMainUserItem(appContext);
                                            }
                                            // The "removed from chat" system message is written
                                            // only when both users are known. It is dated by
                                            // server time and gets a random UUID as its external
                                            // id, so it never collides with server message ids.
                                            if (mainUser != null && userItem != null) {
                                                MessageItem messageItem = new MessageItem();
                                                messageItem.setConversationId(conversationItem.getId());
                                                messageItem.setDate(new Date(timeKickUserServer));
                                                messageItem.setExtMessageId(UUID.randomUUID().toString());
                                                messageItem.setState(7);
                                                messageItem.setType(10);
                                                messageItem.setAddDelUser(userItem.getId());

                                                messageItem.setSenderUserId(mainUser.getId());
                                                MessageItemRepository.insert(appContext, messageItem);
                                                // The conversation's last-message data is refreshed
                                                // after the insert, so it covers the new system
                                                // message.
                                                ConversationRepository.updateLastEnteredMessage(appContext, conversationItem);
                                            }
                                        }

                                        resultReceiver.send(53, chatIdBundle);
                                    } else {
                                        Timber.i("KICK USER ERROR");
                                        resultReceiver.send(54, chatIdBundle);
                                    }
                                }
                            }
                        };

                        websocketManager.send(kickChatBuilder.build(websocketManager.getRequestId()), leaveChatListener);
                    } else {
                        Bundle seqBundle = new Bundle();
                        seqBundle.putLong("CONVERSATION_ID", chatId);
                        resultReceiver.send(54, seqBundle);
                    }
                }
            }
        }

    }
}
