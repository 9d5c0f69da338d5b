/*
 * Performs a two-step login over a websocket and saves the server's configuration to shared
 * preferences. connectToSocket sends a step-one request carrying the login, and its reply supplies
 * the salt, iteration count and length that HashGenerator applies to the stored T1 value. That
 * hash, together with DEV_ID, CVER and T2 from preferences, forms the step-two request. A
 * successful step-two reply is written to preferences by parseAndStoreParameters before the
 * caller's listener is told the outcome. isErrorResponse screens both replies and broadcasts
 * wrong-credential and expired-token codes on the EventBus.
 */
package com.solvarel.network.socket.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevik.button.eventbus.account.BEWrongLogin;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solvarel.network.socket.SocketMessage;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SocketInteractor {
    /**
     * These are reply error codes that isErrorResponse turns into a BEWrongLogin event carrying
     * the same code.
     */
    private static final int WRONG_CREDENTIALS = 1003;
    private static final int TOKEN_EXPIRED = 1004;

    private final ObjectMapper objectMapper;
    private final Context appContext;

    public SocketInteractor(@NotNull Context context, @NotNull ObjectMapper objectMapper) {
        // Only the application context is kept, because the nested listeners use it later, after
        // replies arrive.
        this.appContext = Preconditions.checkNotNull(context, "context").getApplicationContext();
        this.objectMapper = Preconditions.checkNotNull(objectMapper, "objectMapper");
    }

    /**
     * Returns as soon as step one is sent. The result arrives later through onInteractionFinished,
     * which each failure branch below calls with false and the step-two success path calls with
     * true.
     */
    public void connectToSocket(String login, WebsocketManager websocketManager, @NotNull final SocketInteractorListener socketInteractorListener) {
        Preconditions.checkNotNull(socketInteractorListener, "socketInteractorListener");
        Timber.i("START SOCKET CONNECTION - STEP ONE REQUEST: %s", login);

        final WebsocketManager.ResponseListener stepOnelistener = new WebsocketManager.ResponseListener() {
            @Override
            public void response(ButtonEvent stepOneEvent) {
                Timber.i("START SOCKET CONNECTION - STEP ONE RESPONSE");
                // A non-reply, an empty reply or a credential error ends the login here, and step
                // two is never sent.
                if (isErrorResponse(stepOneEvent)) {
                    socketInteractorListener.onInteractionFinished(false);
                    return;
                }
                try {
                    // Maps the step-one reply body onto salt, iterations and length; any number
                    // missing from the body stays 0.
                    LoginStepOneResponse loginStepOneResponse = objectMapper.treeToValue(((Reply) stepOneEvent).getResponse(), LoginStepOneResponse.class);
                    SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
                    // The stored T1 secret is hashed with the salt and parameters sent by the server
                    String passphrase = prefs.getString("T1", "");
                    String generatedHash = HashGenerator.generateHash(passphrase, loginStepOneResponse.salt, loginStepOneResponse.iterations, loginStepOneResponse.length);
                    // An empty hash is reported as a failure instead of being sent as the secret.
                    if (Strings.isEmpty(generatedHash)) {
                        socketInteractorListener.onInteractionFinished(false);
                        return;
                    }

                    // These values are read when the step-one reply arrives. CVER is therefore
                    // whatever an earlier successful login stored, or 0 if none has, and DEV_ID
                    // must be present because the step-two request requires a non-null device id.
                    String deviceId = prefs.getString("DEV_ID", null);
                    int cVer = prefs.getInt("CVER", 0);
                    long timeStamp = prefs.getLong("T2", 0);
                    Timber.i("START SOCKET CONNECTION - STEP TWO: %s, %s, %d", login, deviceId, cVer);
                    final LoginStepTwoRequest stepTwoRequest = new LoginStepTwoRequest(login, generatedHash, deviceId, cVer, timeStamp);
                    final WebsocketManager.ResponseListener stepTwoListener = new WebsocketManager.ResponseListener() {
                        @Override
                        public void response(ButtonEvent stepTwoEvent) {
                            Timber.i("START SOCKET CONNECTION - STEP TWO RESPONSE");
                            if (isErrorResponse(stepTwoEvent)) {
                                socketInteractorListener.onInteractionFinished(false);
                                return;
                            }
                            // Preferences are updated before the listener hears success, so code
                            // that reacts to true already sees the new values in memory.
                            parseAndStoreParameters(appContext, objectMapper, ((Reply) stepTwoEvent).getResponse());
                            socketInteractorListener.onInteractionFinished(true);
                        }
                    };
                    // Each message takes its own request id from the manager, so step one and step
                    // two are sent under separate ids.
                    SocketMessage secondStepMessage = new SocketMessage(websocketManager.getRequestId(), EventTypes.LOGIN, stepTwoRequest);
                    websocketManager.send(secondStepMessage, stepTwoListener);
                } catch (JsonProcessingException e) {
                    Timber.e(e, "Unable to parse loginStepOneResponse");
                    socketInteractorListener.onInteractionFinished(false);
                }
            }
        };
        LoginStepOneRequest request = new LoginStepOneRequest(login);

        SocketMessage stepOneMessage = new SocketMessage(websocketManager.getRequestId(), EventTypes.LOGIN, request);

        // Sending step one starts the chain; everything after it happens inside stepOnelistener.
        websocketManager.send(stepOneMessage, stepOnelistener);
    }

    /**
     * Decides whether a login reply stops the flow. Any event whose type is not REPLY counts as an
     * error; for a reply, a null body or error code 1003 or 1004 does. The checks are independent,
     * so a reply with a null body and code 1003 still posts the BEWrongLogin event.
     */
    private static boolean isErrorResponse(ButtonEvent event) {
        boolean isError = false;
        if (event.getType() != EventTypes.REPLY) {
            // Assume that its an error message
            isError = true;
        } else {
            // first check that it is actually success reply and not an error reply
            Reply reply = (Reply) event;
            if (reply.getResponse() == null) {
                isError = true;
            }

            if (reply.getErrorCode() == WRONG_CREDENTIALS) {
                // The event carries the specific code, which the listener's boolean result alone
                // does not.
                EventBus.getDefault().post(new BEWrongLogin(WRONG_CREDENTIALS));
                isError = true;
            }

            if (reply.getErrorCode() == TOKEN_EXPIRED) {
                EventBus.getDefault().post(new BEWrongLogin(TOKEN_EXPIRED));
                isError = true;
            }
        }
        Timber.d("isErrorResponse: %b", isError);
        return isError;
    }


    /**
     * Writes the step-two reply into shared preferences through a single editor, applied once at
     * the end. PULL_MODE and SERVER_TIME_DIFF are always written or cleared. Config values are
     * written only when a "config" object is present and maps without error, and missing or empty
     * values leave the earlier stored ones in place.
     */
    private static void parseAndStoreParameters(@NotNull Context context, @NotNull ObjectMapper objectMapper, @NotNull JsonNode response) {
        Context applicationContext = Preconditions.checkNotNull(context, "context");
        ObjectMapper mapper = Preconditions.checkNotNull(objectMapper, "objectMapper");
        JsonNode parent = Preconditions.checkNotNull(response, "response");

        Timber.d("parseAndStoreParameters");

        JsonNode mode = parent.path("mode");
        boolean isPullMode = false;
        // PULL_MODE becomes true only for the exact text "pull". A missing, numeric or differently
        // spelled mode stores false, overwriting any earlier true.
        if (mode.isTextual() && mode.asText().equals("pull")) {
            isPullMode = true;
        }

        SharedPreferences prefs = PreferencesHelper.getPreferences(applicationContext.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PULL_MODE", isPullMode);

        JsonNode tsNode = parent.path("ts");
        if (tsNode != null && tsNode.canConvertToLong()) {
            long ts = tsNode.asLong();
            long currentTime = System.currentTimeMillis();
            // Stores server time minus local time in milliseconds; for example, ts 1,000,500
            // against a local 1,000,000 gives 500. Without a usable ts, the old difference is
            // removed rather than kept.
            long stUtcDiff = ts - currentTime;
            Timber.d("SERVER_TIME_DIFF: %d", stUtcDiff);
            storeLong(editor, "SERVER_TIME_DIFF", stUtcDiff);
        } else {
            Timber.d("SERVER_TIME_DIFF: null ts");
            editor.remove("SERVER_TIME_DIFF");
        }

        if (parent.has("config")) {
            try {
                // If mapping fails, the catch below logs the error and skips every config value,
                // but PULL_MODE and SERVER_TIME_DIFF are still applied at the end.
                LoginStepTwoResponse loginStepTwoResponse = mapper.treeToValue(parent.path("config"), LoginStepTwoResponse.class);

                // The server sends the ping interval in seconds
                Integer pingValue = loginStepTwoResponse.ping;
                if (pingValue != null) {
                    // Converts seconds to milliseconds, so 30 becomes 30000. A zero or negative
                    // result falls back to 10000, as does a product that wraps negative, such as
                    // 3,000,000 seconds. A missing ping stays null and leaves PING untouched.
                    pingValue = pingValue * 1000;
                    if (pingValue <= 0) {
                        pingValue = 10000;
                    }
                }

                storeInteger(editor, "CVER", loginStepTwoResponse.cver);
                storeInteger(editor, "PING", pingValue);
                storeLong(editor, "offers_timeout", loginStepTwoResponse.offersTimeout);
                storeLong(editor, "VERIFY_EMAIL_DIALOG_PERIOD", loginStepTwoResponse.emailVerificationTimeout);
                storeLong(editor, "sms_tagline_timeout", loginStepTwoResponse.smsTaglineTimeout);
                storeString(editor, "APP_VERSION_NAME", "");

                storeString(editor, "ACR_URL", loginStepTwoResponse.acrUrl);
                storeString(editor, "OTT_CBACK_URL", loginStepTwoResponse.ottCallbackUrl);
                storeString(editor, "WIND_CWS_SUBJECT", loginStepTwoResponse.windCwsSubject);
                storeString(editor, "WIND_CWS_URL", loginStepTwoResponse.windCwsUrl);
                storeString(editor, "MEDIA_BUCKET", loginStepTwoResponse.mediaBucket);
                storeString(editor, "CWS_HISTORY_URL_WIND", loginStepTwoResponse.cwsHistoryUrlWind);
                storeString(editor, "CWS_HISTORY_USER_WIND", loginStepTwoResponse.cwsHistoryUserWind);
                storeString(editor, "CWS_HISTORY_PASS_WIND", loginStepTwoResponse.cwsHistoryPassWind);
                storeString(editor, "CWS_TYPING_TIMEOUT", loginStepTwoResponse.cwsTypingTimeout);
                storeString(editor, "offers_access_token", loginStepTwoResponse.offersAccessToken);
                storeString(editor, "offers_api_url", loginStepTwoResponse.offersApiUrl);
                storeString(editor, "offers_auth_token", loginStepTwoResponse.offersAuthToken);
                storeString(editor, "offers_space_id", loginStepTwoResponse.offersSpaceId);
                storeString(editor, "WIND_FAQ_URL", loginStepTwoResponse.windFaqUrl);
                storeString(editor, "public_beeline-ge_faq_url", loginStepTwoResponse.publicFaqUrlBeeGe);
                storeString(editor, "public_beeline-kz_faq_url", loginStepTwoResponse.publicFaqUrlBeeKz);
                storeString(editor, "public_beeline-ru_faq_url", loginStepTwoResponse.publicFaqUrlBeeRu);
                storeString(editor, "public_beeline-uz_faq_url", loginStepTwoResponse.publicFaqUrlBeeUz);
                storeString(editor, "public_jazz-pk_faq_url", loginStepTwoResponse.publicFaqUrlJazzPk);
                storeString(editor, "public_kyivstar_faq_url", loginStepTwoResponse.publicFaqUrlKyivstar);
                storeString(editor, "public_wind-it_faq_url", loginStepTwoResponse.publicFaqUrlWind);

            } catch (JsonProcessingException e) {
                Timber.e("LoginResponseHelper parsing error");
            }
        }
        // apply commits the edits in memory at once and writes them to disk in the background.
        editor.apply();
    }

    private static void storeInteger(SharedPreferences.Editor editor, String key, Integer value) {
        // A null means the server sent no value, so the previously stored value is kept.
        if (value != null) {
            editor.putInt(key, value);
        }
    }

    private static void storeLong(SharedPreferences.Editor editor, String key, Long value) {
        // A null means the server sent no value, so the previously stored value is kept.
        if (value != null) {
            editor.putLong(key, value.longValue());
        }
    }

    private static void storeString(SharedPreferences.Editor editor, String key, String value) {
        // Both null and empty strings are skipped, so an empty server value never overwrites a
        // stored one.
        if (!Strings.isEmpty(value)) {
            editor.putString(key, value);
        }
    }


    /**
     * Receives the outcome of connectToSocket: false for a screened error, an empty hash or a
     * step-one mapping failure, and true once step two succeeds and its values are stored.
     */
    public interface SocketInteractorListener {
        void onInteractionFinished(boolean success);
    }
}
