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
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.websocket.Utils;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.VerifyEmail;
import com.solrevik.button.websocket.events.amazon.SignS3Url;
import com.solrevik.button.websocket.events.call.CallEnqueryTurnEvent;
import com.solrevik.button.websocket.events.friends.DeleteFriend;
import com.solrevik.button.websocket.events.sign.CancelAccount;
import com.solrevik.button.websocket.events.sign.ChangeMsisdn;
import com.solrevik.button.websocket.events.sign.ChangeMsisdnCheckPin;
import com.solrevik.button.websocket.events.sign.Logout;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkService extends Service {
    private ServiceHandler handler;
    private WebsocketManager websocketManager;
    /**
     * Number of websocket requests sent and not yet answered.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);

    // Handler that receives the service's request messages
    public class ServiceHandler extends Handler {
        /**
         * Initialised when the handler is constructed, so the handler can only be created once the
         * service has its base context, for example in onCreate.
         */
        private final Context appContext = getApplicationContext();
        private UserItem mainUser;
        private final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        @Override
        public void handleMessage(Message msg) {

            // Each "what" code picks one request. Codes not listed here, such as 4 or 11, are only
            // logged and otherwise ignored.
            switch (msg.what) {
                case 1:
                    connectToServer();
                    break;

                case 2:
                    disconnectFromServer();
                    break;

                case 3:
                    sendMessageToServer(msg);
                    break;

                case 5:
                    updateUserInfo(msg);
                    break;

                case 6:
                    updateDeviceInfo(msg);
                    break;

                case 7:
                    getUsersDataIfNotSynchronized();
                    break;

                case 8:
                    getUsers(msg);
                    break;

                case 9:
                    searchByEmail(msg);
                    break;

                case 10:
                    searchByName(msg);
                    break;

                case 12:
                    sendContacts();
                    break;

                case 13:
                    updateReadStatus(msg);
                    break;

                case 14:
                    updateDeliveredStatus(msg);
                    break;

                case 15:
                    sendCallMessage(msg);
                    break;

                case 16:
                    requestCallEnqueryTurn(msg);
                    break;

                case 17:
                    requestInviteUser(msg);
                    break;

                case 18:
                    requestAcceptInviteUser(msg);
                    break;

                case 19:
                    requestUpdateChat(msg);
                    break;

                case 20:
                    requestAddUsersToChat(msg);
                    break;

                case 21:
                    requestLeaveChat(msg);
                    break;

                // 22 and 48 go to the same method, with true and false respectively.
                case 22:
                    forceConnection(true);
                    break;
                case 23:
                    typing(msg);
                    break;

                case 24:
                    requestDeleteFriend(msg);
                    break;
                case 25:
                    requestUndeleteFriend(msg);
                    break;
                case 26:
                    requestMuteConversation(msg);
                    break;
                case 27:
                    requestKickUser(msg);
                    break;

                case 35:
                    requestInitGroup(msg);
                    break;
                case 36:
                    requestDeleteMessages(msg);
                    break;
                case 37:
                    requestDeleteChats(msg);
                    break;

                case 48:
                    forceConnection(false);
                    break;

                case 49:
                    getMsisdns(msg);
                    break;

                case 39:
                    requestSignS3Url(msg);
                    break;

                case 40:
                    requestLogout(msg);
                    break;

                case 41:
                    requestChangeMsisdn(msg);
                    break;

                case 42:
                    requestCheckPin(msg);
                    break;

                case 43:
                    requestCancelAccount(msg);
                    break;

                case 44:
                    requestCancelInvite(msg);
                    break;

                case 50:
                    requestVerifyEmail(msg);
                    break;

                case 51:
                    requestVerifyEmailPin(msg);
                    break;

                case 52:
                    requestVeonOut(msg);
                    break;

                case 53:
                    requestSmsOut(msg);
                    break;

                case 54:
                    requestGetSmsLimit(msg);
                    break;

                default:
                    Timber.e("Unknown message: %d", msg.what);
            }
        }

        /**
         * Builds a fresh copy of the request rather than resending msg, because the Looper
         * recycles msg once handleMessage returns. arg1 counts attempts and the delay grows with
         * it. Starting from 0, retries come after 3 s, 6 s and 9 s, for 18 s in all. The fourth
         * failure returns false so the caller can report the error itself.
         */
        private boolean sendRetryMessage(Message msg) {
            boolean isRetry = false;
            if (msg.arg1 < 3) {
                Message nextMsg = obtain();
                nextMsg.what = msg.what;
                nextMsg.arg1 = msg.arg1 + 1;
                nextMsg.obj = msg.obj;
                nextMsg.setData(msg.peekData());
                handler.sendMessageDelayed(nextMsg, nextMsg.arg1 * 3000L);
                isRetry = true;
            }
            return isRetry;
        }

        /**
         * Retries only when there was no reply at all or the reply carries a temporary error code.
         * A permanent error returns false at once, without using up any attempts.
         */
        private boolean sendRetryMessage(Message msg, Reply reply) {
            boolean isRetry = false;
            if (reply == null || Utils.isTemporaryError(reply.getErrorCode())) {
                isRetry = sendRetryMessage(msg);
            }
            return isRetry;
        }

        /**
         * Request logout with closing the network.
         */
        private void requestLogout(Message msg) {
            final Bundle data = msg.getData();
            final ResultReceiver resultReceiver = getResultReceiver(data);

            // Two different codes: 111 when there is no network connection at all, and 110 when
            // the socket is already closed. The receiver treats 110 as logged out.
            if (!ConnectionState.isConnected()) {
                Timber.d("requestLogout: not connected");
                resultReceiver.send(111, null);
            } else {
                if (!checkConnection()) {
                    Timber.d("requestLogout: disconnected already");
                    resultReceiver.send(110, null);
                } else {
                    ButtonEvent event = new Logout.Builder().build(websocketManager.getRequestId());
                    // Every send pairs an increment here with a decrement as the first step in its
                    // listener. That keeps the count equal to the number of requests still
                    // awaiting a response.
                    taskCounter.incrementAndGet();
                    websocketManager.send(event, new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            // 110 is sent whatever the response is, including null, so a logout
                            // always ends in the logged-out state.
                            resultReceiver.send(110, null);
                        }
                    });
                }
            }
        }

        /**
         * Request to delete an account.
         */
        private void requestCancelAccount(Message msg) {
            final Bundle data = msg.getData();
            final ResultReceiver resultReceiver = getResultReceiver(data);

            if (!checkConnection()) {
                resultReceiver.send(121, null);
            } else {
                ButtonEvent event = new CancelAccount.Builder().build(websocketManager.getRequestId());
                taskCounter.incrementAndGet();
                websocketManager.send(event, new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent response) {
                        taskCounter.decrementAndGet();

                        // Any Reply counts as a successful cancellation. The same Bundle is passed
                        // on to the logout request (what 40), so that request reports to this same
                        // receiver. The caller should expect 120 here and later a logout code, 110
                        // or 111.
                        if (response != null && response.getType() == 4) {
                            Message logoutMessage = handler.obtainMessage(40);
                            logoutMessage.setData(data); // for the resultReceiver
                            logoutMessage.sendToTarget();

                            resultReceiver.send(120, null);
                        } else {
                            resultReceiver.send(121, null);
                        }
                    }
                });
            }
        }

        private void requestSignS3Url(Message msg) {
            if (!checkConnection()) {
                sendRetryMessage(msg);
            } else {
                Bundle data = msg.getData();
                final ResultReceiver resultReceiver = getResultReceiver(data);
                String fileName = data.getString("FILE_NAME");
                String bucket = data.getString("BUCKET");
                SignS3Url.Builder builder = new SignS3Url.Builder();
                builder.withFileName(fileName);
                builder.withBucket(bucket);
                SignS3Url event = builder.build(websocketManager.getRequestId());

                taskCounter.incrementAndGet();
                websocketManager.send(event, new WebsocketManager.ResponseListener() {
                    @Override
                    public void response(ButtonEvent response) {
                        taskCounter.decrementAndGet();
                        Timber.i("Response: %s", response);
                        if (response != null && response.getType() == 4) {
                            Reply reply = (Reply) response;
                            if (reply.isResult()) {
                                JsonNode result = reply.getResponse();
                                if (result == null) {
                                    resultReceiver.send(73, null);
                                    return;
                                }
                                // path() returns a missing node rather than null, so a reply
                                // without signed_url fails the isTextual check and gives 73.
                                JsonNode signedUrl = result.path("signed_url");
                                if (!signedUrl.isTextual()) {
                                    resultReceiver.send(73, null);
                                    return;
                                }

                                // A new Bundle for the result, separate from the request data. 72
                                // carries SIGNED_URL, and 73 covers a missing, non-text or failed
                                // reply.
                                Bundle data = new Bundle();
                                data.putString("SIGNED_URL", signedUrl.textValue());

                                resultReceiver.send(72, data);
                            } else {
                                resultReceiver.send(73, null);
                            }
                        } else {
                            // no response or disconnected
                            resultReceiver.send(73, null);
                        }
                    }
                });
            }
        }

        private void requestCallEnqueryTurn(Message msg) {
            final Bundle data = msg.getData();
            if (data != null) {
                final ResultReceiver resultReceiver = getResultReceiver(data);

                // Computed before the connection check because both the give-up path and the reply
                // handler report with this code.
                final int errorType = CallManager.getInstance(appContext).getErrorType(32);
                if (!checkConnection()) {
                    // This call has its own retry loop, separate from sendRetryMessage: one-second
                    // steps that stop only when arg1 reaches exactly 10. Starting from 0, that
                    // gives ten retries over about 10 s. obj is not carried over to the new
                    // message.
                    if (msg.arg1 == 10) {
                        // give up
                        Bundle result = new Bundle();
                        // VOE_ERROR 0 means the connection never came up. 1 means the server's
                        // reply could not be used.
                        result.putInt("VOE_ERROR", 0);
                        resultReceiver.send(errorType, result);
                    } else {
                        // retry in a while
                        Message newMsg = obtain();
                        newMsg.what = 16;
                        newMsg.setData(data);
                        newMsg.arg1 = msg.arg1+1;
                        handler.sendMessageDelayed(newMsg, 1000);
                    }
                } else {
                    Timber.i("CALL ENQUERY TURN 1");
                    final String to = data.getString("USER_SEQ");
                    final String callType = data.getString("CALL_TYPE");
                    if (mainUser == null ) {
                        mainUser = UserItemRepository.getMainUserItem(appContext);
                    }

                    CallEnqueryTurnEvent.Builder builder = new CallEnqueryTurnEvent.Builder();
                    builder.withTo(to);
                    Timber.i(builder.toString());
                    taskCounter.incrementAndGet();
                    WebsocketManager.ResponseListener sendCallMessageListener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent response) {
                            taskCounter.decrementAndGet();
                            if (response != null && response.getType() == 4) {
                                processCallEnqueryTurnResponse((Reply) response, resultReceiver, errorType, to, callType);
                            }
                        }
                    };
                    websocketManager.send(builder.build(websocketManager.getRequestId()), sendCallMessageListener);
                }
            }
        }

        private void processCallEnqueryTurnResponse(Reply reply, ResultReceiver resultReceiver, int errorType, String to, String callType) {
            Timber.i("CALL ENQUERY TURN 2");
            Bundle result =  new Bundle();
            if (reply.isResult()) {
                JsonNode data = reply.getResponse();
                if (data == null) {
                    result.putInt("VOE_ERROR", 1);
                    resultReceiver.send(errorType, result);
                    return;
                }
                // Every field must be present as JSON text and to_devices must be an array.
                // Otherwise the code falls through to the VOE_ERROR 1 report below. An empty
                // to_devices array is still accepted and yields a zero-length NOTIFIED.
                boolean parsed = true;
                JsonNode turn = data.path("turn_IP");
                if (!turn.isTextual()) {
                    parsed = false;
                }
                JsonNode tokenTo = data.path("server_token_to");
                if (!tokenTo.isTextual()) {
                    parsed = false;
                }
                JsonNode tokenFrom = data.path("server_token_from");
                if (!tokenFrom.isTextual()) {
                    parsed = false;
                }
                JsonNode callId = data.path("call_id");
                if (!callId.isTextual()) {
                    parsed = false;
                }
                JsonNode SSRC_A = data.path("SSRC_A");
                if (!callId.isTextual()) {
                    parsed = false;
                }
                JsonNode SSRC_B = data.path("SSRC_B");
                if (!callId.isTextual()) {
                    parsed = false;
                }
                JsonNode SSTP_A = data.path("SSTP_A");
                if (!callId.isTextual()) {
                    parsed = false;
                }
                JsonNode SSTP_B = data.path("SSTP_B");
                if (!callId.isTextual()) {
                    parsed = false;
                }
                ArrayList<String> list = null;
                JsonNode toDevices = data.path("to_devices");
                if (toDevices.isArray()) {
                    ArrayNode toDevicesArray = (ArrayNode)toDevices;
                    int size = toDevicesArray.size();
                    list = new ArrayList<String>();
                    for (int i = 0; i < size ; i++) {
                        JsonNode device = toDevicesArray.get(i);
                        // Non-text entries in to_devices are skipped silently rather than failing
                        // the whole reply.
                        if (device.isTextual()) {
                            list.add(device.asText());
                        }
                    }
                }
                String[] notified = null;
                if (list != null) {
                    notified = new String[list.size()];
                    list.toArray(notified);
                } else {
                    parsed = false;
                }
                if (parsed) {
                    result.putString("USER_SEQ", to);
                    // callType is never sent to the server. It is echoed back with the server's
                    // data so the receiver can carry on with the call.
                    result.putString("CALL_TYPE", callType);
                    result.putString("TURN_IP", turn.asText());
                    result.putString("TOKEN_TO", tokenTo.asText());
                    result.putString("TOKEN_FROM", tokenFrom.asText());
                    result.putString("CALL_ID", callId.asText());
                    result.putString("SSRC_A", SSRC_A.asText());
                    result.putString("SSRC_B", SSRC_B.asText());
                    // The server's SSTP_A/SSTP_B values are handed on under the keys
                    // CRYPTO_A/CRYPTO_B.
                    result.putString("CRYPTO_A", SSTP_A.asText());
                    result.putString("CRYPTO_B", SSTP_B.asText());
                    // The success code is chosen by CallManager, as the error code is.
                    int asKind = CallManager.getInstance(appContext).getCompleteType(32);
                    result.putStringArray("NOTIFIED", notified);
                    resultReceiver.send(asKind, result);
                    return;
                }
            }

            Timber.d("CALL ENQUERY error");
            result.putInt("VOE_ERROR", 1);
            resultReceiver.send(errorType, result);
        }

        private void requestDeleteFriend(Message msg) {
            Bundle data = msg.getData();
            // With no data there is no receiver to report to, so the request is dropped.
            if (data == null) return;
            final ResultReceiver resultReceiver = getResultReceiver(data);

            String userSeq = data.getString("USER_SEQ");
            String requestCode = data.getString("REQUEST_CODE");
            // An empty sequence fails at once, without retrying, and the result carries only the
            // request code.
            if (TextUtils.isEmpty(userSeq)) {
                Bundle result = new Bundle();
                result.putString("REQUEST_CODE", requestCode);
                resultReceiver.send(37, result);
                return;
            }

            // pass the user seq and request code back to the caller
            final Bundle result = new Bundle();
            result.putString("USER_SEQ", userSeq);
            result.putString("REQUEST_CODE", requestCode);

            if (!checkConnection()) {
                if (!sendRetryMessage(msg)) {
                    resultReceiver.send(37, result);
                }
                return;
            }

            // The user must already exist locally. Otherwise the request fails with 37 and nothing
            // is sent to the server.
            final UserItem userItem = UserItemRepository.getUserItemForSeq(appContext,userSeq);
            if (userItem == null) {
                resultReceiver.send(37, result);
                return;
            }

            DeleteFriend.Builder builder = new DeleteFriend.Builder();
            builder.withToSeq(userSeq);
            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener userSetListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null && response.getType() == 4) {
                        Reply reply = (Reply) response;
                        if (reply.isResult()) {
                            // Both repositories are updated so that the combined contact list
                            // shows the new state as well as the user table.
                            userItem.setUserState(3);
                            UserItemRepository.update(appContext, userItem);
                            CombinedContactRepository.updateStateForUserItem(appContext,userItem);
                            resultReceiver.send(36, result);
                        } else {
                            resultReceiver.send(37, result);
                        }
                    }
                }
            };
            websocketManager.send(builder.build(websocketManager.getRequestId()), userSetListener);
        }

        /**
         * Takes a message from the global Message pool instead of allocating one.
         */
        private Message obtain() {
            return Message.obtain();
        }

        private void requestCheckPin(Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;

            final ResultReceiver resultReceiver = getResultReceiver(data);

            if (!checkConnection()) {
                if (!sendRetryMessage(msg)) {
                    resultReceiver.send(59, null);
                }
                return;
            }

            final String pin = data.getString("EXTRA_PIN");
            final String msisdn = data.getString("EXTRA_MSISDN");
            ChangeMsisdnCheckPin.Builder builder = new ChangeMsisdnCheckPin.Builder();
            builder.withPin(pin);
            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener accCheckMsisdnListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null && response.getType() == 4) {
                        Reply reply = (Reply) response;
                        if (reply.isResult()) {
                            JsonNode result = reply.getResponse();
                            if (result == null) {
                                resultReceiver.send(59, null);
                            } else {
                                JsonNode stateNode = result.path("state");
                                // 94 means verified and 95 means failed. Any other state, an error
                                // reply, or no reply gives 96.
                                if (stateNode.isTextual()) {
                                    String text = stateNode.asText();
                                    if ("verified".equals(text)) {
                                        JsonNode opcoNode = result.path("opco");
                                        // The opco becomes null when it is missing or not text.
                                        // The flag passed below is then true for both null and an
                                        // empty string.
                                        String opco;
                                        if (opcoNode.isTextual()) {
                                            opco = opcoNode.asText();
                                        } else {
                                            opco = null;
                                        }

                                        // The number is stored before the opco is updated and
                                        // before 94 is sent. A receiver reacting to 94 therefore
                                        // already sees the new number.
                                        preferences.edit().putString("ONBOARDING_PHONE_NUMBER", msisdn).apply();

                                        OpcoHelper.updateOpco(appContext, opco, TextUtils.isEmpty(opco));

                                        resultReceiver.send(94, null);
                                    } else if ("failed".equals(text)) {
                                        resultReceiver.send(95, null);
                                    } else {
                                        resultReceiver.send(96, null);
                                    }
                                }
                            }

                        } else {
                            Bundle error = new Bundle();
                            error.putString("ERROR", reply.getError());
                            resultReceiver.send(96, error);
                        }
                    } else {
                        // disconnected or request time-out => show error
                        resultReceiver.send(96, null);
                    }
                }
            };
            websocketManager.send(builder.build(websocketManager.getRequestId()), accCheckMsisdnListener);
        }

        private void requestChangeMsisdn(Message msg) {
            final Bundle data = msg.getData();
            if (data == null) return;

            // The receiver is read straight from the Bundle. If it is absent the request is logged
            // and dropped, since nobody could be told the outcome.
            final ResultReceiver resultReceiver = data.getParcelable("RESULT_RECEIVER");
            if (resultReceiver == null) {
                Timber.e("requestChangeMsisdn: no resultReceiver");
                return;
            }

            final String msisdn = data.getString("EXTRA_MSISDN");
            // A missing or empty number fails at once with 93 and is never retried.
            if (TextUtils.isEmpty(msisdn)) {
                resultReceiver.send(93, null);
                return;
            }

            if (!checkConnection()) {
                // Stops when arg1 equals 2. Starting from 0, that gives two retries 2 s apart
                // before reporting 93.
                if (msg.arg1 == 2) {
                    resultReceiver.send(93, null);
                } else {
                    // retry in a while
                    Message newMsg = obtain();
                    newMsg.what = 41;
                    newMsg.setData(data);
                    newMsg.arg1 = msg.arg1+1;
                    handler.sendMessageDelayed(newMsg, 2000l);
                }
                return;
            }

            final ChangeMsisdn.Builder builder = new ChangeMsisdn.Builder();
            builder.withMsisdn(msisdn);
            // Sends the two-letter language code of the device locale, for example "en".
            builder.withLang(Locale.getDefault().getLanguage());

            taskCounter.incrementAndGet();
            WebsocketManager.ResponseListener checkMsisdnListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    if (response != null && response.getType() == 4) {
                        Reply reply = (Reply) response;
                        if (reply.isResult()) {
                            // Every outcome echoes EXTRA_MSISDN back so the receiver knows which
                            // number the result belongs to.
                            Bundle data = new Bundle();
                            data.putString("EXTRA_MSISDN", msisdn);
                            resultReceiver.send(92, data);
                        } else {
                            Bundle data = new Bundle();
                            data.putString("EXTRA_MSISDN", msisdn);
                            data.putString("ERROR", reply.getError());
                            resultReceiver.send(93, data);
                        }
                    } else {
                        // disconnected or request time-out => show error
                        Bundle result = new Bundle();
                        result.putString("EXTRA_MSISDN", msisdn);
                        resultReceiver.send(93, result);
                    }

                }
            };
            websocketManager.send(builder.build(websocketManager.getRequestId()), checkMsisdnListener);
        }

        /**
         * Request an email verification.
         */
        private void requestVerifyEmail(Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;
            final ResultReceiver resultReceiver = getResultReceiver(data);

            if (!checkConnection()) {
                // Retries through sendRetryMessage. Only after the last attempt does the caller
                // receive 1000.
                if (!sendRetryMessage(msg)) {
                    resultReceiver.send(1000, null);
                }
                return;
            }

            VerifyEmail.Builder builder = new VerifyEmail.Builder();
            taskCounter.incrementAndGet();
            Timber.d("requestVerifyEmail");
            WebsocketManager.ResponseListener responseListener = new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    taskCounter.decrementAndGet();
                    Timber.d("requestVerifyEmail: %s", response);
                    if (response != null && response.getType() == 4) {
                        Reply reply = (Reply) response;
                        // 101 means success and 102 means failure. ERROR is attached only when the
                        // server sent an error reply.
                        if (reply.isResult()) {
                            resultReceiver.send(101, null);
                        } else {
                            Bundle err = new Bundle();
                            err.putString("ERROR", reply.getError());
                            resultReceiver.send(102, err);
                        }
                    } else {
                        // disconnected or request time-out => show error
                        resultReceiver.send(102, null);
                    }

                }
            };
            // The request carries no fields, only the request id.
            websocketManager.send(builder.buildEmpty(websocketManager.getRequestId()), responseListener);
        }

    }

}
