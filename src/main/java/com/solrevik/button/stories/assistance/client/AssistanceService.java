/*
 * Connects a support-chat web service to the local message database. Outgoing form POSTs (session
 * start, chat start, refresh with text, typing) are built as RxJava observables over OkHttp.
 * Incoming chat events arrive over CometD through onMessage, and earlier history arrives through
 * onResult. Both paths turn agent events into MessageItem rows and a typing placeholder row, and
 * text messages also update the conversation row. State is shared through transcriptPosition (kept
 * in preferences and mirrored into CometClient), chatUrl and subject (used by chatUrl-based
 * requests, so they must be set first) and the ASSISTANCE_TYPING preference flag.
 */
package com.solrevik.button.stories.assistance.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationRepositoryRx;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.conversation.BEUpdateConversationList;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.assistance.AssistanceManager;
import com.solrevik.button.stories.assistance.data.api.CallbackDialog;
import com.solrevik.button.stories.assistance.data.api.ChatCometResponse;
import com.solrevik.button.stories.assistance.data.api.ChatEvent;
import com.solrevik.button.stories.assistance.data.api.ChatPartyType;
import com.solrevik.button.stories.assistance.data.api.ChatResponse;
import com.solrevik.button.stories.assistance.data.api.ChatState;
import com.solrevik.button.stories.assistance.data.api.TranscriptEntry;
import com.solrevik.button.stories.assistance.data.gson.DateTimeTypeAdapter;
import com.solrevik.button.stories.assistance.data.gson.TranscriptEntryTypeAdapter;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.MessageTypingManager;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.jaldatro.common.timber.Timber;

