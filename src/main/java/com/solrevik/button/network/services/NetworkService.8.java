package com.solrevik.button.network.services;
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
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.friends.SearchUsersByNameManager;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.websocket.SendContactsManager;
import com.solrevik.button.websocket.Utils;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.call.CallEvent;
import com.solrevik.button.websocket.events.call.VeonOut;
import com.solrevik.button.websocket.events.chat.GetSmsLimit;
import com.solrevik.button.websocket.events.chat.SendSms;
import com.solrevik.button.websocket.events.friends.SearchUser;
import com.solrevik.button.websocket.modelprocessors.UserItemProcessor;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Service that runs network requests over the websocket on its handler and reports results through
 * ResultReceivers.
 */
public class NetworkService extends Service {

    private ServiceHandler handler;

    private WebsocketManager websocketManager;

    /**
     * Counts websocket requests in flight. Each send increments it just before sending, and each
     * listener decrements it first, whatever the reply, including a null event.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);

    /**
     * Message codes for the handler's what field. Numbering has gaps, and each value must stay
     * distinct.
     */
    private static class MESSAGES {

        final static int CONNECT = 1;
        final static int DISCONNECT = 2;
        final static int SEND_MESSAGES = 3;
        final static int UPDATE_USER_INFO = 5;
        final static int UPDATE_DEVICE_INFO = 6;
        final static int REQUEST_USERS_INFO = 7;

        final static int GET_USERS = 8;

        final static int SEARCH_BY_EMAIL = 9;
        final static int SEARCH_BY_NAME = 10;

        final static int SEND_CONTACTS = 12;
        final static int UPDATE_READ_MESSAGES_STATUS = 13;
        final static int UPDATE_DELIVERED_MESSAGES_STATUS = 14;

        final static int SEND_CALL_MESSAGE = 15;
        final static int CALL_ENQUERY_TURN = 16;

        final static int INVITE_USER = 17;
        final static int ACCEPT_INVITE_USER = 18;

        final static int UPDATE_CHAT = 19;
        final static int ADD_USERS_TO_CHAT = 20;
        final static int LEAVE_CHAT = 21;

        final static int INCOMING_CALL_FROM_NOTIFICATION = 22;
        final static int TYPING = 23;

        final static int DELETE_FRIEND = 24;
        final static int UNDELETE_FRIEND = 25;

        final static int MUTE_CONVERSATION = 26;
        final static int KICK_USER = 27;

        final static int DELETE_MESSAGES = 36;

        final static int DELETE_CHATS = 37;

        //SignS3Url
        final static int SIGN_S3_URL = 39;

        final static int LOGOUT = 40;
        final static int CHANGE_MSISDN = 41;
        final static int CHECK_PIN = 42;

        final static int CANCEL_ACCOUNT = 43;
        final static int CANCEL_INVITE = 44;

        final static int GET_STATE = 47;
        final static int PUSH_NOTIFICATION = 48;
        final static int GET_MSISDNS = 49;

        final static int VERIFY_EMAIL = 50;
        final static int VERIFY_EMAIL_PIN = 51;

        final static int VEON_OUT = 52;

        final static int SMS_OUT = 53;

        final static int GET_SMS_LIMIT = 54;


    }


    /**
     * Handles one request per message. Each request reports back through the ResultReceiver found
     * in the message's Bundle.
     */
    public class ServiceHandler extends Handler {

        /**
         * Field initializers run at construction, so this handler must be created only once the
         * service has its application context.
         */
        private final Context appContext = getApplicationContext();
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        /**
         * Lazily read from the DEV_ID preference. Once non-null it is cached and never re-read.
         */
        private String deviceId;

        /**
         * Lazily loaded main user, cached for the handler's lifetime and shared by searches and
         * call messages.
         */
        private UserItem mainUser;

        private void searchByEmail(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                // Offline: failure 41 is sent only when sendRetryMessage returns false; otherwise
                // nothing is reported on this pass.
                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(41, null);
                    }
                    return;
                }

                String email = data.getString("EXTRA_EMAIL");
                if (TextUtils.isEmpty(email)) {
                    resultReceiver.send(41, null);
                    return;
                }

