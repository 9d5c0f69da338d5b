package com.solrevik.button.network.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.utils.AppBadgeManager;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.solrevik.button.websocket.SendContactsManager;
import com.solrevik.button.websocket.UpdateStateManager;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.Typing;
import com.solrevik.button.websocket.events.chat.AddNewUsersToChat;
import com.solrevik.button.websocket.events.chat.SetChat;
import com.solvarel.spotlight.ContactsIndexer;
import com.solvarel.spotlight.SpotlightComponent;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

public class NetworkService extends Service {

    private WebsocketManager websocketManager;
    /**
     * Counts outstanding websocket requests. It is also handed to UpdateStateManager.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);

    private ServiceHandler handler;

    private PowerManager.WakeLock lock;
    /**
     * Messages waiting for login, replayed by sendPendingReplyMessages on the handler thread.
     */
    private ArrayList<Pair<Long, Message>> replyMessages = new ArrayList<>();

    private boolean callAvailable;

    /**
     * The field initializers call getApplicationContext() on the service. The handler must
     * therefore be created only after the service has its base context, from onCreate or later.
     */
    public class ServiceHandler extends Handler {
        private UserItem mainUser;
        private final Context appContext = getApplicationContext();
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        private SetChat processAddUsers(JsonNode replyNode, boolean badChat, List<UserItem> toUsersList, ConversationItem conversationItem, boolean createSetChat) {
            Timber.d("processAddUsers: %b", !badChat);
            // A null reply node is accepted only for a chat flagged bad, which falls back to
            // server time. Otherwise the method returns null, and the caller then sends no SetChat
            // and does nothing more for the message.
            if (replyNode == null && !badChat) {
                return null;
            }
            SetChat chat = null;
            JsonNode ts = replyNode == null ? null : replyNode.get("ts");

            // Reply field "ts" sets the base time when it converts to a long; otherwise the
            // current server time is used. Each inserted membership and each system message then
            // takes time++, so rows get distinct, increasing timestamps in insertion order. With
            // ts = 1000 and two new users, the memberships get 1000 and 1001 and their messages
            // 1002 and 1003.
            long time = (ts != null && ts.canConvertToLong()) ? ts.asLong() : com.solrevik.button.db.Utils.currentServerTime(appContext);
            ArrayList<UserItem> addedUsers = new ArrayList<>();
            // Only users with no membership row in this conversation are inserted and counted as
            // added. Null entries are skipped.
            for (UserItem user : toUsersList) {
                if (user != null) {
                    ConversationUserItem conversationUserItem = ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(appContext, user.getId(), conversationItem.getId());
                    if (conversationUserItem == null) {
                        conversationUserItem = new ConversationUserItem();
                        conversationUserItem.setAddedDate(new Date(time++));
                        conversationUserItem.setConversationId(conversationItem.getId());
                        conversationUserItem.setUserId(user.getId());
                        ConversationUserItemRepository.insert(appContext, conversationUserItem);
                        addedUsers.add(user);
                    }
                }
            }
            // The main user is looked up lazily and cached for the handler's lifetime. When it is
            // missing, the lookup is retried on the next call.
            if (mainUser == null) {
                mainUser = UserItemRepository.getMainUserItem(appContext);
            }
            // Without a main user the memberships are still inserted, but no system messages are
            // written and the last entered message is not updated.
            if (mainUser != null) {
                for (UserItem userItem : addedUsers) {
                        Long id = userItem.getId();
                        if (id != null && id != mainUser.getId()) {
                            MessageItem messageItem = new MessageItem();
                            messageItem.setConversationId(conversationItem.getId());
                            messageItem.setDate(new Date(time++));
                            messageItem.setExtMessageId(UUID.randomUUID().toString());
                            messageItem.setState(7);
                            messageItem.setType(7);
                            messageItem.setAddDelUser(userItem.getId());
                            messageItem.setSenderUserId(mainUser.getId());

                            MessageItemRepository.insert(appContext, messageItem);
                        }

                }
                ConversationRepository.updateLastEnteredMessage(appContext, conversationItem);
            }
            if(createSetChat) {
                SetChat.Builder builder = new SetChat.Builder();
                builder.withChatId(conversationItem.getExtConversationId())
                        .withAvatarId(conversationItem.getExtAvatarId())
                        .withAvatarBucket(conversationItem.getAvatarBucket())
                        .withChatName(conversationItem.getName());
                // The request id comes from the current websocketManager, so it must be non-null
                // whenever createSetChat is true.
                chat = builder.build(websocketManager.getRequestId());
            }
            return chat;
        }