import java.io.IOException;
import java.security.KeyStore;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.cometd.bayeux.Message;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AssistanceService implements AssistanceHistoryLoader.ResponseListener {

    /**
     * JSON keys read by onResult: CHATS through MESSAGES lead to the first chat's message array,
     * and the rest are fields of each message.
     */
    private static final String CHATS = "chats";
    private static final String CONN_ID = "connId";
    private static final String DATE_START = "dateStart";
    private static final String DIALOGUE = "dialogue";
    private static final String MESSAGES = "messages";
    private static final String EVENT_ID = "eventId";
    private static final String TIME_SHIFT = "timeShift";
    private static final String USER_TYPE = "userType";
    private static final String USER_NICK = "userNick";
    private static final String MSG_TEXT = "msgText";
    /**
     * Date pattern given to Gson in createGson; the quoted 'Z' is matched as a literal character,
     * not as a zone offset.
     */
    private static final String UTC_DATE_FORMAT = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'";
    /**
     * Start time of a history chat: fourteen digits, year down to second, with no separators;
     * onResult parses it in GMT.
     */
    private static final String HISTORY_MESSAGE_DATE_FORMAT = "yyyyMMddHHmmss";
    private static final String HISTORY = "history";
    /**
     * Prefix of error messages built from a failed Response in createRequestObservable.
     */
    private static final String UNEXPECTED_CODE = "Unexpected code ";

    private final Context appContext;

    private final CompositeSubscription compositeSubscription;
    private final AssistanceManager assistanceManager;
    private final SharedPreferences userPrefs;
    private final UserItem mainUserItem;
    private final OkHttpClient httpClient;
    private final Gson gson;
    private final CometClient cometClient;
    private final String gmsUserId;
    private final String gcmToken;
    private final String cwsUrl;

    /**
     * Resolved once in the constructor; if no assistance conversation exists then, it stays null
     * for this object's lifetime, and onMessage, onResult and typing-row writes do nothing.
     */
    private final Long conversationId;

    /**
     * Base URL for refresh, typing and startChat requests. It is read from the CHAT_URL preference
     * at construction and replaced in memory by setSessionParams.
     */
    private String chatUrl;
    private String subject;
    /**
     * Filled lazily by getAssistanceId and left null until an assistance user is found.
     */
    private Long assistanceId;

    /**
     * Last transcript position received. It is stored under TRANSCRIPT_POSITION, copied into
     * cometClient, sent with each refresh and used by onResult to skip history events already
     * delivered.
     */
    private int transcriptPosition;

    /**
     * transcriptPosition is read before the CometClient is built because it is passed to it.
     * restoreAssistanceTyping runs last because it needs conversationId, assistanceId and the
     * preferences already in place.
     */
    public AssistanceService(
            AssistanceManager assistanceManager,
            Context context,
            UserItem userItem,
            SharedPreferences preferences,
            String cwsUrl,
            String gmsUserId
    ) {
        this.assistanceManager = assistanceManager;
        this.appContext = context.getApplicationContext();
        this.mainUserItem = userItem;
        this.userPrefs = preferences;
        this.cwsUrl = cwsUrl;
        this.gmsUserId = gmsUserId;
        // May be null; startChat sends an empty string in its place, and startSession leaves the
        // device fields out.
        this.gcmToken = PreferencesHelper.getPreferences(appContext).getString("GCM", null);
        this.chatUrl = preferences.getString("CHAT_URL", null);
        this.subject = preferences.getString("subject", null);
        this.transcriptPosition = preferences.getInt("TRANSCRIPT_POSITION", 0);
        this.cometClient = new CometClient(assistanceManager, transcriptPosition);
        this.httpClient = createOkHttpClient();
        this.gson = createGson();
        this.conversationId = getConversationId(appContext);
        this.assistanceId = getAssistanceId();
        this.compositeSubscription = new CompositeSubscription();
        restoreAssistanceTyping();
    }

    /**
     * Re-creates the agent typing row when the saved flag says an agent was typing. The flag is
     * written only by startAssistanceTyping and stopAssistanceTyping.
     */
    public void restoreAssistanceTyping() {
        Timber.tag("Support chat").d("Restoring typing state");
        boolean hasTyping = userPrefs.getBoolean("ASSISTANCE_TYPING", false);
        if (hasTyping) {
            startAssistanceTyping();
        }
    }

    /**
     * Start CometD connection.
     */
    public void startComet(String serverUrl) {
        // Avoids a second start while the client already reports a connection.
        if (!cometClient.isConnected()) {
            cometClient.start(serverUrl, gmsUserId);
        }
    }

    /**
     * Destroy CometD connection.
     */
    public void stopComet() {
        cometClient.disconnect();
    }

    /**
     * CometD callback.
     */
    public void onMessage(Message message) {
        Timber.tag("Support chat").d("Message from CometD: %s", message.getJSON());
        final ChatCometResponse chatCometResponse;
        try {
            // A parse failure is logged and the whole message is dropped, with no change to the
            // transcript position.
            chatCometResponse = gson.fromJson(message.getJSON(), ChatCometResponse.class);
            Timber.tag("Support chat").d("ChatCometResponse parsed");
        } catch (JsonSyntaxException e) {
            Timber.tag("Support chat").e("Failed to parse CometD message.");
            return;
        }
        // Without a local conversation nothing is stored, and the transcript position is not
        // advanced either.
        if (conversationId == null) {
            Timber.tag("Support chat").d("Assistance conversation item doesn't exist");
            return;
        }
        ChatResponse response = chatCometResponse.getData().getMessage();
        // The new position is saved before the entries are processed, so it is recorded even if
        // handling an entry fails later.
        transcriptPosition = response.getTranscriptPosition();
        cometClient.setTranscriptPosition(transcriptPosition);
        userPrefs.edit().putInt("TRANSCRIPT_POSITION", transcriptPosition).apply();

        List<TranscriptEntry> transcriptEntryList = response.getTranscriptToShow();
        if (transcriptEntryList == null) {
            Timber.tag("Support chat").d("No transcript to show");
        } else {
            // Entries are handled in the order the server lists them, so a MESSAGE that follows
            // TYPING_STARTED clears the typing row it created.
            for (TranscriptEntry transcriptEntry : transcriptEntryList) {
                handleChatTranscriptEvent(transcriptEntry);
            }
        }

        ChatState state = response.getChatIxnState();
        // On DISCONNECTED, the manager state is set to 0 and the session is reset after the
        // transcript has been processed.
        if (state != null && state == ChatState.DISCONNECTED) {
            assistanceManager.setState(0);
            assistanceManager.resetSession(false);
        }
    }

    /**
     * Turns one transcript entry into local effects. MESSAGE clears the agent typing row and then
     * stores the text. Join and leave events count only for AGENT parties, and a leave also clears
     * typing. Typing start and stop count only for agents. Any other ChatEvent value matches no
     * case and is ignored.
     */
    private void handleChatTranscriptEvent(final TranscriptEntry transcriptEntry) {
        if (transcriptEntry == null || transcriptEntry.getChatEvent() == null) {
            Timber.tag("Support chat").e("Unknown ChatEvent encountered, see raw response for details.");
            return;
        }
        ChatPartyType chatPartyType = transcriptEntry.getChatPartyType();
        // A null party type counts as not an agent.
        final boolean isAgent = chatPartyType == ChatPartyType.AGENT;
        switch (transcriptEntry.getChatEvent()) {
            case MESSAGE:
                stopAssistanceTyping();
                createMessage(transcriptEntry);
                break;
            case PARTY_JOINED:// some party joined the chat
            case PARTY_LEFT:// some party left the chat
                // Join and leave events from non-agent parties produce no row.
                if (!isAgent) {
                    break;
                }
                if (transcriptEntry.getChatEvent() == ChatEvent.PARTY_LEFT) {
                    stopAssistanceTyping();
                }
                createPartyEventMessage(transcriptEntry);
                break;
            case TYPING_STARTED:
                if (isAgent) {
                    startAssistanceTyping();
                }
                break;
            case TYPING_STOPPED:
                if (isAgent) {
                    stopAssistanceTyping();
                }
                break;
        }
    }

    /**
     * Removes every typing row in the conversation and clears the saved flag. The flag is cleared
     * even when conversationId is null.
     */
    private void stopAssistanceTyping() {
        if (conversationId != null) {
            MessageTypingManager.getInstance().deleteAllTypings(appContext, conversationId);
        }
        userPrefs.edit().putBoolean("ASSISTANCE_TYPING", false).apply();
    }

    /**
     * Reuses the existing typing row for this agent and conversation when there is one. Repeated
     * TYPING_STARTED events therefore refresh one row instead of adding more.
     */
    private void startAssistanceTyping() {
        Long assistanceUserId = getAssistanceId();
        if (assistanceUserId == null) {
            Timber.tag("Support chat").d("Assistance user doesn't exist");
            return;
        }
        if (conversationId == null) {
            Timber.tag("Support chat").d("Assistance chat id is null");
            return;
        }
        MessageItem messageItem = MessageItemRepository.getTypingMessageForUserAndConversation(appContext,
                assistanceUserId, conversationId);
        if (messageItem == null) {
            messageItem = new MessageItem();
            messageItem.setType(MessageItem.TYPE_TYPING);
            // A new typing row gets a random external id and READ state, so it does not count as
            // unread.
            messageItem.setExtMessageId(UUID.randomUUID().toString());
            messageItem.setState(MessageItem.READ);
            messageItem.setSenderUserId(assistanceUserId);
            messageItem.setConversationId(conversationId);
        }
        // The typing row is dated ahead of the current server time by a fixed offset, and every
        // restart moves that date again.
        long dateLong = Utils.currentServerTime(appContext) + 31536000L;
        Date date = new Date(dateLong);
        messageItem.setDate(date);

        // A null id means the row has never been stored, so it is inserted; otherwise the existing
        // row is updated.
        if (messageItem.getId() == null) {
            MessageItemRepository.insertWithEvent(appContext, messageItem);
        } else {
            MessageItemRepository.updateWithEvent(appContext, messageItem);
        }

        userPrefs.edit().putBoolean("ASSISTANCE_TYPING", true).apply();
    }

    /**
     * Called only from onMessage, after conversationId has been checked for null. Entries with no
     * party type or from the CLIENT party are dropped before any row is built.
     */
    private void createMessage(TranscriptEntry transcriptEntry) {
        Long assistanceUserId = getAssistanceId();
        if (assistanceUserId == null) {
            Timber.tag("Support chat").d("Assistance user doesn't exist");
            return;
        }
        ChatPartyType chatPartyType = transcriptEntry.getChatPartyType();
        if(chatPartyType == null || chatPartyType == ChatPartyType.CLIENT) {
            return;
        }
        MessageItem messageItem = new MessageItem();
        messageItem.setConversationId(conversationId);
        messageItem.setState(MessageItem.RECEIVED);
        messageItem.setText(transcriptEntry.getText());
        messageItem.setSupportMessage(true);
        messageItem.setType(MessageItem.TYPE_TEXT);
        messageItem.setSenderUserId(assistanceUserId);
        messageItem.setSupportAgent(transcriptEntry.getNickname());
        // The row is dated by the local server-time clock when it arrives, not by any time inside
        // the transcript entry.
        messageItem.setDate(new Date(Utils.currentServerTime(appContext)));
        MessageItemRepository.insertWithEvent(appContext, messageItem);
        // Text messages also refresh the conversation row; join, leave and service rows do not.
        updateLastMessage(messageItem);
    }

    /**
     * Stores a join or leave row whose text is the party's nickname. Entries carrying one fixed
     * nickname produce no row.
     */
    private void createPartyEventMessage(TranscriptEntry transcriptEntry) {
        Long assistanceUserId = getAssistanceId();
        if (assistanceUserId == null) {
            Timber.tag("Support chat").d("Assistance user doesn't exist");
            return;
        }
        String nickname = transcriptEntry.getNickname();
        if (nickname.equals("Assistente Wind")) {
            return;
        }
        MessageItem messageItem = new MessageItem();
        messageItem.setConversationId(conversationId);
        messageItem.setState(MessageItem.READ);
        messageItem.setSupportMessage(true);
        messageItem.setDate(new Date(Utils.currentServerTime(appContext)));
        messageItem.setText(nickname);
        messageItem.setSenderUserId(assistanceUserId);
        ChatEvent chatEvent = transcriptEntry.getChatEvent();
        // PARTY_JOINED gives a join row; every other event, which here can only be PARTY_LEFT,
        // gives a leave row.
        messageItem.setType(chatEvent == ChatEvent.PARTY_JOINED ? MessageItem.TYPE_ASSISTANCE_JOIN : MessageItem.TYPE_ASSISTANCE_LEFT);
        MessageItemRepository.insertWithEvent(appContext, messageItem);
    }

    /**
     * Inserts a text-less service marker row from the assistance user; it is skipped when no
     * assistance user exists.
     */
    public void createSessionServiceMessage() {
        Long assistanceUserId = getAssistanceId();
        if (assistanceUserId == null) {
            Timber.tag("Support chat").d("Assistance user doesn't exist");
            return;
        }
        MessageItem messageItem = new MessageItem();
        messageItem.setConversationId(conversationId);
        messageItem.setState(MessageItem.READ);
        messageItem.setSupportMessage(true);
        messageItem.setDate(new Date(Utils.currentServerTime(appContext)));
        messageItem.setSenderUserId(assistanceUserId);
        messageItem.setType(MessageItem.TYPE_ASSISTANCE_SERVICE_MESSAGE);
        MessageItemRepository.insertWithEvent(appContext, messageItem);
    }

    /**
     * @return true - Comet connected, false - Comet isn't connected.
     */
    public boolean isConnected() {
        return cometClient.isConnected();
    }

    /**
     * Changes only the in-memory values; nothing here writes them to preferences.
     */
    public void setSessionParams(String chatUrl, String subject) {
        this.chatUrl = chatUrl;
        this.subject = subject;
    }

    /**
     * With an empty chatUrl the observer is never called; the session is reset and a reconnect is
     * requested instead. Otherwise the current position is posted to chatUrl plus "refresh".
     */
    public void checkSession(Observer observer) {
        if (TextUtils.isEmpty(chatUrl)) {
            Timber.tag("Support chat").i("Invalid session");
            assistanceManager.resetSession(true);
            assistanceManager.handleReconnect();
        } else {
            RequestBody formBody = new FormBody.Builder()
                    .add("_verbose", "true")
                    .add("transcriptPosition", transcriptPosition + "")
                    .build();
            Timber.tag("Support chat").d("REFRESH SESSION");
            Observable<ChatResponse> observable =
                    createRequestObservable(formBody, "refresh", ChatResponse.class, true);
            subscribe(observable, observer);
        }
    }

    /**
     * Posts to chatUrl itself with no appended path and without the JSON Accept header. Null
     * subject and token become empty strings so each field is still sent.
     */
    public void startChat(Observer observer) {
        Timber.tag("Support chat").d("Starting chat service.");
        RequestBody formBody = new FormBody.Builder()
                .add("_verbose", "true")
                .add("notify_by", "comet")
                .add("subject", subject == null ? "" : subject)
                .add("push_notification_deviceid", gcmToken == null ? "" : gcmToken)
                .add("push_notification_type", "gcm")
                .add("push_notification_language", "")
                .add("push_notification_debug", "false")
                .build();
        Timber.tag("Support chat").d("START CHAT");
        Observable<ChatResponse> observable =
                createRequestObservable(formBody, null, ChatResponse.class, false);
        subscribe(observable, observer);
    }

    /**
     * Sends the message text through a refresh request and records the result on the row:
     * SEND_COMPLETE on a parsed response, SEND_ERROR on any failure. A null item or null text
     * returns without sending or changing the state.
     */
    public void refreshText(final MessageItem messageItem) {
        if (messageItem == null || messageItem.getText() == null) {
            return;
        }

        RequestBody formBody = new FormBody.Builder()
                .add("_verbose", "true")
                .add("transcriptPosition", transcriptPosition + "")
                .add("message", messageItem.getText())
                .build();
        Timber.tag("Support chat").d("REFRESH TEXT");
        Observable<ChatResponse> observable =
                createRequestObservable(formBody, "refresh", ChatResponse.class, true);

        subscribe(observable, new SimpleObserver<ChatResponse>() {
            @Override
            public void onError(Throwable e) {
                messageItem.setState(MessageItem.SEND_ERROR);
                MessageItemRepository.updateWithEvent(appContext, messageItem);
            }

            @Override
            public void onNext(ChatResponse o) {
                messageItem.setState(MessageItem.SEND_COMPLETE);
                MessageItemRepository.updateWithEvent(appContext, messageItem);
            }
        });
    }

    public void startUserTyping() {
        sendUserTypingRequest("startTyping");
    }

    public void stopUserTyping() {
        sendUserTypingRequest("stopTyping");
    }

    /**
     * The path is appended to chatUrl, for example "startTyping" gives chatUrl plus
     * "/startTyping". The response is discarded through EmptyObserver.
     */
    private void sendUserTypingRequest(String path) {
        RequestBody formBody = new FormBody.Builder()
                .add("_verbose", "true")
                .build();
        Observable<ChatResponse> observable =
                createRequestObservable(formBody, path, ChatResponse.class, true);
        subscribe(observable, EmptyObserver.INSTANCE);
    }

    /**
     * The request runs on the io scheduler, and no observeOn is applied, so the observer is called
     * on that background thread. Each subscription goes into compositeSubscription so reset can
     * cancel pending requests. A null observable is ignored.
     */
    private void subscribe(Observable observable, Observer observer) {
        if (observable != null) {
            Subscription subscription = observable.subscribeOn(Schedulers.io()).subscribe(observer);
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Unlike the other requests, this one posts to cwsUrl and parses a CallbackDialog. The fixed
     * fields are always sent; names, language, phone, email, device token and date are added only
     * when a value is present.
     */
    public void startSession(final String sessionId, final Observer simpleObserver) {

        FormBody.Builder builder = new FormBody.Builder()
                .add("problem", "")
                .add("Subject", "")
                .add("customer_segment", "Gold")
                .add("_user_password", "")
                .add("problem_info_level", "FULLY-DEFINED")
                .add("_call_origination", "CUSTOMER")
                .add("_provide_code", "false")
                .add("_theme_flavor", "Vanilla")
                .add("userType", "C")
                .add("User_code", "BUTCHAT")
                .add("userDisplayName", ButtonTextUtils.composeUserName(mainUserItem, ""))
                .add("session_id", sessionId)
                .add("_device_os", "gcm");

        Timber.tag("Support chat").d("START SESSION");
        if (mainUserItem.getFirstName() != null) {
            builder.add("Firstname", mainUserItem.getFirstName());
        }
        if (mainUserItem.getLastName() != null) {
            builder.add("Lastname", mainUserItem.getLastName());
        }
        Locale currentLocale = Locale.getDefault();
        if (currentLocale != null) {
            String language = currentLocale.getLanguage();
            if(!TextUtils.isEmpty(language)) {
                builder.add("_language", language);
            }
        }
        OpcoHelper.OpcoData opcoData = OpcoHelper.getOpcoData(appContext);
        // The phone fields are added only when the OpcoHelper check passes and an msisdn is known.
        // The number goes through PhoneNumberHelper.removePrefixCode and is sent under three field
        // names.
        if (OpcoHelper.isWind(appContext) && !TextUtils.isEmpty(opcoData.msisdn)) {
            String phoneNumber = opcoData.msisdn;
            phoneNumber = PhoneNumberHelper.removePrefixCode(39, phoneNumber);
            builder.add("_customer_number", phoneNumber);
            builder.add("Telephone", phoneNumber);
            builder.add("userPhoneNumber", phoneNumber);
        }
        if (!TextUtils.isEmpty(mainUserItem.getEmail())) {
            String email = mainUserItem.getEmail();
            builder.add("userEmail", email);
            builder.add("Email", email);
        }
        if (!TextUtils.isEmpty(gcmToken)) {
            builder.add("_device_notification_id", gcmToken);
            builder.add("push_notification_type", "gcm");
        }

        try {
            // The date is formatted in the device time zone with English month abbreviations. If
            // formatting fails, the error is logged and the date field is left out.
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm Z", Locale.ENGLISH);
            Date today = Calendar.getInstance().getTime();

            String date = df.format(today);
            builder.add("date", date);
        } catch (Throwable t) {
            Timber.e(t);
        }

        RequestBody formBody = builder.build();
        Timber.tag("Support chat").i("Start chat PARAMS: %s", formBody);
        Observable<CallbackDialog> observable =
                createRequestObservable(cwsUrl, formBody, null, CallbackDialog.class, true);
        subscribe(observable, simpleObserver);
    }

    /**
     * chatUrl is captured when the observable is built, not when it is subscribed, so a later
     * setSessionParams does not redirect an observable already created.
     */
    private <T> Observable<T> createRequestObservable(final RequestBody body, final String appendPath, final Class<T> responseClass, final boolean hasAcceptHeader) {
        Timber.tag("Support chat").d("Chat url: %s", chatUrl);
        return createRequestObservable(chatUrl, body, appendPath, responseClass, hasAcceptHeader);
    }

    /**
     * Builds a cold observable: nothing is sent until it is subscribed, and each subscription
     * makes a new blocking POST on the subscribing thread. It emits one parsed object and then
     * completes, or emits exactly one error.
     */
    private <T> Observable<T> createRequestObservable(final String url, final RequestBody body, final String appendPath, final Class<T> responseClass, final boolean hasAcceptHeader) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    // A null url throws here; the outer catch turns that into onError.
                    StringBuilder requestUrlBuilder = new StringBuilder(url);
                    // A slash is added only if missing, for example base "x/chat" with path
                    // "refresh" gives "x/chat/refresh"; with an empty path the URL just ends in
                    // the slash.
                    if (!url.endsWith("/")) {
                        requestUrlBuilder.append('/');
                    }
                    if (!TextUtils.isEmpty(appendPath)) {
                        requestUrlBuilder.append(appendPath);
                    }
                    Timber.tag("Support chat").d("Request url %s", requestUrlBuilder);
                    Request.Builder request = new Request.Builder()
                            .url(requestUrlBuilder.toString());
                    request.addHeader("gms_user", gmsUserId);
                    if (hasAcceptHeader) {
                        request.addHeader("Accept", "application/json");
                    }
                    // Every request is a POST of the given form body.
                    request.post(body);

                    final Response response;
                    try {
                        response = httpClient.newCall(request.build()).execute();
                        // Non-2xx responses are closed and reported: 4xx codes as
                        // ClientParamsException, everything else as IOException.
                        if (!response.isSuccessful()) {
                            response.close();
                            if (response.code() >= 400 && response.code() < 500) {
                                subscriber.onError(new ClientParamsException(UNEXPECTED_CODE + response));
                            } else {
                                subscriber.onError(new IOException(UNEXPECTED_CODE + response));
                            }
                            return;
                        }

                        T responseObject;
                        try {
                            // Any parse failure, including a missing body, goes to onError. The
                            // finally block closes the response on both paths, so onNext receives
                            // an object that was fully read before the close.
                            responseObject = gson.fromJson(response.body().charStream(), responseClass);
                            Timber.tag("Support chat").i("Response: %s", responseObject);
                        } catch (Throwable t) {
                            subscriber.onError(t);
                            return;
                        } finally {
                            response.close();
                        }
                        subscriber.onNext(responseObject);
                    } catch (IOException e) {
                        subscriber.onError(e);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        subscriber.onError(new IOException(UNEXPECTED_CODE + response));
                    } else {
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        });
    }

    /**
     * An inner non-static class, so each instance holds a reference to the enclosing service. It
     * is thrown only for 4xx responses.
     */
    public class ClientParamsException extends Exception {
        ClientParamsException(String msg) {
            super(msg);
        }
    }

    private static final int CONNECT_TIMEOUT_SEC = 15;

    /**
     * Connect and read timeouts are each 15 seconds. The platform default trust manager is
     * required to be exactly one X509TrustManager; otherwise the exception is logged and the
     * client is built with the timeouts only. The connection specs list a MODERN_TLS variant
     * limited to TLS 1.2, 1.1 and 1.0, then COMPATIBLE_TLS, which OkHttp tries in that order.
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS) // connect timeout
                .readTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS);
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default certificate store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            builder.sslSocketFactory(new CipherSwapFactory(), trustManager);
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    .build();
            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            builder.connectionSpecs(specs);
        } catch (Exception exc) {
            Timber.tag("Support chat").e("Error on OkHttp cipher and protocol setup", exc.getMessage());
        }
        return builder.build();
    }

    /**
     * IDENTITY naming means JSON keys must match Java field names exactly. DateTime and
     * TranscriptEntry use custom adapters, while other Date fields use UTC_DATE_FORMAT. Pretty
     * printing affects only serialized output, not parsing.
     */
    private Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setDateFormat(UTC_DATE_FORMAT)
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(TranscriptEntry.class, new TranscriptEntryTypeAdapter())
                .setPrettyPrinting()
                .create();
    }

    /**
     * Clears the typing row and flag, zeroes only the in-memory transcript position, and cancels
     * the tracked requests. The stored TRANSCRIPT_POSITION and the value held by cometClient are
     * left as they are. clear(), unlike unsubscribe(), leaves the composite usable for later
     * requests.
     */
    public void reset() {
        stopAssistanceTyping();
        transcriptPosition = 0;
        compositeSubscription.clear();
    }

    @Override
    public void onError() {
        Timber.tag("Support chat").d("Loading history FAIL");
        assistanceManager.resetSession(false);
    }

    @Override
    public void onResult(String responseString) {
        Timber.tag("Support chat").d("Loading history OK");
        if (conversationId == null) {
            Timber.tag("Support chat").d("Assistance conversation item doesn't exist");
            return;
        }
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(responseString).getAsJsonObject().get(HISTORY).getAsJsonObject();
        JsonArray chatsArray = object.getAsJsonArray(CHATS);
        JsonObject chatObject = chatsArray.size() > 0 ? chatsArray.get(0).getAsJsonObject() : null;
        if (chatObject == null) {
            assistanceManager.resetSession(false);
            return;
        }
        String connId = chatObject.get(CONN_ID).getAsString();
        String dateStart = chatObject.get(DATE_START).getAsString();
        JsonArray messages = chatObject.get(DIALOGUE).getAsJsonObject().getAsJsonArray(MESSAGES);
        if (connId == null || dateStart == null || messages == null) {
            assistanceManager.resetSession(false);
        } else {
            // Parsed in GMT with the default locale; the pattern holds digits only.
            SimpleDateFormat df = new SimpleDateFormat(HISTORY_MESSAGE_DATE_FORMAT);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = null;
            try {
                date = df.parse(dateStart);
            } catch (ParseException e) {
                Timber.tag("Support chat").e("Error while parsing assistance history chat date");
            }
            if(date == null) {
                assistanceManager.resetSession(false);
                return;
            }
            Long assistanceUserId = getAssistanceId();
            if (assistanceUserId == null) {
                Timber.tag("Support chat").d("Assistance user doesn't exist");
                assistanceManager.resetSession(false);
                return;
            }
            for (JsonElement element : messages) {
                JsonObject jsonObject = element.getAsJsonObject();
                int eventId = jsonObject.get(EVENT_ID).getAsInt();

                // Events already covered by the CometD transcript position are not stored again,
                // for example with position 5 only eventIds 6 and up are inserted.
                if (eventId <= transcriptPosition) {
                    continue;
                }
                long timeShift = jsonObject.get(TIME_SHIFT).getAsLong();
                String userType = jsonObject.get(USER_TYPE).getAsString();
                String nickName = jsonObject.get(USER_NICK).getAsString();
                // The text is trimmed before the emptiness check, so whitespace-only messages are
                // skipped too.
                String text = jsonObject.get(MSG_TEXT).getAsString().trim();

                if (TextUtils.isEmpty(userType) || TextUtils.isEmpty(text)) {
                    continue;
                }
                boolean isClient = ChatPartyType.CLIENT.name().equals(userType);
                if(isClient) {
                    continue;
                }

                MessageItem messageItem = new MessageItem();
                messageItem.setConversationId(conversationId);
                messageItem.setState(MessageItem.RECEIVED);
                messageItem.setText(text);
                messageItem.setSupportMessage(true);
                messageItem.setType(MessageItem.TYPE_TEXT);
                messageItem.setSenderUserId(assistanceUserId);
                if (!TextUtils.isEmpty(nickName)) {
                    messageItem.setSupportAgent(nickName);
                }
                // timeShift is a long, so the product is computed in long arithmetic; for example
                // a timeShift of 90 places the message 90000 ms after dateStart.
                Date messageDate = new Date(date.getTime() + (1000 * timeShift));
                messageItem.setDate(messageDate);
                MessageItemRepository.insertWithEvent(appContext, messageItem);
                updateLastMessage(messageItem);
            }
            assistanceManager.resetSession(false);
        }
    }

    /**
     * A null lookup result is not cached, so the next call queries the repository again.
     */
    private Long getAssistanceId() {
        if (assistanceId == null) {
            UserItem userItem = UserItemRepository.getAssistanceUser(appContext);
            if (userItem != null) {
                assistanceId = userItem.getId();
            }
        }
        return assistanceId;
    }

    /**
     * Queries the repository on every call, unlike the conversationId field, which is resolved
     * once.
     */
    public Long getConversationId(Context context) {
        final ConversationItem conversationItem = ConversationRepository.getAssistanceChat(context);
        return conversationItem != null ? conversationItem.getId() : null;
    }

    /**
     * Loads the conversation and then, on the io scheduler, makes it visible and not deleted. It
     * sets the given message as the last one with its date and recounts unread messages for the
     * main user. It then saves the conversation with an event and posts BEUpdateConversationList.
     * This subscription is not added to compositeSubscription, so reset does not cancel it.
     */
    private void updateLastMessage(final MessageItem messageItem) {
        ConversationRepositoryRx.getConversation(appContext, conversationId)
                .observeOn(Schedulers.io())
                .subscribe(new SimpleObserver<ConversationItem>() {
                    @Override
                    public void onNext(ConversationItem conversationItem) {
                        if (conversationItem != null) {
                            conversationItem.setVisibleInChatList(true);
                            conversationItem.setMessageItem(messageItem);
                            conversationItem.setLastMessageDate(messageItem.getDate());
                            conversationItem.setMarkedDeleted(false);
                            int countUnread = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, mainUserItem.getId(), messageItem.getConversationId());
                            conversationItem.setUnreadMessages(countUnread);
                            ConversationRepository.updateWithEvent(appContext, conversationItem);
                            EventBus.getDefault().post(new BEUpdateConversationList());
                        }
                    }
                });
    }
}
