package com.solrevik.button.network.services;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.chat.AddNewUsersToChat;
import com.solrevik.button.websocket.events.chat.LeaveChat;
import com.solrevik.button.websocket.events.chat.UpdateMessageStatus;
import com.solrevik.button.websocket.events.friends.GetMsisdns;
import com.solrevik.button.websocket.events.friends.GetUsers;
import com.solrevik.button.websocket.modelprocessors.UserItemProcessor;
import com.solrevik.button.websocket.modelprocessors.UserMsisdnProcessor;
import com.jaldatro.common.timber.Timber;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.greenrobot.greendao.query.LazyList;

/**
 * Service that runs chat, status and user requests over the websocket and reports each outcome to
 * a ResultReceiver as a paired success/failure code.
 */
public class NetworkService extends Service {

    /**
     * Counts websocket requests still waiting for a callback. Each request increments it just
     * before send and its listener decrements it first thing.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);
    private WebsocketManager websocketManager;

    /**
     * Handles each request type from a Message whose data Bundle carries the ids and a
     * ResultReceiver. It does nothing when the Bundle is null.
     */
    public class ServiceHandler extends Handler {
        /**
         * Built from the outer service's application context when the handler is created. The
         * handler must therefore be created only after the service has a context.
         */
        private final Context appContext = getApplicationContext();
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);
        private UserItem mainUser;

