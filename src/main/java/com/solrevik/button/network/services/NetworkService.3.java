package com.solrevik.button.network.services;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.VerifyEmailPin;
import com.solrevik.button.websocket.events.chat.AddNewUsersToChat;
import com.solrevik.button.websocket.events.chat.MuteChat;
import com.solrevik.button.websocket.events.chat.SetChat;
import com.solrevik.button.websocket.events.friends.UndeleteFriend;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class NetworkService extends Service {

    private ServiceHandler handler;
    private WebsocketManager websocketManager;
    /**
     * This counts requests that have been sent but whose response listener has not run yet. Every
     * send increments it just before sending, and every listener decrements it as its first step,
     * whatever the reply.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);


    public class ServiceHandler extends Handler {
        /**
         * This field initializer calls the outer Service's getApplicationContext. The handler must
         * therefore be built only after the service has its base context, from onCreate onward.
         */
        private final Context appContext = getApplicationContext();
        /**
         * The main user is loaded lazily, at most once per handler, and reused after that.
         */
        private UserItem mainUser;

        private void requestVerifyEmailPin(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                if (checkConnection()) {
                    String pin = data.getString("EXTRA_PIN");
                    VerifyEmailPin.Builder builder = new VerifyEmailPin.Builder();
                    builder.withPin(pin);
                    taskCounter.incrementAndGet();
                    websocketManager.send(
                            builder.build(websocketManager.getRequestId()),
                            new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent response) {
                                    taskCounter.decrementAndGet();
                                    Bundle resultData = null;
                                    if (response != null) {
                                        // Type 4 means the event is a Reply. The cast below
                                        // depends on this check.
                                        if (response.getType() == 4) {
                                            Reply reply = (Reply) response;
                                            if (reply.isResult()) {
                                                JsonNode answer = reply.getResponse();
                                                if (answer == null) {
                                                    resultReceiver.send(105, resultData);
                                                } else {
                                                    JsonNode authCode = answer.path("state");
                                                    if (authCode.isTextual()) {
                                                        String resultCode = authCode.asText();
                                                        // Result codes: 103 when the state is exactly
                                                        // "verified", 104 for any other text state, and 105
                                                        // for every failure. A missing or non-text state
                                                        // also gives 105.
                                                        resultReceiver.send("verified".equals(resultCode)
                                                                ? 103
                                                                : 104, resultData);
                                                    } else {
                                                        resultReceiver.send(105, resultData);
                                                    }
                                                }
                                            } else {
                                                // Only a server-side failure carries the error text.
                                                // Every other 105 is sent with null data.
                                                resultData = new Bundle();
                                                resultData.putString("ERROR", reply.getError());
                                                resultReceiver.send(105, resultData);
                                            }
                                        } else {
                                            resultReceiver.send(105, resultData);
                                        }
                                    } else {
                                        resultReceiver.send(105, resultData);
                                    }
                                }
                            }
                    );
                } else {
                    // sendRetryMessage returning false means no retry was scheduled. Only then is
                    // the caller told of failure, with 105.
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(105, null);
                    }
                }
            }
        }

        private void requestUndeleteFriend(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                final String[] seqs = data.getStringArray("USERS_SEQS");
                final String requestCode = data.getString("REQUEST_CODE");
                // A missing or empty seq array fails at once with 35, without a network call.
                // REQUEST_CODE is echoed back so the caller can match the reply.
                if (seqs == null || seqs.length < 1) {
                    Bundle reply = new Bundle();
                    reply.putString("REQUEST_CODE", requestCode);
                    resultReceiver.send(35, reply);
                } else {
                    // Both the success reply (34) and the failure reply (35) echo the seqs and the
                    // request code.
                    final Bundle bundle = new Bundle();
                    bundle.putStringArray("USERS_SEQS", seqs);
                    bundle.putString("REQUEST_CODE", requestCode);
                    if (checkConnection()) {
                        UndeleteFriend.Builder builder = new UndeleteFriend.Builder();
                        builder.withToSeqs(seqs);

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent response) {
                                taskCounter.decrementAndGet();
                                if (response != null) {
                                    if (response.getType() == 4) {
                                        Reply reply = (Reply) response;
                                        if (reply.isResult()) {

                                            for (String seq : seqs) {
                                                // Update user item.
                                                final UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                                                if (userItem != null) {
                                                    // Undeleted users get state 1 and invite state 0.
                                                    // Their news items are removed before the update is
                                                    // saved.
                                                    userItem.setUserState(1);
                                                    userItem.setInviteState(0);
                                                    NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
                                                    UserItemRepository.update(appContext, userItem);
                                                }

                                                CombinedContactRepository.updateStateForUserItem(appContext, userItem);
                                            }

                                            // The users are re-fetched after the local update,
                                            // through a separate handler message.
                                            getUsers(seqs);

                                            // Post event.
                                            EventBus.getDefault().post(new BENewFriendAdded(Arrays.asList(seqs)));

                                            resultReceiver.send(34, bundle);
                                        } else {
                                            resultReceiver.send(35, bundle);
                                        }
                                    }
                                }
                            }
                        };

                        // The listener is built before the request is sent, and taskCounter is
                        // already incremented.
                        websocketManager.send( builder.build(websocketManager.getRequestId()), userSetListener);
                    } else {
                        if (!sendRetryMessage(msg)) {
                            resultReceiver.send(35, bundle);
                        }
                    }
                }
            }
        }

        private void getUsers(String[] seqs) {
            Bundle data = new Bundle();
            data.putStringArray("USERS_SEQS", seqs);

            // Message what 8 carries the seqs in USERS_SEQS. Posting it to the handler runs the
            // fetch later on the handler thread, after the current response has been handled.
            Message msg = handler.obtainMessage(8);
            msg.setData(data);
            msg.sendToTarget();
        }

        private void requestMuteConversation(final Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final long conversationId = data.getLong("CONVERSATION_ID");

                // Every mute reply carries CONVERSATION_ID, so the caller can tell which
                // conversation it concerns.
                final Bundle ansver = new Bundle();
                ansver.putLong("CONVERSATION_ID", conversationId);

                if (data.containsKey("CONVERSATION_MUTE")) {
                    final Boolean mute = data.getBoolean("CONVERSATION_MUTE");
                    Integer muteExp = null;
                    if (data.containsKey("CONVERSATION_MUTE")) {
                        muteExp = data.getInt("CONVERSATION_MUTE_EXP");
                    }

                    if (muteExp == null && mute) {
                        resultReceiver.send(32, ansver);
                    } else {
                        if (checkConnection()) {
                            final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                            if (conversationItem == null) {
                                resultReceiver.send(33, ansver);
                            } else {
                                // A conversation with no external id gets a random UUID, which is
                                // stored before any request uses it. The chat id sent to the
                                // server then matches the one in the database.
                                if (conversationItem.getExtConversationId() == null) {
                                    conversationItem.setExtConversationId(UUID.randomUUID().toString());
                                    ConversationRepository.update(appContext, conversationItem);
                                }

                                if (mainUser == null) {
                                    mainUser = UserItemRepository.getMainUserItem(appContext);
                                }

                                // Conversations whose state is null or 0 first send
                                // AddNewUsersToChat with every member, and the mute is sent only
                                // after that reply arrives. Once init-group has set state to 1,
                                // mute goes straight to MuteChat.
                                if (conversationItem.getState() == null || conversationItem.getState() == 0) {
                                    List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());
                                    final List<UserItem> toUsersList = new ArrayList<UserItem>();

                                    if (conversationUserRel != null) {
                                        for (ConversationUserItem conversationUserItem : conversationUserRel) {
                                            toUsersList.add(conversationUserItem.getUserItem());
                                        }
                                    }

                                    AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                                    builder.withChatId(conversationItem.getExtConversationId());
                                    builder.withToUsers(toUsersList);
                                    AddNewUsersToChat addUserToChat = builder.build(websocketManager.getRequestId());
                                    // A null build result is reported as failure (32) before
                                    // taskCounter is touched, so the counter stays balanced.
                                    if (addUserToChat == null) {
                                        Timber.i("ADD USERS TO CHAT INCORRECT");
                                        resultReceiver.send(32, ansver);
                                    } else {
                                        taskCounter.incrementAndGet();

                                        // These are copied into final locals for the anonymous
                                        // listener.
                                        final boolean finalMute = mute;
                                        final Integer finalMuteExp = muteExp;
                                        WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                                            @Override
                                            public void response(final ButtonEvent response) {
                                                taskCounter.decrementAndGet();
                                                if (response != null) {
                                                    if (response.getType() == 4) {
                                                        Reply reply = (Reply) response;
                                                        Timber.tag("NetworkService").i(reply.toString());
                                                        // A Reply that fails with error code 1013 is not
                                                        // reported as a failure. It goes down the same path
                                                        // as success, with badChat passed on to
                                                        // processAddUsers, and the mute is still sent.
                                                        boolean badChat = reply.getErrorCode() == 1013;
                                                        if (!reply.isResult() && !badChat) {
                                                            resultReceiver.send(32, ansver);
                                                        } else {
                                                            processAddUsers(reply.getResponse(), badChat, toUsersList, conversationItem, false);
                                                            sendMute(ansver, conversationItem, finalMute, finalMuteExp, resultReceiver);
                                                        }
                                                    }
                                                }
                                            }
                                        };
                                        websocketManager.send(addUserToChat, responseListener);
                                        Timber.tag("NetworkService").i(addUserToChat.toString());
                                    }
                                } else {
                                    if (checkConnection()) {
                                        sendMute(ansver, conversationItem, mute, muteExp, resultReceiver);
                                    } else {
                                        resultReceiver.send(32, ansver);
                                    }
                                }
                            }
                        } else {
                            // arg1 counts the retries already made
                            if (msg.arg1 == 2) {
                                resultReceiver.send(32, ansver);
                            } else {
                                // The copy keeps the same data and what 26, with arg1 raised by
                                // one, so the retry count travels with the message.
                                Message newMessage = obtain();
                                newMessage.what = 26;
                                newMessage.setData(data);
                                newMessage.arg1 = msg.arg1 + 1;

                                handler.sendMessageDelayed(newMessage, 3000L);
                            }
                        }
                    }
                } else {
                    resultReceiver.send(32, ansver);
                }
            }
        }

        private void sendMute(final Bundle ansver, final ConversationItem conversationItem, final boolean mute, Integer muteExp, final ResultReceiver resultReceiver) {
            MuteChat.Builder builder = new MuteChat.Builder();
            builder.withChatId(conversationItem.getExtConversationId());
            builder.withMute(mute).withMuteExp(muteExp);
            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null) {
                        if (response.getType() == 4) {
                            Reply reply = (Reply) response;
                            if (reply.isResult()) {
                                if (mute) {
                                    // The mute date is now plus muteExp minutes. For example,
                                    // muteExp 60 gives a time one hour from now. Unmuting clears
                                    // the date.
                                    DateTime dateTime = new DateTime();
                                    dateTime = dateTime.plusMinutes(muteExp);

                                    conversationItem.setMuteDate(dateTime.toDate());
                                } else {
                                    conversationItem.setMuteDate(null);
                                }
                                ConversationRepository.updateWithEvent(appContext, conversationItem);

                                // On success the reply echoes the applied mute flag next to
                                // CONVERSATION_ID.
                                ansver.putBoolean("CONVERSATION_MUTE", mute);
                                resultReceiver.send(33, ansver);
                            } else {
                                resultReceiver.send(32, ansver);
                            }
                        }
                    }
                }
            };

            websocketManager.send(builder.build(websocketManager.getRequestId()), userSetListener);
        }

        private void requestUpdateChat(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final long conversationId = data.getLong("CONVERSATION_ID");

                if (checkConnection()) {
                    final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                    if (conversationItem == null) {
                        Bundle ans = new Bundle();
                        ans.putLong("CONVERSATION_ID", conversationId);
                        resultReceiver.send(26, ans);
                    } else {
                        // The external id is created and saved first, so SetChat targets the same
                        // chat id the database holds.
                        if (conversationItem.getExtConversationId() == null) {
                            conversationItem.setExtConversationId(UUID.randomUUID().toString());
                            ConversationRepository.update(appContext, conversationItem);
                        }

                        if (mainUser == null) {
                            mainUser = UserItemRepository.getMainUserItem(appContext);
                        }

                        final SetChat.Builder builder = new SetChat.Builder();

                        // Only keys present in the data are sent. A missing CONVERSATION_NAME or
                        // AVATAR_ID leaves that field out of SetChat.
                        Set<String> keys = data.keySet();
                        if (keys != null && keys.size() != 0) {
                            String name = null;
                            if (keys.contains("CONVERSATION_NAME")) {
                                name = data.getString("CONVERSATION_NAME");
                                builder.withChatName(name);
                            }

                            String avatarId = null;
                            if (keys.contains("AVATAR_ID")) {
                                avatarId = data.getString("AVATAR_ID");
                                builder.withAvatarId(avatarId);
                                // Each avatar id is sent with the current media bucket, and both
                                // are stored together on success.
                                builder.withAvatarBucket(MediaBucketProvider.getMediaBucket());
                            }

                            builder.withChatId(conversationItem.getExtConversationId());
                            final SetChat setChat = builder.build(websocketManager.getRequestId());

                            final Bundle ans = new Bundle();
                            ans.putLong("CONVERSATION_ID", conversationId);

                            // The reply bundle carries the name and avatar id only when they are
                            // not empty.
                            if (!TextUtils.isEmpty(name)) {
                                ans.putString("CONVERSATION_NAME", name);
                            }
                            if (!TextUtils.isEmpty(avatarId)) {
                                ans.putString("AVATAR_ID", avatarId);
                            }

                            taskCounter.incrementAndGet();
                            WebsocketManager.ResponseListener setChatListener = new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent response) {
                                    taskCounter.decrementAndGet();
                                    if (response != null) {
                                        if (response.getType() == 4) {
                                            Reply reply = (Reply) response;
                                            if (reply.isResult()) {
                                                boolean needSendMediafiles = false;

                                                // Stored values come from the builder, so only the
                                                // fields actually sent are written locally.
                                                if (builder.getAvatarId() != null) {
                                                    conversationItem.setExtAvatarId(builder.getAvatarId());
                                                    conversationItem.setAvatarBucket(builder.getBucket());
                                                    needSendMediafiles = true;
                                                }

                                                if (builder.getName() != null) {
                                                    conversationItem.setName(builder.getName());
                                                }

                                                ConversationRepository.update(appContext, conversationItem);

                                                // The caller is told first. Sending of pending media
                                                // starts afterwards, and only when the avatar
                                                // changed.
                                                resultReceiver.send(26, ans);

                                                if (needSendMediafiles) {
                                                    MediaSenderService.startSendingNotSentMedia(appContext);
                                                }
                                            } else {
                                                resultReceiver.send(27, ans);
                                            }
                                        }
                                    }
                                }
                            };
                            websocketManager.send(setChat, setChatListener);
                        } else {
                            Bundle ans = new Bundle();
                            ans.putLong("CONVERSATION_ID", conversationId);
                            resultReceiver.send(26, ans);
                        }
                    }
                } else {
                    // With no connection and no retry scheduled, the update fails with 27.
                    if (!sendRetryMessage(msg)) {
                        Bundle ans = new Bundle();
                        ans.putLong("CONVERSATION_ID", conversationId);
                        resultReceiver.send(27, ans);
                    }
                }
            }
        }

        private void requestInitGroup(final Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final long conversationId = data.getLong("CONVERSATION_ID");

                // The message is logged with its retry count in arg1.
                Timber.i("START INIT GROUP %s", msg);

                UserItem mainUserItem = UserItemRepository.getMainUserItem(appContext);
                // Group init needs the main user and their seq. Without them the message is
                // dropped: no retry and no result.
                if (mainUserItem != null && mainUserItem.getSeq() != null) {
                    Timber.i("START INIT GROUP");
                    if (checkConnection()) {
                        final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                        if (conversationItem != null) {
                            List<ConversationUserItem> conversationUserRel = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationItem.getId());
                            final List<UserItem> toUsersList = new ArrayList<UserItem>();

                            if (conversationUserRel != null) {
                                for (ConversationUserItem item : conversationUserRel) {
                                    toUsersList.add(item.getUserItem());
                                }
                            }

                            // The external id must exist and be stored before the
                            // AddNewUsersToChat builder reads it.
                            if (conversationItem.getExtConversationId() == null) {
                                conversationItem.setExtConversationId(UUID.randomUUID().toString());
                                ConversationRepository.update(appContext, conversationItem);
                            }
                            if (conversationItem.getState() == null || conversationItem.getState() == 0) {
                                AddNewUsersToChat.Builder builder = new AddNewUsersToChat.Builder();
                                builder.withChatId(conversationItem.getExtConversationId());
                                builder.withToUsers(toUsersList);
                                AddNewUsersToChat addUserToChat = builder.build(websocketManager.getRequestId());
                                if (addUserToChat == null) {
                                    Timber.i("ADD USERS TO CHAT INCORRECT");
                                } else {
                                    taskCounter.incrementAndGet();
                                    WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                                        @Override
                                        public void response(ButtonEvent response) {
                                            taskCounter.decrementAndGet();
                                            if (response != null) {
                                                if (response.getType() == 4) {
                                                    DatabaseOperationHelper
                                                        .handleInTransaction(appContext, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The whole reply is processed inside one database
                                                                // transaction, so the local updates from
                                                                // processAddUsers are applied together. The cast
                                                                // relies on the type 4 check above.
                                                                processInitGroupResponse((Reply) response, toUsersList, conversationItem, msg);
                                                            }
                                                        });
                                                }
                                            }
                                        }
                                    };
                                    websocketManager.send(addUserToChat, responseListener);
                                    Timber.tag("NetworkService").i(addUserToChat.toString());
                                }
                            }
                        }
                    } else {
                        Timber.i("START INIT GROUP %s", msg);
                        // Unlike the other requests, no result receiver is told when the retry is
                        // refused.
                        sendRetryMessage(msg);
                    }
                }
            }
        }

        private void processInitGroupResponse(Reply reply, final List<UserItem> toUsersList,
                                              final ConversationItem conversationItem, Message msg) {
            Timber.tag("NetworkService").i(reply.toString());
            // A failed reply with error code 1013 is handled like a success, with badChat passed
            // to processAddUsers. Any other failure re-queues the original message through
            // sendRetryMessage, with the reply attached.
            boolean badChat = reply.getErrorCode() == 1013;
            if (!reply.isResult() && !badChat) {
                Timber.i("START INIT GROUP %d", msg.arg1);
                sendRetryMessage(msg, reply);
            } else {
                // Passing true asks processAddUsers for a follow-up SetChat. When it returns null,
                // nothing more is sent and the state stays unchanged.
                SetChat setChat = processAddUsers(reply.getResponse(), badChat, toUsersList, conversationItem, true);
                if (setChat != null) {
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener responseListener1 = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null) {
                                Reply reply = (Reply) response;
                                Timber.tag("NetworkService").i(reply.toString());
                                if (reply.isResult()) {
                                    // State 1 marks the group as set up. Later mute requests then
                                    // skip the AddNewUsersToChat step.
                                    conversationItem.setState(1);
                                    ConversationRepository.updateWithEvent(appContext, conversationItem);
                                }
                            }
                        }
                    };
                    websocketManager.send(setChat, responseListener1);
                    Timber.tag("NetworkService").i(setChat.toString());
                }
            }
        }

    }

}