        private void typing(Message msg) {
            Bundle data = msg.getData();
            if(data != null && checkConnection()) {
                long conversationId = data.getLong("CONVERSATION_ID");
                Timber.i("TYPING in %d", conversationId);
                ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                if (mainUser == null) {
                    mainUser = UserItemRepository.getMainUserItem(appContext);
                }
                if (conversationItem != null && !TextUtils.isEmpty(conversationItem.getExtConversationId()) && mainUser != null) {
                    Typing.Builder typingBuilder = new Typing.Builder();
                    typingBuilder.withConversationExtId(conversationItem.getExtConversationId());
                    typingBuilder.withFromUser(mainUser);

                    List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());

                    List<UserItem> toUsersList = new ArrayList<>();
                    if (conversationUserRel != null) {
                        for (ConversationUserItem conversationUserItem : conversationUserRel) {
                            toUsersList.add(conversationUserItem.getUserItem());
                        }
                    }
                    // A conversation with no participant rows sends no typing event.
                    if(toUsersList.size() != 0) {
                        typingBuilder.withToUsers(toUsersList);

                        // The counter goes up before the send and down only inside the listener,
                        // so it stays balanced only if the listener is called.
                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener typingListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                // type 4 is a reply event
                                if (response != null && response.getType() == 4) {
                                    Reply reply = (Reply) response;
                                    if (reply.isResult()) {
                                        Timber.i("TYPING COMPLETE");
                                    } else {
                                        Timber.i("TYPING ERROR");
                                    }
                                }
                            }
                        };
                        websocketManager.send(typingBuilder.build(websocketManager.getRequestId()), typingListener);
                    }
                }

            }
        }

        private void forceConnection(boolean call) {
            // Call requests are honoured only when calls are available. Non-call requests always
            // proceed.
            if(callAvailable || !call) {
                Timber.i("force connection");
                PowerManager.WakeLock lock = getLock(appContext);
                // A wake lock that is already held is not re-acquired, so its running timeout is
                // not extended. Calls get 90000 ms and other requests 60000 ms.
                if (lock != null && !lock.isHeld()) {
                    lock.acquire(call ? 90000L : 60000L);
                }
                ConnectionState.listenNetworkChanges(true);

                Intent intent = new Intent(appContext, NetworkService.class).setAction("CONNECT_ACTION");
                startService(intent);

                // Calls pass 60 and other requests pass 10.
                delayedDisconnect(call ? 60 : 10);
            }
        }

        private void setCurrentWebsocketManager(WebsocketManager websocketManager) {
            NetworkStatusManager.getInstance().setCurrentWebsocketManager(websocketManager, "NETWORK");
        }

        private void connectToServer() {
            UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
            // Nothing connects until a main user with a seq exists.
            if (mainUserItem == null || mainUserItem.getSeq() == null) {
                return;
            }
            Timber.i("Connect: state: %s", websocketManager != null ? websocketManager.getState() : "null");
            if(websocketManager != null) {
                WebsocketManager.WebSocketManagerState state = websocketManager.getState();
                // A manager already connecting, connected, reconnecting or logging in is kept and
                // only registered again.
                if(state == WebsocketManager.WebSocketManagerState.CONNECTING || state == WebsocketManager.WebSocketManagerState.CONNECTED
                        || state == WebsocketManager.WebSocketManagerState.RECONNECTION || state == WebsocketManager.WebSocketManagerState.RECONNECTING
                        ||state == WebsocketManager.WebSocketManagerState.LOGIN) {
                    setCurrentWebsocketManager(websocketManager);
                    return;
                }
            }
            // A manager that is disconnecting or disconnected is stopped and replaced. A manager
            // in any other state is reused and initialised again below.
            if(websocketManager == null || websocketManager.getState() == WebsocketManager.WebSocketManagerState.DISCONNECTING
                    || websocketManager.getState() == WebsocketManager.WebSocketManagerState.DISCONNECTED) {
                if(websocketManager != null) {
                    websocketManager.stopReconnect();
                    websocketManager.disconnect();
                }
                websocketManager = new WebsocketManager();
            }

            setCurrentWebsocketManager(websocketManager);
            CallManager callManager = callAvailable ? CallManager.getInstance(appContext) : null;

            boolean readyForConnect = websocketManager.init(appContext, null, callManager);

            if (readyForConnect) {
                WebsocketManager.NetworkStateListener networkListenerForAWSData = new WebsocketManager.NetworkStateListener() {
                    @Override
                    public void onStateChanged(WebsocketManager.WebSocketManagerState state) {
                        if (state == WebsocketManager.WebSocketManagerState.CONNECTED) {
                            processConnected();
                        }
                    }
                };
                // The listener is registered before connect(), so the first CONNECTED transition
                // reaches processConnected.
                websocketManager.addNetworkStateListener(networkListenerForAWSData, true);
                boolean initiated = websocketManager.connect();
                // When connect() cannot start, the manager is torn down and unregistered, and
                // message 1 is queued on this handler.
                if (!initiated) {
                    websocketManager.stopReconnect();
                    websocketManager.disconnect();
                    websocketManager = null;
                    setCurrentWebsocketManager(null);

                    this.sendEmptyMessage(1);
                }
            }
        }

        private void processConnected() {
            Timber.i("STATE CONNECTED!!!");
            if(handler != null) {
                // Outside pull mode, once state has been updated at least once, events are marked
                // ready and syncing starts at once. Otherwise a full state update runs first, and
                // sync and the badge update follow its completion.
                if (!isModePull() && UpdateStateManager.getInstance().isUpdatedOnce(NetworkService.this)) {
                    EventsAppearanceHandler.getInstance(appContext).markReady();
                    afterLoginSync();
                } else {
                    UpdateStateManager.getInstance().updateState(appContext, websocketManager, taskCounter, new UpdateStateManager.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            afterLoginSync();
                            AppBadgeManager.getInstance().updateBadge();
                        }
                    });
                }
            }
        }

        boolean isModePull() {
            return preferences != null && preferences.getBoolean("PULL_MODE", false);
        }

        private void afterLoginSync() {
            // This uses the outer handler field, so it relies on that field being set.
            // processConnected checks it before calling.
            handler.sendEmptyMessage(6);
            boolean pendingSendContacts = preferences.getBoolean("PENDING_SEND_CONTACTS", false);
            Timber.d("afterLoginSync, pending=%b", pendingSendContacts);
            if (pendingSendContacts) {
                // Removing before sending leaves at most one queued message 12.
                handler.removeMessages(12);
                handler.sendEmptyMessage(12);
            }
            MediaSenderService.startSendingNotSentMedia(appContext);
            sendPendingReplyMessages();
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ActivityCompat.checkSelfPermission(appContext, "android.permission.READ_CONTACTS") == 0) {
                boolean needContactsUpdate = preferences.getBoolean("NEED_UPDATE_CONTACTS", false);
                if (needContactsUpdate || ContactsHelper.getInstance(appContext).isNeedUpdateAfterRestart()) {
                    ScanContactsService.startScanContacts(appContext);
                } else {
                    Timber.d("afterLoginSync skipped");
                }
            } else {
                Timber.d("afterLoginSync: no permissions");
            }

            if (UserItemRepository.hasNotInitializedUsers(appContext)) {
                ServiceHelper.newIntentGetUsersInfo(appContext);
            }
            if (!SendContactsManager.getInstance().isSyncedOrPending()) {
                reindexContacts();
            }

        }

        private void reindexContacts() {
            ContactsIndexer contactsIndexer = VeonDagger.getInstance().get(SpotlightComponent.class).contactsIndexer();
            // removeAll completes before indexAllContacts starts. Both run on the io scheduler.
            contactsIndexer
                    .removeAll()
                    .andThen(contactsIndexer.indexAllContacts())
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        /**
         * The work is posted so it runs on the handler thread. It iterates over a clone, so pairs
         * added while the copies are queued are not lost. removeAll then drops only the pairs in
         * the snapshot, including those with a null message, and later additions wait for the next
         * run.
         */
        private void sendPendingReplyMessages() {
            if (replyMessages == null || handler == null) {
                return;
            }
             handler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Pair<Long, Message>> replyMessagesLocal  = (ArrayList<Pair<Long, Message>>) replyMessages.clone();
                    for (Pair<Long, Message> replyMessagePair : replyMessagesLocal) {
                        if (replyMessagePair.second != null) {
                            // A copy is queued so the stored Message object stays untouched by the
                            // queue.
                            handler.sendMessage(Message.obtain(replyMessagePair.second));
                        }
                    }

                    replyMessages.removeAll(replyMessagesLocal);
                }
             });
        }

        private void sendMessageToServer(Message msg) {
            final Object msgObject = msg.obj;
            // arg1 carries the try count, which is passed on to the reply handling.
            final int tries = msg.arg1;
            Timber.i("START SEND MESSAGE 1 %s", msg);
            UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
            if (mainUserItem == null || mainUserItem.getSeq() == null) {
                return;
            }
            // Only a Long row id in msg.obj is handled. Any other payload is ignored.
            if (msg.obj != null && msg.obj instanceof Long) {
                final MessageItem messageItem = MessageItemRepository.getMessageItemWithId(appContext, (Long) msg.obj);
                if (messageItem == null) {
                    return;
                }

                Timber.i("START SEND MESSAGE 2");
                if(!checkConnection()) {
                    Timber.i("START SEND MESSAGE 2 NO CONNECTION %s", msg);
                    // Without a connection the message is retried when possible, and marked failed
                    // otherwise.
                    if(!sendRetryMessage(msg)) {
                        messageSendError(messageItem);
                    }
                } else {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, messageItem.getConversationId());
                    if (conversationItem == null) {
                        return;
                    }

                    List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());

                    final List<UserItem> toUsersList = new ArrayList<>();
                    if (conversationUserRel != null) {
                        for (ConversationUserItem conversationUserItem : conversationUserRel) {
                            toUsersList.add(conversationUserItem.getUserItem());
                        }
                    }
                    // A missing external id gets a random UUID, which is stored before any request
                    // uses it. The add-users request, SetChat and the message then all carry the
                    // same chat id.
                    if (conversationItem.getExtConversationId() == null) {
                        conversationItem.setExtConversationId(UUID.randomUUID().toString());
                        ConversationRepository.update(appContext, conversationItem);
                    }
                    // a chat in state 0 has to be created on the server before sending
                    if (conversationItem.getState() == null || conversationItem.getState().intValue() == 0) {
                        final AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                        builder.withChatId(conversationItem.getExtConversationId());
                        builder.withToUsers(toUsersList);

                        AddNewUsersToChat addUserToChat = builder.build(websocketManager.getRequestId());
                        if(addUserToChat == null) {
                            Timber.i("ADD USERS TO CHAT INCORRECT");
                        } else {
                            taskCounter.incrementAndGet();

                            WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {

                                @Override
                                public void response(final ButtonEvent response) {
                                    taskCounter.decrementAndGet();

                                    if (response != null && response.getType() == 4) {
                                        // Reply handling runs inside one database transaction, so
                                        // the membership rows and system messages from
                                        // processAddUsers are written together.
                                        DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                                            @Override
                                            public void run() {
                                                processSendMessagesResponse((Reply) response, toUsersList, conversationItem, messageItem, mainUserItem, msg, msgObject, tries);
                                            }
                                        });
                                    }
                                }
                            };
                            websocketManager.send(addUserToChat, responseListener);
                            Timber.tag("NetworkService").i(addUserToChat.toString());
                        }
                    } else {
                        Timber.i("START SEND MESSAGE ZERO ");
                        if(!checkConnection()) {
                            Timber.i("START SEND MESSAGE ZERO NO CONNECTION %d", tries);
                            if(!sendRetryMessage(msg)) {
                                messageSendError(messageItem);
                            }
                        } else {
                            sendMessageToServer(mainUserItem, messageItem, conversationItem, toUsersList, msg);
                        }
                    }
                }
            }
        }

        private void processSendMessagesResponse(Reply reply, List<UserItem> toUsersList, final ConversationItem conversation, final MessageItem messageItem, final UserItem mainUserItem, final Message msg, Object msgObject, int tries) {
            Timber.tag("NetworkService").i(reply.toString());
            // error code 1013 marks a chat the server does not know
            boolean badChat  = reply.getErrorCode() == 1013;
            if (reply.isResult() || badChat) {
                final SetChat setChat = processAddUsers(reply.getResponse(), badChat, toUsersList, conversation, true);
                if(setChat != null) {
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener responseListener1 = new WebsocketManager.ResponseListener() {

                        @Override
                        public void response(ButtonEvent response) {
                            // A null response decrements the counter but leaves the message and
                            // conversation as they are.
                            taskCounter.decrementAndGet();
                            if(response != null) {
                                Reply reply = (Reply) response;
                                Timber.tag("NetworkService").i(reply.toString());
                                if (reply.isResult()) {
                                    // The chat moves out of state 0 before the connection check,
                                    // so a later send does not repeat the create-chat exchange
                                    // even if this message fails.
                                    conversation.setState(1);
                                    ConversationRepository.update(appContext, conversation);
                                    if(!checkConnection()) {
                                        messageSendError(messageItem);
                                    } else {
                                        sendMessageToServer(mainUserItem, messageItem, conversation, toUsersList, msg);
                                    }
                                } else {
                                    messageSendError(messageItem);
                                }
                            }
                        }
                    };
                    websocketManager.send(setChat, responseListener1);
                    Timber.tag("NetworkService").i(setChat.toString());
                }
            } else {
                Timber.i("START SEND MESSAGE 2 NO CONNECTION %d", tries);
                if(!sendRetryMessage(msg, reply)) {
                    messageSendError(messageItem);
                }
            }
        }
    }
}