        private void requestLeaveChat(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("REQUEST LEAVE CHAT");
                final long conversionId = data.getLong("CONVERSATION_ID");
                // When offline, sendRetryMessage is tried first. Failure is reported only if it
                // returns false, which the read-status path logs as the retry limit.
                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("CONVERSATION_ID", conversionId);
                        // Offline with no retry left, the leave request fails with 39 and the
                        // conversation id.
                        resultReceiver.send(39, bundle);
                    }
                    return;
                } else {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                    // Leaving needs the server-side chat id. A conversation that never got one
                    // fails at once with 39.
                    if (conversationItem == null || conversationItem.getExtConversationId() == null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("CONVERSATION_ID", conversionId);
                        resultReceiver.send(39, bundle);
                        return;
                    }

                    final UserItem mainUser = UserItemRepository.getMainUserItem(appContext);
                    if (mainUser == null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("CONVERSATION_ID", conversionId);
                        resultReceiver.send(39, bundle);
                        return;
                    }

                    LeaveChat.Builder builder = new LeaveChat.Builder();
                    builder.withChatId(conversationItem.getExtConversationId());
                    builder.withUserId(mainUser.getSeq());

                    final Bundle bundle = new Bundle();
                    bundle.putLong("CONVERSATION_ID", conversionId);

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            // The counter goes down before the response is checked, so a null or
                            // non-reply response still ends the task. No result code is sent in
                            // that case.
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == 4) {
                                if (((Reply) response).isResult()) {
                                    Timber.i("LEAVE CHAT COMPLETED");

                                    //create message
                                    JsonNode node = ((Reply) response).getResponse();
                                    // Local server time is the fallback. The reply's "ts" replaces
                                    // it only when it converts to a long; path() returns a missing
                                    // node instead of null, so no further null check is needed.
                                    long timeStamp = com.solrevik.button.db.Utils.currentServerTime(appContext);
                                    if (node != null) {
                                        node = node.path("ts");
                                        if (node.canConvertToLong()) {
                                            timeStamp = node.asLong();
                                        }
                                    }
                                    // The conversation is marked state 3 and saved before the
                                    // leave message is inserted.
                                    conversationItem.setState(3);
                                    ConversationRepository.updateWithEvent(appContext, conversationItem);

                                    MessageItem messageItem = new MessageItem();
                                    messageItem.setConversationId(conversationItem.getId());
                                    messageItem.setDate(new Date(timeStamp));
                                    messageItem.setExtMessageId(UUID.randomUUID().toString());
                                    messageItem.setState(7);
                                    messageItem.setType(8);
                                    // The main user is both sender and the added/removed user, so
                                    // the system message records the user's own departure.
                                    messageItem.setAddDelUser(mainUser.getId());
                                    messageItem.setSenderUserId(mainUser.getId());

                                    //save message
                                    MessageItemRepository.insert(appContext, messageItem);

                                    // Runs after the insert, so the conversation is updated once
                                    // the leave message row exists.
                                    ConversationRepository.updateLastEnteredMessage(appContext, conversationItem);

                                    resultReceiver.send(38, bundle);
                                } else {
                                    Timber.i("LEAVE CHAT ERROR");
                                    resultReceiver.send(39, bundle);
                                }
                            }
                        }
                    };
                    // The request id is taken from the manager when the event is built. The
                    // listener is bound to that request.
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        private void requestAddUsersToChat(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                Timber.i("REQUEST ADD USER TO CHAT");
                final String[] seqs = data.getStringArray("USERS_SEQS");
                final long conversionId = data.getLong("CONVERSATION_ID");

                // Bundle.getLong returns 0 for a missing key, so a missing conversation id fails
                // here along with a null or empty seqs array.
                if (seqs == null || seqs.length < 1 || conversionId < 1) {
                    resultReceiver.send(29, new Bundle());
                    return;
                }

                final Bundle bundle = new Bundle();
                bundle.putLong("CONVERSATION_ID", conversionId);

                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(29, bundle);
                    }
                    return;
                } else {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                    if (conversationItem == null) {
                        resultReceiver.send(29, bundle);
                        return;
                    }

                    // A conversation without an external id gets a random UUID, saved before the
                    // request is built, so the id sent to the server matches the stored one.
                    if (conversationItem.getExtConversationId() == null) {
                        conversationItem.setExtConversationId(UUID.randomUUID().toString());
                        ConversationRepository.update(appContext, conversationItem);
                    }
                    AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                    builder.withChatId(conversationItem.getExtConversationId());
                    builder.withToUserSeqs(Arrays.asList(seqs));

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == 4) {
                                // Error code 1013 is handled like a success. Local users are still
                                // added, with badChat passed on to processAddUsers, and 28 is
                                // returned.
                                boolean badChat = ((Reply) response).getErrorCode() == 1013;
                                if (((Reply) response).isResult() || badChat) {
                                    // Users are resolved from the local database by the same seqs
                                    // that were sent.
                                    List<UserItem> userItems = UserItemRepository.getUserItemForSeqs(appContext, Arrays.asList(seqs));
                                    processAddUsers(((Reply) response).getResponse(), badChat, userItems, conversationItem, false);
                                    resultReceiver.send(28, bundle);
                                } else {
                                    Timber.i("ADD USERS ERROR");
                                    resultReceiver.send(29, bundle);
                                }
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        /**
         * Marks the conversation's messages as read and reports their status to the server.
         */
        private void updateReadStatus(Message msg) {
            Timber.i("UPDATE MESSAGES STATUS");
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final long conversionId = data.getLong("CONVERSATION_ID");
                final Bundle bundle = new Bundle();
                bundle.putLong("CONVERSATION_ID", conversionId);
                // -1 is the sentinel for no stored main user id. Both status paths fail early on
                // it.
                final long userIdCached = preferences.getLong("com.solrevik.button.pref.MAIN_USER_ID", -1L);
                if (userIdCached == -1) {
                    Timber.e("Wrong main user");
                    resultReceiver.send(45, bundle);
                    return;
                }
                if (conversionId > 0) {
                    // Local rows are marked read before the connection check. An offline call
                    // still updates the database, and a retried message repeats this step.
                    MessageItemRepository.updateToMarkedAsRead(appContext, conversionId, userIdCached);
                    List<MessageItem> messageItemList = MessageItemRepository.getAllReadyForUpdateStatusMessages(appContext, conversionId);
                    if (messageItemList != null && messageItemList.size() > 0) {
                        Timber.i("UNREAD MESSAGES = %d", messageItemList.size());
                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                        if (conversationItem != null) {
                            // The stored count is one less than the database count, floored at
                            // zero. For example, 5 unread is stored as 4, and 0 stays 0.
                            int unreadMessages = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, userIdCached, conversionId);
                            if (unreadMessages > 0) {
                                unreadMessages--;
                            }
                            conversationItem.setUnreadMessages(unreadMessages);
                            ConversationRepository.updateWithEvent(appContext, conversationItem);
                        }

                        if (!checkConnection()) {
                            if (!sendRetryMessage(msg)) {
                                Timber.i("Cant update status. Retry limit");
                                resultReceiver.send(45, bundle);
                            }
                            return;
                        }
                        // A new single-thread executor is made on each call, so the 10-second wait
                        // never blocks this handler or the status sends below.
                        Executor executorService = Executors.newSingleThreadExecutor();
                        // The latch starts at the number of messages and every status listener
                        // counts it down, whether the reply succeeded or not. Code 44 therefore
                        // means every request got a callback within the 10-second wait; a missing
                        // callback or a timeout gives 45. For example, 3 messages with 2 callbacks
                        // after 10 seconds leave a count of 1, so 45 is sent.
                        final CountDownLatch latch = new CountDownLatch(messageItemList.size());
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Timber.i("Start Countdown");
                                    boolean b = latch.await(10L, TimeUnit.SECONDS);
                                    if (b) {
                                        Timber.i("Unread latch reached zero");
                                    }
                                } catch (InterruptedException e) {
                                    Timber.e(e);
                                }
                                if (latch.getCount() == 0) {
                                    Timber.i("Countdown finished ok");
                                    resultReceiver.send(44, bundle);
                                } else {
                                    Timber.i("Countdown finished error");
                                    resultReceiver.send(45, bundle);
                                }
                            }
                        });

                        // Read receipts default to on. When they are off, messages are reported
                        // with status "d" instead of "r".
                        boolean readReceiptEnabled = preferences.getBoolean("READ_RECEIPT", true);
                        for (final MessageItem messageItemForReadStatus : messageItemList) {
                            final UpdateMessageStatus.Builder builder = new UpdateMessageStatus.Builder();
                            if (readReceiptEnabled) {
                                builder.withStatus("r");
                            } else {
                                builder.withStatus("d");
                            }
                            UserItem messageSenderUser = UserItemRepository.getUserItemForId(appContext, messageItemForReadStatus.getSenderUserId());
                            // The author seq is null when the sender is not in the local database.
                            builder.withAuthorSeq(messageSenderUser == null ? null : messageSenderUser.getSeq());
                            builder.withMessageId(messageItemForReadStatus.getExtMessageId());
                            final UpdateMessageStatus updateMessageStatus = builder.build(websocketManager.getRequestId());

                            taskCounter.incrementAndGet();
                            WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent response) {
                                    taskCounter.decrementAndGet();
                                    if (response != null && response.getType() == 4) {
                                        if (((Reply) response).isResult()) {
                                            // The row is fetched again by external id, so the
                                            // state change applies to the current stored message
                                            // and not the copy captured before sending.
                                            final MessageItem messageItem = MessageItemRepository.getMessageItemWithExtId(appContext, messageItemForReadStatus.getExtMessageId());
                                            if (messageItem != null) {
                                                updateMessageState(messageItem, 7);
                                            }
                                        }
                                    }
                                    // This is outside the result check so that a failed or
                                    // non-reply response still releases the latch. Otherwise a
                                    // failed reply would always end as the 45 timeout.
                                    latch.countDown();
                                }
                            };
                            websocketManager.send(updateMessageStatus, listener);
                        }

                    } else {
                        // No messages need a status report. The unread count is written only when
                        // it is positive, so a count of zero is not stored here.
                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversionId);
                        if (conversationItem != null) {
                            int unreadMessages = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, userIdCached, conversionId);
                            if (unreadMessages > 0) {
                                conversationItem.setUnreadMessages(unreadMessages);
                                ConversationRepository.updateWithEvent(appContext, conversationItem);
                            }
                        }
                        Timber.i("Countdown finished correct");
                        resultReceiver.send(44, bundle);
                    }
                } else {
                    // A missing or non-positive conversation id still reports 44, the same code as
                    // success.
                    Timber.i("Countdown finished error");
                    resultReceiver.send(44, bundle);
                }
            }
        }

        /**
         * Sends delivery reports to the server.
         */
        private void updateDeliveredStatus(Message msg) {
            Timber.i("UPDATE MESSAGE STATUS D");
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final long messageId = data.getLong("MESSAGE_ID");
                final Bundle bundle = new Bundle();
                bundle.putLong("MESSAGE_ID", messageId);
                final long userIdCached = preferences.getLong("com.solrevik.button.pref.MAIN_USER_ID", -1L);
                if (userIdCached == -1) {
                    resultReceiver.send(47, bundle);
                    return;
                }

                if (messageId > 0) {
                    final MessageItem messageItem = MessageItemRepository.getMessageItemWithId(appContext, messageId);
                    if (messageItem == null || messageItem.getState() == null) {
                        resultReceiver.send(46, bundle);
                        return;
                    }
                    // A message in state 5 moves to 9 before anything is sent. Only a message now
                    // in state 9 goes on to the delivery report.
                    if (messageItem.getState().intValue() == 5) {
                        updateMessageState(messageItem, 9);
                    }
                    // Any other state returns here without sending a result code to the receiver.
                    if (messageItem.getState() == null || messageItem.getState().intValue() != 9) {
                        return;
                    }

                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(47, bundle);
                        }
                        return;
                    }
                    UpdateMessageStatus.Builder builder = new UpdateMessageStatus.Builder();
                    builder.withMessageId(messageItem.getExtMessageId());
                    final UserItem messageSenderUser = UserItemRepository.getUserItemForId(appContext, messageItem.getSenderUserId());
                    builder.withAuthorSeq(messageSenderUser == null ? null : messageSenderUser.getSeq());
                    builder.withStatus("d");
                    final UpdateMessageStatus updateMessageStatus = builder.build(websocketManager.getRequestId());

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            Timber.i("MESSAGE D UPDATED");
                            if (response != null && response.getType() == 4) {
                                if (((Reply) response).isResult()) {

                                    boolean readReceiptEnabled = preferences.getBoolean("READ_RECEIPT", true);
                                    // After the server accepts the delivery report, state 8 is
                                    // stored when read receipts are on and 10 when they are off.
                                    updateMessageState(messageItem, readReceiptEnabled ? 8 : 10);

                                    ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, messageItem.getConversationId());
                                    if (conversationItem != null) {
                                        int count = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, userIdCached, messageItem.getConversationId());
                                        conversationItem.setUnreadMessages(count);
                                        ConversationRepository.updateWithEvent(appContext, conversationItem);
                                    }
                                }
                            }
                            // Code 46 is sent once the listener runs, whatever the reply said.
                            // Failure code 47 only comes from the missing main user and the
                            // offline paths.
                            resultReceiver.send(46, bundle);
                        }
                    };
                    websocketManager.send(updateMessageStatus, listener);
                } else {
                    resultReceiver.send(46, bundle);
                }
            }
        }

        private void getMsisdns(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                String[] seqs = data.getStringArray("USERS_SEQS");
                List<String> ids = null;
                if (seqs != null) {
                    ids = Arrays.asList(seqs);
                    // Only the seqs whose users have no msisdn stored are requested. The log below
                    // shows the full requested list.
                    seqs = UserItemRepository.getEmptyMsisdnSeqs(appContext, ids);

                }
                Timber.i("GET MSISDNS: %s", ids);

                if (seqs == null || seqs.length < 1) {
                    // Code 100 covers both "nothing to fetch" and failure, with no bundle in this
                    // case; 99 is the only success code.
                    resultReceiver.send(100, null);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putStringArray("USERS_SEQS", seqs);
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(100, bundle);
                        }
                        return;
                    }
                    GetMsisdns.Builder builder = new GetMsisdns.Builder();
                    builder.withSeqs(seqs);

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == 4) {
                                Timber.i("MSISDNS GET COMPLETED");
                                if (((Reply) response).isResult()) {
                                    JsonNode node = ((Reply) response).getResponse();
                                    if (node != null) {
                                        UserMsisdnProcessor processor = new UserMsisdnProcessor();
                                        processor.process(appContext, null, node);
                                        resultReceiver.send(99, bundle);
                                    } else {
                                        resultReceiver.send(100, bundle);
                                    }
                                } else {
                                    resultReceiver.send(100, bundle);
                                }
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        private void getUsers(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final String[] seqs = data.getStringArray("USERS_SEQS");
                Timber.i("GET USERS: %s", Arrays.toString(seqs));
                if (seqs == null || seqs.length < 1) {
                    resultReceiver.send(21, null);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putStringArray("USERS_SEQS", seqs);
                    if (!checkConnection()) {
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(21, bundle);
                        }
                        return;
                    }

                    GetUsers.Builder builder = new GetUsers.Builder();
                    builder.withSeqs(seqs);

                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == 4) {
                                Timber.i("USER GET COMPLETED");
                                JsonNode node = ((Reply) response).getResponse();
                                if (((Reply) response).isResult() && node != null) {
                                    node = node.path("users");

                                    // A missing or empty "users" array writes nothing but still
                                    // reports success code 20.
                                    if (node.isArray() && node.size() > 0) {
                                        final UserItemProcessor userItemProcessor = new UserItemProcessor(0);
                                        final ArrayNode arrayNode = (ArrayNode) node;
                                        final int size = arrayNode.size();

                                        // All users from the reply are processed in one
                                        // transaction.
                                        DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < size; i++) {
                                                    JsonNode node = arrayNode.get(i);
                                                    userItemProcessor.process(appContext, null, node);
                                                }
                                            }
                                        });
                                    }
                                    postResult(resultReceiver, 20, bundle);
                                } else {
                                    postResult(resultReceiver, 21, bundle);
                                }
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        /**
         * The send is wrapped in a Runnable for DatabaseOperationHelper.handle instead of being
         * called directly, so when the receiver hears depends on that helper.
         */
        private void postResult(final ResultReceiver resultReceiver, final int resultCode, final Bundle resultData) {
            DatabaseOperationHelper.handle(new Runnable() {
                @Override
                public void run() {
                    resultReceiver.send(resultCode, resultData);
                }
            });
        }

        /**
         * Get users basic information for 100 users
         */
        private void getUsersDataIfNotSynchronized() {
            // Does nothing when offline. Unlike the request handlers, it sends no retry message.
            if (!checkConnection()) return;

            // Fetches at most 100 users that are not yet initialized.
            LazyList<UserItem> userItems = UserItemRepository.getAllNotInitializedUsers(appContext, 100);
            if (userItems != null && userItems.size() != 0) {
                Timber.i("GET USERS DATA");
                requestUserData(userItems);
                // The greenDAO LazyList holds an open cursor, so it is closed on both branches.
                // Here that happens after requestUserData has used it.
                userItems.close();
                return;
            } else {
                Timber.d("GET USERS DATA - no items");
                if (userItems != null)
                    userItems.close();
            }
        }
    }
}
