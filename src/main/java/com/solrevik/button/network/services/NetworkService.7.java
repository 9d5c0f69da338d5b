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
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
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
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EmptyResultReceiver;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.SetDevice;
import com.solrevik.button.websocket.events.SetUser;
import com.solrevik.button.websocket.events.chat.DeleteMessage;
import com.solrevik.button.websocket.events.friends.GetUsers;
import com.solrevik.button.websocket.modelprocessors.UserItemProcessor;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.greenrobot.greendao.query.LazyList;

/**
 * Service that sends requests over the websocket and applies the replies to the local database.
 */
public class NetworkService extends Service {

    private boolean callAvailable;
    // This is the object that receives incoming requests
    private ServiceHandler handler;
    private WebsocketManager websocketManager;
    /**
     * Counts requests sent whose listener has not yet been called back.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);

    /**
     * Class for handling incoming messages from service clients
     */
    public class ServiceHandler extends Handler {

        private UserItem mainUser;
        /**
         * getApplicationContext() needs the service to be attached, so this handler may only be
         * created once the service has a context.
         */
        private final Context appContext = getApplicationContext();
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        /**
         * Asks the server for details of uninitialized users in one request. If none qualify,
         * nothing is sent and the counter is untouched.
         */
        private void requestUserData(LazyList<UserItem> userItems) {
            GetUsers.Builder getUsersBuilder = new GetUsers.Builder();
            ArrayList<String> seqsList = new ArrayList<>(userItems.size());
            for (int i = 0; i < userItems.size(); i++) {
                UserItem userItem = userItems.get(i);
                // Only users with a non-empty seq whose information is not yet initialized are
                // requested. Null list entries are skipped.
                if (userItem != null && !TextUtils.isEmpty(userItem.getSeq())
                        && Values.notTrue(userItem.getInformationInitialized())) {
                    seqsList.add(userItem.getSeq());
                }
            }
            if (!seqsList.isEmpty()) {
                // The array is captured by the listener so the reply can be compared against
                // exactly what was asked for.
                final String[] seqs = new String[seqsList.size()];
                seqsList.toArray(seqs);
                getUsersBuilder.withSeqs(seqs);
                Timber.i("requestUserData: %s", seqsList);
                // Each increment is paired with the decrement at the top of the listener. That
                // decrement runs for every callback, including null or non-reply events, so the
                // count stays balanced.
                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener usersGetListener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(final ButtonEvent responseEvent) {
                        taskCounter.decrementAndGet();
                        // type 4 is a reply event
                        if (responseEvent != null && responseEvent.getType() == 4) {
                            // The reply is handled through
                            // DatabaseOperationHelper.handleInTransaction so the inserts and
                            // deletions below go through one call.
                            DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                                @Override
                                public void run() {
                                    processUsersGetResponse(responseEvent, seqs);
                                }
                            });
                        }
                    }
                };
                websocketManager.send(getUsersBuilder.build(websocketManager.getRequestId()), usersGetListener);
            }
        }

        /**
         * Stores every returned user, then deletes locally any requested user the server did not
         * return, except the main user.
         */
        private void processUsersGetResponse(ButtonEvent responseEvent, String[] seqs) {
            Timber.i("USER GET DONE");
            // The caller only passes events of type 4, so this cast holds.
            Reply reply = (Reply) responseEvent;
            if (reply.isResult()) {
                Timber.i("USER GET DONE RESULT TRUE");
                Context context = appContext;
                if (reply.getResponse() != null) {
                    JsonNode responseNode = reply.getResponse();
                    JsonNode usersNode = responseNode.path("users");
                    // users requested but not returned by the server are removed locally
                    List<String> readyToDelete = new ArrayList<>();
                    // Every requested seq starts as a deletion candidate. Each textual seq in the
                    // reply removes one occurrence, so an empty or missing "users" array leaves
                    // all requested users to be deleted. path() returns a missing node, never
                    // null.
                    Collections.addAll(readyToDelete, seqs);
                    if (usersNode.isArray() && usersNode.size() > 0) {
                        UserItemProcessor userItemProcessor = new UserItemProcessor(0);
                        ArrayNode arrayNode = (ArrayNode) usersNode;
                        int size = arrayNode.size();
                        for (int i = 0; i < size; i++) {
                            JsonNode jsonNode = arrayNode.get(i);
                            // Entries are processed even without a textual "seq", but such an
                            // entry clears no deletion candidate.
                            userItemProcessor.process(context, null, jsonNode);
                            JsonNode seqNode = jsonNode.path("seq");
                            if (seqNode.isTextual()) {
                                String seq = seqNode.asText();
                                readyToDelete.remove(seq);
                            }
                        }
                    }
                    // The main user is looked up once and cached on the handler. While it stays
                    // null, no user is deleted at all.
                    if (mainUser == null) {
                        mainUser = UserItemRepository.getMainUserItem(context);
                    }
                    if (mainUser != null) {
                        for (String seq : readyToDelete) {
                            // The main user is never deleted, even if the server omitted it.
                            if (!seq.equals(mainUser.getSeq())) {
                                UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
                                if (userItem != null) {
                                    LazyList<ConversationUserItem> conversationUserItems = null;
                                    try {
                                        // Conversation membership rows go first, then the user
                                        // row. The finally block closes the lazy list even if a
                                        // delete throws.
                                        conversationUserItems = ConversationUserItemRepository.getAllConvUserItemsForUserItemId(context,
                                                userItem.getId());
                                        if (conversationUserItems != null) {
                                            for (ConversationUserItem item : conversationUserItems) {
                                                ConversationUserItemRepository.deleteConversationUserItemWithId(context,
                                                        item.getId());
                                            }
                                        }
                                        Timber.d("delete with seq: %s", seq);
                                        UserItemRepository.deleteUserItemWithSeq(context, seq);
                                    } finally {
                                        if (conversationUserItems != null && !conversationUserItems.isClosed()) {
                                            conversationUserItems.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Users still uninitialized after this reply trigger another get-users round.
                    if (UserItemRepository.hasNotInitializedUsers(context)) {
                        ServiceHelper.newIntentGetUsersInfo(context);
                    }
                }
            }
        }

        private void requestDeleteChats(Message msg) {
        }

        private void requestDeleteMessages(final Message msg) {
            if (!checkConnection()) {
                sendRetryMessage(msg);
            } else {
                // This list is captured by the listener; only these items are deleted on success,
                // not anything that became ready later.
                final List<MessageItem> messageItems = MessageItemRepository.getAllReadyForDeleteMessages(appContext);
                Timber.d("DeleteMessages: %d", messageItems == null ? -1 : messageItems.size());
                if (messageItems != null && messageItems.size() > 0) {
                    DeleteMessage.Builder deleteMessageBuilder = new DeleteMessage.Builder();
                    deleteMessageBuilder.withMessages(messageItems);
                    DeleteMessage deleteMessages = deleteMessageBuilder.build(websocketManager.getRequestId());
                    // A null build ends the attempt without a retry.
                    if (deleteMessages == null) {
                        Timber.d("requestDeleteMessages: skipped");
                    } else {
                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener deleteMessagesListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent responseEvent) {
                                taskCounter.decrementAndGet();
                                if (responseEvent != null && responseEvent.getType() == 4) {
                                    processDeleteMessagesResponse((Reply) responseEvent, messageItems, msg);
                                }
                            }
                        };
                        websocketManager.send(deleteMessages, deleteMessagesListener);
                    }
                }
            }
        }

        /**
         * On success, conversations whose last message is among the deleted ones get their last
         * message recomputed before the batch delete. On failure the original message is retried,
         * which queries the ready-for-delete messages again.
         */
        private void processDeleteMessagesResponse(Reply reply, List<MessageItem> messageItems, Message msg) {
            if (reply.isResult()) {
                for (MessageItem messageItem : messageItems) {
                    ConversationItem conversation = ConversationRepository.getConversationItemForId(appContext,
                            messageItem.getConversationId());
                    if (conversation != null) {
                        // the deleted message was the conversation's last one, so pick a new last message
                        MessageItem lastMessage = conversation.getMessageItem();
                        if (lastMessage != null && lastMessage.getExtMessageId() != null
                                && lastMessage.getExtMessageId().equals(messageItem.getExtMessageId())) {
                            ConversationRepository.updateLastEnteredMessage(appContext, conversation);
                        }
                    }
                }
                MessageItemRepository.deleteMessages(appContext, messageItems);
            } else {
                sendRetryMessage(msg);
            }
        }

        /**
         * Sends device info and stores the returned dev_id. Without a connection the message is
         * retried instead.
         */
        private void updateDeviceInfo(final Message msg) {
            if (!checkConnection()) {
                sendRetryMessage(msg);
            } else {
                handler.removeMessages(6);
                final ButtonDeviceInfoManager deviceInfoManager = ButtonDeviceInfoManager.getInstance();
                final SetDevice.Builder setDeviceBuilder = deviceInfoManager.createSetDeviceRequestBuilder(appContext);
                if (setDeviceBuilder == null) {
                    Timber.i("DEVICE SET: skipped");
                } else {
                    Timber.i("DEVICE SET");
                    // startedRequest and finishedRequest bracket the request. finishedRequest runs
                    // on every callback, even a null one.
                    deviceInfoManager.startedRequest();
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                        @Override
                        @SuppressLint("CommitPrefEdits")
                        public void response(ButtonEvent responseEvent) {
                            taskCounter.decrementAndGet();
                            deviceInfoManager.finishedRequest();
                            // A null or non-reply event ends the request without a retry. Only a
                            // failed reply or one with no response body is retried.
                            if (responseEvent != null && responseEvent.getType() == 4) {
                                Timber.i("DEVICE SET DONE");
                                Reply reply = (Reply) responseEvent;
                                if (reply.isResult() && reply.getResponse() != null) {
                                    JsonNode devId = reply.getResponse().path("dev_id");
                                    if (devId.isTextual()) {
                                        String devIdString = devId.asText();
                                        // All three flags are written in one edit, so they are
                                        // applied together.
                                        preferences.edit().putString("DEV_ID", devIdString)
                                                .putBoolean("DEV_ID_SENT", true)
                                                .putBoolean("INITIAL_SET_DEVICE_SENT", true).apply();
                                        // The call stack receives the device id only when calls
                                        // are available.
                                        if (callAvailable) {
                                            CallManager.getInstance(appContext).setDeviceId(devIdString);
                                        }
                                    }
                                    // This runs on any successful reply, even when dev_id is
                                    // missing or not text and nothing was stored.
                                    deviceInfoManager.updateFinished(setDeviceBuilder);
                                } else {
                                    sendRetryMessage(msg);
                                }
                            }
                        }
                    };
                    websocketManager.send(setDeviceBuilder.build(websocketManager.getRequestId()), listener);
                }
            }
        }

        /**
         * Reconnecting is stopped before the disconnect. The manager reference is then cleared,
         * and the service stops itself even if no manager existed.
         */
        private void disconnectFromServer() {
            if (websocketManager != null) {
                websocketManager.stopReconnect();
                websocketManager.disconnect();
                setCurrentWebsocketManager(null);
            }
            NotificationManager.clearCallNotification(appContext);
            ConnectionState.listenNetworkChanges(false);
            stopSelf();
        }

        /**
         * Never returns null: a missing receiver becomes the shared empty instance. updateUserInfo
         * relies on comparing by identity against that instance.
         */
        private ResultReceiver getResultReceiver(Bundle data) {
            ResultReceiver resultReceiver = (ResultReceiver) data.getParcelable("RESULT_RECEIVER");
            if (resultReceiver == null) {
                resultReceiver = EmptyResultReceiver.INSTANCE;
            }
            return resultReceiver;
        }

        /**
         * Pushes the given profile fields to the server and persists them locally only after a
         * successful reply. Result code 1 means success or nothing to send; 2 means failure.
         */
        private void updateUserInfo(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                final UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                Timber.d("updateUserInfo: %s", userItem);
                if (userItem == null) {
                    // Without a main user there is no seq to send from, so the caller gets failure
                    // at once.
                    resultReceiver.send(2, null);
                } else if (!checkConnection()) {
                    // Failure is reported only when no retry could be scheduled. The force-connect
                    // flag is honoured in both cases.
                    if (!sendRetryMessage(msg)) {
                        Timber.d("updateUserInfo: connection failed");
                        resultReceiver.send(2, null);
                    }
                    boolean forceConnect = data.getBoolean("EXTRA_FORCE_CONNECT");
                    if (forceConnect) {
                        forceConnection(false);
                    }
                } else {
                    // The fields below are set on the local user object right away, but it is
                    // saved only in the success branch of the reply.
                    Set<String> keys = data.keySet();
                    // a bundle holding nothing but the result receiver carries no user data
                    if (keys != null && (keys.size() != 1 || resultReceiver == EmptyResultReceiver.INSTANCE)
                            && (keys.size() != 0 || resultReceiver != EmptyResultReceiver.INSTANCE)) {
                        final SetUser.Builder builder = new SetUser.Builder();
                        builder.withFrom(userItem.getSeq());

                        if (keys.contains("USER_FIRST_NAME")) {
                            String firstName = data.getString("USER_FIRST_NAME");
                            builder.withFirstName(firstName);
                            userItem.setFirstName(firstName);
                        }
                        if (keys.contains("USER_LAST_NAME")) {
                            String lastName = data.getString("USER_LAST_NAME");
                            builder.withLastName(lastName);
                            userItem.setLastName(lastName);
                        }
                        if (keys.contains("USER_EMAIL")) {
                            String email = data.getString("USER_EMAIL");
                            builder.withEmail(email);
                            userItem.setEmail(email);
                        }
                        if (keys.contains("USER_BIRTHDAY")) {
                            String birthday = data.getString("USER_BIRTHDAY");
                            builder.withBirthday(birthday);
                            userItem.setBirthday(birthday);
                        }
                        if (keys.contains("USER_GENDER")) {
                            String gender = data.getString("USER_GENDER");
                            builder.withGender(gender);
                            userItem.setGender(gender);
                        }
                        if (keys.contains("USER_LIVE_IN")) {
                            String liveIn = data.getString("USER_LIVE_IN");
                            builder.withLiveIn(liveIn);
                            userItem.setLiveIn(liveIn);
                        }
                        if (keys.contains("USER_RELATIONSHIP")) {
                            String relationship = data.getString("USER_RELATIONSHIP");
                            builder.withRelationship(relationship);
                            userItem.setRelationship(relationship);
                        }
                        if (keys.contains("USER_AVATAR_ID")) {
                            String avatarId = data.getString("USER_AVATAR_ID");
                            builder.withExtAvatarId(avatarId);
                            userItem.setExtAvatarId(avatarId);
                            // When no bucket is given, the avatar falls back to the current media
                            // bucket.
                            String avatarBucket = data.getString("USER_AVATAR_BUCKET", MediaBucketProvider.getMediaBucket());
                            builder.withAvatarBucket(avatarBucket);
                            userItem.setAvatarBucket(avatarBucket);
                        }
                        if (keys.contains("USER_FB_ID")) {
                            String fbId = data.getString("USER_FB_ID");
                            builder.withFbId(fbId);
                            userItem.setFbId(fbId);
                        }
                        if (keys.contains("USER_USE_FB_AVATAR")) {
                            boolean useFbAvatar = data.getBoolean("USER_USE_FB_AVATAR");
                            builder.withUseFacebookAvatar(useFbAvatar);
                            userItem.setUseFacebookAvatar(useFbAvatar);
                        }
                        if (keys.contains("USER_COVER_ID")) {
                            String coverId = data.getString("USER_COVER_ID");
                            builder.withExtCoverId(coverId);
                            userItem.setExtCoverId(coverId);
                        }
                        if (keys.contains("USER_STATUS")) {
                            String status = data.getString("USER_STATUS");
                            builder.withStatus(status);
                            userItem.setStatus(status);
                        }
                        // OPCO and OPCO_STATUS are sent only when present. They are remembered in
                        // preferences only after the server accepts them.
                        final String opco = data.getString("OPCO", null);
                        if (opco != null) {
                            builder.withOpco(opco);
                        }
                        final String opcoStatus = data.getString("OPCO_STATUS", null);
                        if (opcoStatus != null) {
                            builder.withOpcoStatus(opcoStatus);
                        }

                        if (keys.contains("USER_LOCATION")) {
                            // The array is [longitude, latitude]: {37.6, 55.7} sets longitude 37.6
                            // and latitude 55.7. An empty array clears the location, and any other
                            // length is ignored.
                            double[] locationArray = data.getDoubleArray("USER_LOCATION");
                            if (locationArray != null && locationArray.length == 2) {
                                builder.withLocation(locationArray[0], locationArray[1]);
                                userItem.setLongitude(locationArray[0]);
                                userItem.setLatitude(locationArray[1]);
                                userItem.setHasLocation(true);
                            } else if (locationArray != null && locationArray.length == 0) {
                                builder.withEmptyLocation();
                                userItem.setLongitude(null);
                                userItem.setLatitude(null);
                                userItem.setHasLocation(false);
                            }
                        }
                        // USER_LOCATION_ON is applied after USER_LOCATION, so it overrides
                        // hasLocation: switching it off clears both coordinates even when the same
                        // bundle carried a two-element location array.
                        if (keys.contains("USER_LOCATION_ON")) {
                            boolean userLocationOn = data.getBoolean("USER_LOCATION_ON");
                            userItem.setHasLocation(userLocationOn);
                            if (!userLocationOn) {
                                userItem.setLongitude(null);
                                userItem.setLatitude(null);
                            }
                            builder.withLocationOn(userLocationOn);
                        }
                        if (keys.contains("USER_LAST_SEEN")) {
                            boolean enableLastSeen = data.getBoolean("USER_LAST_SEEN");
                            userItem.setPrefLastSeen(enableLastSeen);
                            builder.withEnableLastSeen(enableLastSeen);
                        }
                        if (keys.contains("USER_SHOW_ME")) {
                            boolean enableSearch = data.getBoolean("USER_SHOW_ME");
                            userItem.setPrefSearch(enableSearch);
                            builder.withEnableSearch(enableSearch);
                        }
                        if (keys.contains("PREF_BIRTHDAY")) {
                            boolean enableBirthday = data.getBoolean("PREF_BIRTHDAY");
                            userItem.setPrefBirthday(enableBirthday);
                            builder.withEnableBirthday(enableBirthday);
                        }
                        if (keys.contains("PREF_GENDER")) {
                            boolean enableGender = data.getBoolean("PREF_GENDER");
                            userItem.setPrefGender(enableGender);
                            builder.withEnableGender(enableGender);
                        }
                        if (keys.contains("PREF_RELATIONSHIP")) {
                            boolean enableRelationship = data.getBoolean("PREF_RELATIONSHIP");
                            userItem.setPrefRelationship(enableRelationship);
                            builder.withEnableRelationship(enableRelationship);
                        }
                        if (keys.contains("PREF_LIVEIN")) {
                            boolean enableLiveIn = data.getBoolean("PREF_LIVEIN");
                            userItem.setPrefLiveIn(enableLiveIn);
                            builder.withEnableLiveIn(enableLiveIn);
                        }

                        SetUser setUserObject = builder.build(appContext, websocketManager.getRequestId());

                        // An empty request never reaches the network and is reported as success.
                        if (setUserObject.isEmpty()) {
                            Timber.d("setUserObject empty");
                            resultReceiver.send(1, null); // nothing to send
                        } else {
                            taskCounter.incrementAndGet();
                            WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(ButtonEvent responseEvent) {
                                    taskCounter.decrementAndGet();
                                    if (responseEvent != null && responseEvent.getType() == 4) {
                                        Reply reply = (Reply) responseEvent;
                                        Timber.i("UPDATE USER DONE: %b", reply.isResult());
                                        if (reply.isResult()) {
                                            // A location-only update skips refreshing contact
                                            // state and resending pending media.
                                            boolean locationOnly = builder.isLocationOnly();
                                            Timber.i("locationOnly: %b", locationOnly);
                                            UserItemRepository.update(appContext, userItem, true, locationOnly, false);
                                            if (!locationOnly) {
                                                CombinedContactRepository.updateStateForUserItem(appContext, userItem);
                                                MediaSenderService.startSendingNotSentMedia(appContext);
                                            }
                                            if (opco != null) {
                                                preferences.edit().putString("SDK_OPCO_SENT", opco).apply();
                                            }
                                            if (opcoStatus != null) {
                                                preferences.edit().putString("SDK_OPCO_STATUS_SENT", opcoStatus).apply();
                                            }
                                            resultReceiver.send(1, null);
                                        } else {
                                            resultReceiver.send(2, null);
                                        }
                                    } else {
                                        // A null or non-reply event counts as failure, so the
                                        // caller always gets exactly one result.
                                        resultReceiver.send(2, null);
                                    }
                                }
                            };
                            websocketManager.send(setUserObject, userSetListener);
                        }
                    } else {
                        resultReceiver.send(2, null);
                    }
                }
            }
        }

    }

}