                SearchUser.Builder builder = new SearchUser.Builder();
                builder.withEmail(email);
                SearchUser searchUser = builder.build(NetworkService.this.websocketManager.getRequestId());

                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == 4) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) { //take users
                                JsonNode response = reply.getResponse();
                                if (response != null) {
                                    JsonNode usersNode = response.path("users");
                                    if (!usersNode.isMissingNode()) {
                                        UserItemProcessor userItemProcessor = new UserItemProcessor(5);
                                        userItemProcessor.process(appContext, null, usersNode, new UserItemProcessor.OnUserParsed() {
                                            @Override
                                            public void parsed(UserItem userItem) {
                                                if (userItem == null) {
                                                    resultReceiver.send(41, null);
                                                } else {
                                                    // A null user state is stored as 0 before the item
                                                    // is saved.
                                                    if (userItem.getUserState() == null) {
                                                        userItem.setUserState(0);
                                                    }
                                                    Timber.d("parsed: %s", userItem);

                                                    // A null id means the user has no database row yet,
                                                    // so it is inserted; otherwise the existing row is
                                                    // updated. The combined contact state is refreshed
                                                    // only after the save.
                                                    if (userItem.getId() == null) {
                                                        UserItemRepository.insert(appContext, userItem);
                                                    } else {
                                                        UserItemRepository.update(appContext, userItem);
                                                    }
                                                    CombinedContactRepository.updateStateForUserItem(appContext, userItem);

                                                    // Success (40) carries only the user's seq; the user
                                                    // data itself has already been saved to the
                                                    // database.
                                                    Bundle data = new Bundle();
                                                    data.putString("USER_SEQ", userItem.getSeq());
                                                    resultReceiver.send(40, data);
                                                }
                                            }
                                        });
                                    }
                                }
                            } else { //search error
                                resultReceiver.send(41, null);
                            }
                        }
                    }
                };

                NetworkService.this.websocketManager.send(searchUser, responseListener);
            }
        }

        private void searchByName(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                // Same offline rule as the email search, with failure code 42.
                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(42, null);
                    }
                    return;
                }
                final String searchText = data.getString("SEARCH_TEXT");
                if (TextUtils.isEmpty(searchText)) {
                    resultReceiver.send(42, null);
                    return;
                }
                if (mainUser == null) {
                    mainUser = UserItemRepository.getMainUserItem(appContext);
                }
                SearchUser.Builder builder = new SearchUser.Builder();
                builder.withPrefix(searchText);
                SearchUser searchUser = builder.build(NetworkService.this.websocketManager.getRequestId());

                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == 4) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response != null) {
                                    JsonNode usersNode = response.path("users");
                                    // Results go to the SearchUsersByNameManager singleton, not
                                    // the Bundle. An empty or non-array users node clears it with
                                    // null, and still reports success 43.
                                    if (usersNode.isArray()) {
                                        ArrayNode usersArray = (ArrayNode) usersNode;
                                        int size = usersArray.size();
                                        if (size > 0) {
                                            ArrayList<CombinedContact> users = new ArrayList<>();
                                            for (int i = 0; i < size; i++) {
                                                processNode(usersArray, users, i);
                                            }
                                            SearchUsersByNameManager.getInstance().setUsers(users);
                                            Bundle data = new Bundle();
                                            // The search text is echoed back so the receiver can
                                            // match this reply to the query that produced it.
                                            data.putString("SEARCH_TEXT", searchText);
                                            resultReceiver.send(43, data);
                                        } else {
                                            SearchUsersByNameManager.getInstance().setUsers(null);
                                            Bundle data = new Bundle();
                                            data.putString("SEARCH_TEXT", searchText);
                                            resultReceiver.send(43, data);
                                        }
                                    } else {
                                        SearchUsersByNameManager.getInstance().setUsers(null);
                                        Bundle data = new Bundle();
                                        data.putString("SEARCH_TEXT", searchText);
                                        resultReceiver.send(43, data);
                                    }
                                }
                            } else { //search error
                                resultReceiver.send(42, null);
                            }
                        }
                    }

                    private void processNode(ArrayNode usersArray, ArrayList<CombinedContact> users, int i) {
                        JsonNode node = usersArray.get(i);
                        JsonNode seqNode = node.path("seq");
                        // Entries without a textual seq or an object "base" are skipped, so the
                        // result list can be shorter than the array.
                        if (seqNode.isTextual()) {
                            // Loaded again here because the main user is needed to filter out the
                            // current user.
                            if (mainUser == null) {
                                mainUser = UserItemRepository.getMainUserItem(appContext);
                            }
                            // the main user is left out of the search results
                            if (!mainUser.getSeq().equals(seqNode.asText())) {
                                JsonNode baseNode = node.path("base");
                                if (baseNode.isObject()) {
                                    UserItem userItem = new UserItem();
                                    userItem.setSeq(seqNode.asText());

                                    // Only fields of the expected JSON type are copied; any other
                                    // type leaves the UserItem field unset.
                                    JsonNode fname = baseNode.path("fname");
                                    if (fname.isTextual()) {
                                        userItem.setFirstName(fname.asText());
                                    }
                                    JsonNode lname = baseNode.path("lname");
                                    if (lname.isTextual()) {
                                        userItem.setLastName(lname.asText());
                                    }
                                    JsonNode avatarIdNode = baseNode.path("avatar_id");
                                    if (avatarIdNode.isTextual()) {
                                        userItem.setExtAvatarId(avatarIdNode.asText());
                                    }
                                    JsonNode avatarBucketNode = baseNode.path("avatar_bucket");
                                    if (avatarBucketNode.isTextual()) {
                                        userItem.setAvatarBucket(avatarBucketNode.asText());
                                    }
                                    JsonNode coverIdNode = baseNode.path("cover_id");
                                    if (coverIdNode.isTextual()) {
                                        userItem.setExtCoverId(coverIdNode.asText());
                                    }
                                    JsonNode fbIdNode = baseNode.path("fb_id");
                                    if (fbIdNode.isTextual()) {
                                        userItem.setFbId(fbIdNode.asText());
                                    }
                                    JsonNode useFbAvatarNode = baseNode.path("use_fb_avatar");
                                    if (useFbAvatarNode.isBoolean()) {
                                        userItem.setUseFacebookAvatar(useFbAvatarNode.asBoolean());
                                    }
                                    CombinedContact contact = CombinedContactRepository.fakeForUserItem(userItem);
                                    // An empty composed name is stored as null rather than "", so
                                    // the contact has no display name at all.
                                    String displayName = ButtonTextUtils.composeUserName(userItem, "");
                                    if (TextUtils.isEmpty(displayName)) {
                                        displayName = null;
                                    }
                                    contact.setDisplayName(displayName);
                                    users.add(contact);
                                }
                            }
                        }
                    }
                };

                NetworkService.this.websocketManager.send(searchUser, responseListener);
            }
        }

        /**
         * Sends a call event with its own retry loop. It reports the CallManager-derived complete
         * or error code together with EXTRA_ID.
         */
        private void sendCallMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                int callMessageType = data.getInt("SEND_CALL_MESSAGE_TYPE");
                final String id = data.getString("EXTRA_ID");
                String order = data.getString("CALL_ORDER");
                // The error and completion result codes are derived per call message type, so each
                // call message kind reports on its own codes.
                int errorType = CallManager.getInstance(appContext).getErrorType(callMessageType);
                final int completeType = CallManager.getInstance(appContext).getCompleteType(callMessageType);
                final ResultReceiver resultReceiver = getResultReceiver(data);
                if (!checkConnection()) {
                    // arg1 counts the retries; give up after the tenth
                    if (msg.arg1 == 10) {
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString("EXTRA_ID", id);
                        // VOE_ERROR 0 marks a give-up for lack of a connection. Value 1 marks a
                        // missing device id or a rejected reply, so receivers can tell the two
                        // apart.
                        errorBundle.putInt("VOE_ERROR", 0);
                        resultReceiver.send(errorType, errorBundle);
                    } else {
                        Message message = obtain();
                        message.what = MESSAGES.SEND_CALL_MESSAGE;
                        message.setData(data);
                        message.arg1 = msg.arg1 + 1;
                        // Each retry waits 1000 ms and reposts the same Bundle with arg1 one
                        // higher. If the first message carries arg1 0, the error is reported on
                        // the eleventh pass, about 10 s after the first attempt.
                        handler.sendMessageDelayed(message, 1000);
                    }
                } else {
                    Timber.i("CALL EVENT");

                    if (mainUser == null) {
                        mainUser = UserItemRepository.getMainUserItem(appContext);
                    }

                    String to = data.getString("USER_SEQ");
                    String[] devices = data.getStringArray("TO_DEVICES");
                    byte[] callMessage = data.getByteArray("CALL_MESSAGE_DATA");

                    if (deviceId == null) {
                        deviceId = preferences.getString("DEV_ID", null);
                    }
                    // Without a device id the event is never built or sent. The cached id is
                    // re-read from preferences on later calls until one is found.
                    if (deviceId == null) {
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString("EXTRA_ID", id);
                        errorBundle.putInt("VOE_ERROR", 1);
                        resultReceiver.send(errorType, errorBundle);
                        Timber.e("CALL MESSAGE NOT DELIVER, deviceId == null ");
                    } else {
                        CallEvent.Builder builder = new CallEvent.Builder(callMessageType);
                        builder.withData(callMessage);
                        builder.withId(id);
                        builder.withToDevices(devices);
                        builder.withFromDevice(deviceId);
                        builder.withFromUser(mainUser);
                        builder.withToSeq(to);
                        builder.withOrder(order);

                        Timber.i(builder.toString());

                        taskCounter.incrementAndGet();
                        WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent event) {
                                taskCounter.decrementAndGet();
                                if (event != null && event.getType() == 4) {

                                    Timber.i("CALL EVENT COMPLETED");

                                    // The same Bundle carries EXTRA_ID on success and gains
                                    // VOE_ERROR 1 only when the reply is not a result.
                                    Bundle errorBundle = new Bundle();
                                    errorBundle.putString("EXTRA_ID", id);

                                    Reply reply = (Reply) event;
                                    if (reply.isResult()) {
                                        resultReceiver.send(completeType, errorBundle);
                                    } else {
                                        errorBundle.putInt("VOE_ERROR", 1);
                                        resultReceiver.send(errorType, errorBundle);
                                    }
                                }
                            }
                        };
                        NetworkService.this.websocketManager.send(builder.build(NetworkService.this.websocketManager.getRequestId()), responseListener);
                    }
                }
            }
        }


        /**
         * Does nothing while offline. When the manager finishes, users' info is requested and
         * contacts are reindexed, in that order.
         */
        private void sendContacts() {
            Timber.d("sendContacts");

            if (!checkConnection()) {
                return;
            }

            // taskCounter is passed in so the manager's own requests are counted like the others.
            SendContactsManager.getInstance().sendContacts(appContext, websocketManager, taskCounter, new SendContactsManager.OnCompleteListener() {
                @Override
                public void onComplete() {
                    ServiceHelper.newIntentGetUsersInfo(appContext);
                    ServiceHandler.this.reindexContacts();
                }
            });
        }

        /* This method requests verification of the provided
         * msisdnB and the msisdnA requesting.
         */
        private void requestVeonOut(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                // No retry here; being offline reports failure 131 immediately.
                if (!checkConnection()) {
                    resultReceiver.send(131, null);
                    return;
                }
                String msisdnA = data.getString("EXTRA_MSISDN");
                String msisdnB = data.getString("MSISDN_B");
                VeonOut.Builder builder = new VeonOut.Builder();
                builder.withMsisdnA(msisdnA).withMsisdnB(msisdnB);
                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == 4) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response == null) {
                                    resultReceiver.send(131, null);
                                } else {
                                    JsonNode state = response.path("state");
                                    // Success 130 needs both state "verified" and a textual
                                    // msisdn. The msisdn sent back is the one in the reply, not
                                    // the one requested.
                                    if ((state.isTextual()) && ("verified".equals(state.asText()))) {
                                        JsonNode msisdnNode = response.path("msisdn");
                                        if (msisdnNode.isTextual()) {
                                            Bundle data = new Bundle();
                                            data.putString("EXTRA_MSISDN", msisdnNode.asText());
                                            resultReceiver.send(130, data);
                                            return;
                                        }
                                    }
                                    // A result without a verified state or without an msisdn falls
                                    // through to failure 131 with no data.
                                    resultReceiver.send(131, null);
                                }
                            } else {
                                // A rejected reply passes the server's error text under ERROR;
                                // other failures send no Bundle.
                                Bundle data = new Bundle();
                                data.putString("ERROR", reply.getError());
                                resultReceiver.send(131, data);
                            }
                        } else {
                            resultReceiver.send(131, null);
                        }
                    }
                };

                VeonOut veonOut = builder.build(NetworkService.this.websocketManager.getRequestId());
                NetworkService.this.websocketManager.send(veonOut, listener);
            }
        }

        private void requestSmsOut(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                long messageId = data.getLong("MESSAGE_ID", -1);
                final MessageItem messageItem = MessageItemRepository.getMessageItemWithId(appContext, messageId);
                // A missing message returns without any state change, since there is no item to
                // mark as failed.
                if (messageItem == null) {
                    Timber.w("No message: %d", messageId);
                    return;
                } else {
                    Timber.d("SmsOut: %s", messageItem);
                }
                final ConversationItem conversation = ConversationRepository.getConversationItemForId(appContext, messageItem.getConversationId());
                // A missing conversation or no connection marks the message failed (state 3) at
                // once; SMS sending has no retry loop.
                if (conversation == null) {
                    Timber.w("No conversation: %s", messageItem);
                    messageSendError(messageItem);
                    return;
                }

                if (!checkConnection()) {
                    messageSendError(messageItem);
                    return;
                }

                SendSms.Builder builder = new SendSms.Builder();
                // The sender msisdn and opco come from stored preferences, and the destination
                // comes from the conversation's DATA1.
                builder.withMsisdn(this.preferences.getString("ONBOARDING_PHONE_NUMBER", null));
                builder.withMsisdnOut(conversation.getDATA1());
                builder.withText(messageItem.getText());
                builder.withTimezone(Utils.getTimezone());
                builder.withOpco(this.preferences.getString("SDK_OPCO", null));
                builder.withTagline(data.getString("TAGLINE"));

                taskCounter.incrementAndGet();
                // State 2 is set before the send, so the listener's final state 4 or 3 can never
                // be overwritten by it, even if the reply arrives at once.
                updateMessageState(messageItem, 2);
                WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        NetworkService.this.taskCounter.decrementAndGet();
                        if (event != null && event.getType() == 4) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response == null) {
                                    messageSendError(messageItem);
                                } else {
                                    JsonNode limitNode = response.path("limit");
                                    if (limitNode.canConvertToInt()) {
                                        // Only the limit is refreshed here, and only when it is a
                                        // number that fits an int. SMS_OUT_TOTAL is left as it
                                        // was.
                                        preferences.edit().putInt("SMS_OUT_LIMIT", limitNode.asInt()).apply();
                                    }
                                    updateMessageState(messageItem, 4);
                                }
                            } else {
                                messageSendError(messageItem);
                            }
                        } else {
                            messageSendError(messageItem);
                        }
                    }
                };

                SendSms event = builder.build(NetworkService.this.websocketManager.getRequestId());
                NetworkService.this.websocketManager.send(event, listener);
            }
        }

        private void requestGetSmsLimit(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);
                // Same offline rule as the searches, with failure code 141.
                if (!checkConnection()) {
                    if (!sendRetryMessage(msg)) {
                        resultReceiver.send(141, null);
                    }
                    return;
                }

                GetSmsLimit.Builder builder = new GetSmsLimit.Builder();

                taskCounter.incrementAndGet();
                WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent event) {
                        taskCounter.decrementAndGet();
                        if (event != null && event.getType() == 4) {
                            Reply reply = (Reply) event;
                            if (reply.isResult()) {
                                JsonNode response = reply.getResponse();
                                if (response == null) {
                                    // A result with no response body is stored and reported as -1
                                    // for both limit and total.
                                    setSmsLimit(resultReceiver, -1, -1);
                                } else {
                                    JsonNode limitNode = response.path("limit");
                                    JsonNode totalNode = response.path("total");
                                    // A missing or non-integer field becomes -1. For example, a
                                    // reply with limit 5 and no total gives SMS_LIMIT 5 and
                                    // SMS_TOTAL -1.
                                    setSmsLimit(resultReceiver, limitNode.canConvertToInt() ? limitNode.asInt() : -1, totalNode.canConvertToInt() ? totalNode.asInt() : -1);
                                }
                            } else {
                                resultReceiver.send(141, null);
                            }
                        } else {
                            resultReceiver.send(141, null);
                        }
                    }
                };

                GetSmsLimit event = builder.build(NetworkService.this.websocketManager.getRequestId());
                NetworkService.this.websocketManager.send(event, listener);
            }
        }

        /**
         * Persists the SMS limit and total, then reports them to the caller with result code 140.
         */
        private void setSmsLimit(ResultReceiver resultReceiver, int limit, int total) {

            // Both values are always written, including -1, so a reply without numbers replaces
            // any earlier stored limit and total.
            preferences.edit()
                    .putInt("SMS_OUT_LIMIT", limit)
                    .putInt("SMS_OUT_TOTAL", total)
                    .apply();

            Bundle data = new Bundle();
            data.putInt("SMS_LIMIT", limit);
            data.putInt("SMS_TOTAL", total);
            resultReceiver.send(140, data);
        }

        /**
         * State 3 marks a message whose SMS send failed.
         */
        private void messageSendError(MessageItem messageItem) {
            updateMessageState(messageItem, 3);
        }

        /**
         * Mutates the given item in place before persisting it with an event, so callers holding
         * the item see the new state too.
         */
        private void updateMessageState(MessageItem messageItem, int state) {
            messageItem.setState(state);
            MessageItemRepository.updateWithEvent(appContext, messageItem);
        }
    }
}
