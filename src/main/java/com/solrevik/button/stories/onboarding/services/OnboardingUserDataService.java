/*
 * Runs one onboarding request over a short-lived websocket and reports the outcome to a
 * ResultReceiver taken from the start intent's extras. The request is one of: fetch the user, set
 * user fields, set an avatar, set a Facebook avatar, or just connect. onStartCommand routes each
 * start. ACTION_DISCONNECT tears down. A kept, connected manager is reused directly. Otherwise
 * handleUserData opens a new connection, and its state listener calls continueLogin on CONNECTED,
 * which logs in through SocketInteractor and then dispatches to processAction. Only ACTION_CONNECT
 * keeps the manager in a field, guarded by a delayed disconnect. Replies and failures end in
 * disconnectAndStopService, which clears that shared state and stops the service.
 */
package com.solrevik.button.stories.onboarding.services;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.authorization.account.ButtonAccount;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EmptyResultReceiver;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.SetUser;
import com.solrevik.button.websocket.events.friends.GetUsers;
import com.solrevik.button.websocket.modelprocessors.UserItemProcessor;
import com.solvarel.media.MediaBucketProvider;
import com.solvarel.network.socket.login.SocketInteractor;
import com.jaldatro.common.timber.Timber;

import java.io.Serializable;

import org.msgpack.jackson.dataformat.MessagePackFactory;

public class OnboardingUserDataService extends Service {
    private static final String TAG = "ONB_DATA";

    /**
     * Timeout in milliseconds (30 * 1000 = 30 seconds). A connection kept by ACTION_CONNECT stays
     * open this long before disconnectRunnable closes it.
     */
    private static final int DISCONNECT_DELAY = 30 * 1000;

    /**
     * Expected as the intent action. ACTION_DISCONNECT is handled in onStartCommand before
     * anything else. The other five are the only actions handleUserData accepts for a new
     * connection.
     */
    public static final String ACTION_DISCONNECT = "ACTION_DISCONNECT";
    public static final String ACTION_CONNECT = "ACTION_CONNECT";
    public static final String ACTION_USER_GET = "SIGN_IN_USER_GET";
    public static final String ACTION_USER_SET = "SIGN_IN_USER_SET";
    public static final String ACTION_SET_AVATAR = "SIGN_IN_SET_AVATAR";
    public static final String ACTION_SET_FB_AVATAR = "SIGN_IN_SET_FB_AVATAR";

    /**
     * EXTRA_SEQ is used as the socket login request id, as the "from" of SetUser, as the seq
     * fetched by userGet and as the seq stored on the main user.
     */
    public static final String EXTRA_SEQ = "SEQ";
    public static final String EXTRA_USER_PARAMS = "USER_PARAMS";
    public static final String EXTRA_USER_AVATAR_ID = "USER_AVATAR_ID";
    public static final String EXTRA_USER_AVATAR_BUCKET = "USER_AVATAR_BUCKET";
    public static final String EXTRA_USER_USE_FB_AVATAR = "USER_USE_FB_AVATAR";
    public static final String EXTRA_USER_FB_ID = "USER_FB_ID";
    public static final String EXTRA_JUST_REGISTERED = "JUST_REGISTERED";
    /**
     * Key under which error bundles carry a message string; the value may be null, for example
     * after a failed socket login.
     */
    public static final String EXTRA_ERROR = "ERROR";
    /**
     * Extra holding a Parcelable ResultReceiver; when it is absent, getResultReceiver substitutes
     * EmptyResultReceiver.INSTANCE.
     */
    public static final String RESULT_RECEIVER = "RESULT_RECEIVER";

    /**
     * MessagePack-backed mapper, handed to SocketInteractor for the login exchange.
     */
    private final ObjectMapper objectMapper = new ObjectMapper(new MessagePackFactory());

    /**
     * Non-null only after ACTION_CONNECT succeeds and until disconnectAndStopService runs. While
     * it is connected, onStartCommand sends new actions through it instead of reconnecting.
     */
    private WebsocketManager websocketManager;
    /**
     * Holds only the most recently created listener; disconnectAndStopService removes this one
     * from whichever manager it is given.
     */
    private WebsocketManager.NetworkStateListener networkStateListener;
    private Context appContext;

    /**
     * Pending timeout posted on ExecutorUtils.BG_HANDLER. Every path that starts, replaces or
     * tears down a connection removes it first, so at most one is pending.
     */
    private Runnable disconnectRunnable;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound; all results go back
        // through ResultReceiver.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is kept for repositories, preferences, AccountManager and
        // CallManager, which outlive individual start commands.
        appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent with no extras is dropped entirely, including ACTION_DISCONNECT, so
        // callers always need to attach a bundle.
        if (intent != null) {
            Bundle bundleMain = intent.getExtras();
            if (bundleMain != null) {
                String action = intent.getAction();

                Timber.tag(TAG).d(action);

                // Disconnect service
                if (ACTION_DISCONNECT.equals(action)) {
                    if (websocketManager != null) {
                        // WebsocketManager is running, we can disconnect
                        disconnectAndStopService(websocketManager);
                        websocketManager = null;
                    } else {
                        // No WebsocketManager kept: cancel a pending timeout disconnect, if any
                        if (disconnectRunnable != null) {
                            ExecutorUtils.BG_HANDLER.removeCallbacks(disconnectRunnable);
                            disconnectRunnable = null;
                        }
                    }
                }
                // Already have a connected WebsocketManager
                // In this case we can send user data via it
                else if (websocketManager != null && websocketManager.isConnected()) {
                    Timber.tag(TAG).d("already connected");
                    // The kept connection already passed socket login, so the action runs
                    // immediately. No action whitelist is applied on this branch; an action
                    // matching no case in processAction sends no result.
                    processAction(action, bundleMain,  getResultReceiver(bundleMain), websocketManager);
                }
                // No connected WebsocketManager: open a new connection
                else {
                    handleUserData(bundleMain, action);
                }
            }
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // resume a half-finished request.
        return START_NOT_STICKY;
    }

    /**
     * Opens a fresh websocket for one action. Every early exit sends ONB_CONNECTION_ERROR or
     * WRONG_ACTION and stops the service. On success the rest of the flow continues asynchronously
     * in the listener from createNetworkStateListener.
     */
    private void handleUserData(Bundle bundleMain, String action) {
        final ResultReceiver resultReceiver = getResultReceiver(bundleMain);

        // ACTION_DISCONNECT never reaches here, so these five are every action a new connection
        // can serve.
        if (!Values.in(action, ACTION_USER_GET, ACTION_USER_SET, ACTION_SET_AVATAR, ACTION_SET_FB_AVATAR, ACTION_CONNECT)) {
            resultReceiver.send(ResultReceiverErrorCodes.WRONG_ACTION, null);
            stopSelf();
            return;
        }

        // Clear timeout disconnect task
        if (disconnectRunnable != null) {
            ExecutorUtils.BG_HANDLER.removeCallbacks(disconnectRunnable);
            disconnectRunnable = null;
        }

        // Check connection
        if (!ConnectionState.isConnected()) {
            Bundle b = new Bundle();
            b.putString(EXTRA_ERROR, getString(R.string.no_connection));
            resultReceiver.send(ResultReceiverErrorCodes.ONB_CONNECTION_ERROR, b);
            stopSelf();
            return;
        }

        WebsocketManager websocketManager = new WebsocketManager();
        final WebsocketManager.InitParams params = new WebsocketManager.InitParams();
        params.allowReconnect = false;

        // CallManager is only passed when the call_available resource flag is true; otherwise init
        // receives null.
        CallManager callManager = getResources().getBoolean(R.bool.call_available) ?
                CallManager.getInstance(appContext) : null;

        // A false result from init is reported with the same no_connection message as the offline
        // case.
        boolean readyForConnect = websocketManager.init(appContext, params, callManager);

        if (readyForConnect) {
            networkStateListener = createNetworkStateListener(websocketManager, resultReceiver, bundleMain, action);
            // The listener is attached before connect() so the CONNECTED transition cannot be
            // missed.
            websocketManager.addNetworkStateListener(networkStateListener, false);
            // Connecting to the websocket
            boolean initiated = websocketManager.connect();

            // connect() returning false means no attempt started. The manager is still torn down
            // to release whatever init set up.
            if (!initiated) {
                Bundle b = new Bundle();
                b.putString(EXTRA_ERROR, getString(R.string.connection_error));
                resultReceiver.send(ResultReceiverErrorCodes.ONB_CONNECTION_ERROR, b);

                disconnectAndStopService(websocketManager);
            }
        } else {
            Bundle b = new Bundle();
            b.putString(EXTRA_ERROR, getString(R.string.no_connection));
            resultReceiver.send(ResultReceiverErrorCodes.ONB_CONNECTION_ERROR, b);

            stopSelf();
        }
    }

    /**
     * Drives the connection outcome. A null state and DISCONNECTED both report an error and tear
     * down, and CONNECTED proceeds to login. Any other state value matches no case and is ignored,
     * so the listener keeps waiting.
     */
    private WebsocketManager.NetworkStateListener createNetworkStateListener(final WebsocketManager websocketManager,
                                                                             final ResultReceiver resultReceiver,
                                                                             final Bundle bundleMain,
                                                                             final String action) {
        return new WebsocketManager.NetworkStateListener() {
            @Override
            public void onStateChanged(WebsocketManager.WebSocketManagerState state) {
                if (state == null) {
                    resultReceiver.send(ResultReceiverErrorCodes.ONB_CONNECTION_STATE_ERROR, null);

                    disconnectAndStopService(websocketManager);
                } else {
                    switch (state) {
                        case CONNECTED:
                            continueLogin(websocketManager, bundleMain, action);
                            break;

                        case DISCONNECTED:
                            Bundle b = new Bundle();
                            b.putString(EXTRA_ERROR, getString(R.string.connection_error));
                            resultReceiver.send(ResultReceiverErrorCodes.ONB_CONNECTION_ERROR, b);

                            disconnectAndStopService(websocketManager);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Logs into the socket using EXTRA_SEQ as the request id, falling back to the stored main
     * user's seq. On success the original action runs on the same manager. On failure an error
     * with a null message goes out, using the code chosen by sendErrorToReceiver.
     */
    private void continueLogin(WebsocketManager websocketManager, final Bundle bundleMain, final String action) {
        final ResultReceiver resultReceiver = getResultReceiver(bundleMain);

        String requestId = bundleMain.getString(EXTRA_SEQ);
        if (requestId == null) {
            // bundle didn't contain a seq, take it from the main user
            requestId = UserItemRepository.getMainUserItem(appContext).getSeq();
        }
        SocketInteractor socketInteractor = new SocketInteractor(appContext, objectMapper);
        socketInteractor.connectToSocket(requestId, websocketManager, new SocketInteractor.SocketInteractorListener() {
            @Override
            public void onInteractionFinished(boolean isSuccess) {
                if (isSuccess) {
                    processAction(action, bundleMain, resultReceiver, websocketManager);
                } else {
                    sendErrorToReceiver(resultReceiver, action, null);
                    disconnectAndStopService(websocketManager);
                }
            }
        });
    }

    /**
     * Dispatches on the action string. Only ACTION_CONNECT keeps the connection. It registers the
     * manager with NetworkStatusManager, reports SIGN_IN_CORRECT, stores the manager and arms the
     * 30-second timeout. The other actions hand the manager to methods that disconnect once a
     * reply is processed.
     */
    private void processAction(String action, final Bundle bundleMain, ResultReceiver resultReceiver, final WebsocketManager websocketManager) {
        switch (action) {
            case OnboardingUserDataService.ACTION_CONNECT:
                NetworkStatusManager.getInstance().setCurrentWebsocketManager(websocketManager, "ONBOARDING");
                resultReceiver.send(ResultReceiverErrorCodes.SIGN_IN_CORRECT, null);
                this.websocketManager = websocketManager;
                // A repeated ACTION_CONNECT on the kept connection restarts the timer instead of
                // stacking a second one.
                if (disconnectRunnable != null) {
                    ExecutorUtils.BG_HANDLER.removeCallbacks(disconnectRunnable);
                }

                disconnectRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Timber.tag(TAG).d("Disconnect timeout");
                        disconnectAndStopService(websocketManager);
                        disconnectRunnable = null;
                    }
                };
                ExecutorUtils.BG_HANDLER.postDelayed(disconnectRunnable, DISCONNECT_DELAY);
                break;

            case OnboardingUserDataService.ACTION_USER_GET:
                userGet(bundleMain, websocketManager);
                break;

            case OnboardingUserDataService.ACTION_USER_SET:
                userSet(bundleMain, websocketManager);
                break;

            case OnboardingUserDataService.ACTION_SET_AVATAR:
                setAvatar(bundleMain, websocketManager);
                break;

            case OnboardingUserDataService.ACTION_SET_FB_AVATAR:
                setFbAvatar(bundleMain, websocketManager);
                break;
        }
    }

    /**
     * Maps the action to an error code. ACTION_USER_GET gives USER_GET_FINISHED_ERROR.
     * ACTION_USER_SET, ACTION_SET_AVATAR and ACTION_SET_FB_AVATAR give USER_SET_FINISHED_ERROR.
     * Anything else, such as ACTION_CONNECT after a failed login, sends result code 0. The bundle
     * always contains EXTRA_ERROR, even when the message is null.
     */
    private void sendErrorToReceiver(ResultReceiver resultReceiver, String action, String errorMessage) {
        Bundle b = new Bundle();
        b.putString(EXTRA_ERROR, errorMessage);

        int resultCode = 0;
        if (ACTION_USER_GET.equals(action)) {
            resultCode = ResultReceiverErrorCodes.USER_GET_FINISHED_ERROR;
        } else if (ACTION_USER_SET.equals(action)
                || ACTION_SET_AVATAR.equals(action)
                || ACTION_SET_FB_AVATAR.equals(action)) {
            resultCode = ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR;
        }

        resultReceiver.send(resultCode, b);
    }

    /**
     * Builds a SetUser request from whichever optional extras are present, sends it, and on a
     * successful reply mirrors the same values into the local main user. Each optional flag stays
     * null when its key is missing, so the builder and the local update only touch fields the
     * caller supplied.
     */
    private void userSet(Bundle bundleMain, final WebsocketManager websocketManager) {
        final ResultReceiver resultReceiver = getResultReceiver(bundleMain);
        final String seq = bundleMain.getString(EXTRA_SEQ);

        final ParamsUserData paramsUserData = (ParamsUserData)bundleMain.get(EXTRA_USER_PARAMS);

        // An empty seq is only logged; the request is still built with it as "from", and the local
        // seq is then set to that value only if it is non-null.
        if (TextUtils.isEmpty(seq)) {
            Timber.e("userSet with empty seq");
        }

        SetUser.Builder setUserBuilder = new SetUser.Builder().withFrom(seq);

        boolean justRegistered = bundleMain.getBoolean(OnboardingUserDataService.EXTRA_JUST_REGISTERED, false);
        if (justRegistered) {
            setUserBuilder.withJustRegistered();
        }

        if (paramsUserData != null) {
            setUserBuilder.withEmail(paramsUserData.email)
                    .withFirstName(paramsUserData.firstName)
                    .withLastName(paramsUserData.lastName);
        }

        Boolean enableSearch = null;
        if (bundleMain.containsKey("USER_SHOW_ME")) {
            enableSearch = bundleMain.getBoolean("USER_SHOW_ME");
        }
        if (enableSearch != null) {
            setUserBuilder.withEnableSearch(enableSearch);
        }

        Boolean locationOn = null;
        if (bundleMain.containsKey("USER_LOCATION_ON")) {
            locationOn = bundleMain.getBoolean("USER_LOCATION_ON");
        }
        if (locationOn != null) {
            setUserBuilder.withLocationOn(locationOn);
        }

        // Only an empty array has an effect: it asks the server to clear the location. An array
        // with values is read but neither sent nor stored.
        double[] location = null;
        if (bundleMain.containsKey("USER_LOCATION")) {
            location = bundleMain.getDoubleArray("USER_LOCATION");
        }
        if (location != null && location.length == 0) {
            setUserBuilder.withEmptyLocation();
        }

        // An empty request is not sent. Success is reported at once and the connection closed, so
        // callers get USER_SET_FINISHED_CORRECT either way.
        final SetUser setUserObject = setUserBuilder.build(appContext, websocketManager.getRequestId());
        Timber.d("userSet: %s", setUserObject);
        if (setUserObject.isEmpty()) {
            Timber.d("setUserObject empty");

            resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT, null);
            disconnectAndStopService(websocketManager);
        } else {
            // Final copies so the anonymous listener and runnable can capture these values.
            final Boolean finalLocationOn = locationOn;
            final Boolean finalEnableSearch = enableSearch;
            final double[] finalLocation = location;
            websocketManager.send(setUserObject, new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    // The runnable runs inside processSetUserResponse before
                    // USER_SET_FINISHED_CORRECT is sent, so the local database is updated by the
                    // time the receiver hears of success.
                    processSetUserResponse(websocketManager, response, resultReceiver, new Runnable() {
                        @Override
                        public void run() {
                            UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                            Timber.d("userSet: %s", userItem);
                            // With no stored main user a new UserItem is built from the supplied
                            // fields alone.
                            if (userItem == null) {
                                userItem = new UserItem();
                            }

                            if (seq != null) {
                                userItem.setSeq(seq);
                            }
                            userItem.setState(2);
                            userItem.setIsMainUser(true);

                            if (finalLocationOn != null) {
                                userItem.setHasLocation(finalLocationOn);
                                PreferencesHelper.getPreferences(appContext)
                                        .edit()
                                        .putBoolean("LOCATION_ENABLED", finalLocationOn)
                                        .apply();
                            }

                            if (finalEnableSearch != null) {
                                userItem.setPrefSearch(finalEnableSearch);
                            }

                            // This runs after the USER_LOCATION_ON step, so an empty location
                            // wins. With USER_LOCATION_ON true and USER_LOCATION empty,
                            // hasLocation ends up false while the LOCATION_ENABLED preference
                            // stays true.
                            if (finalLocation != null && finalLocation.length == 0) {
                                userItem.setLongitude(null);
                                userItem.setLatitude(null);
                                userItem.setHasLocation(false);
                            }

                            // When profile params were supplied the user goes through
                            // createMainUser, which inserts or updates, registers the account and
                            // moves onboarding to AVATAR. Otherwise only the database row is
                            // updated.
                            if (paramsUserData != null) {
                                userItem.setFirstName(paramsUserData.firstName);
                                userItem.setLastName(paramsUserData.lastName);
                                userItem.setEmail(paramsUserData.email);

                                createMainUser(userItem, OnboardingController.AVATAR);
                            } else {
                                UserItemRepository.update(appContext, userItem);
                            }

                            // FIRST_SET_USER is written only after the server accepted a request
                            // built with the just-registered flag.
                            if (justRegistered) {
                                PreferencesHelper.getPreferences(appContext)
                                        .edit()
                                        .putBoolean("FIRST_SET_USER", true)
                                        .apply();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Handles a SetUser reply. A REPLY with result true runs doOnSuccess, then sends
     * USER_SET_FINISHED_CORRECT with an empty bundle. A REPLY with result false forwards the
     * server's error text. A null response or any other event type reports server_error. Every
     * branch then disconnects and stops the service.
     */
    private void processSetUserResponse(WebsocketManager websocketManager, ButtonEvent response, ResultReceiver resultReceiver, Runnable doOnSuccess) {
        Timber.tag(TAG).i("Response: %s", response);
        if (response != null) {
            if (response.getType() == EventTypes.REPLY) {
                Reply reply = (Reply) response;

                boolean updated = reply.isResult();
                if (updated) {
                    if (doOnSuccess != null) {
                        doOnSuccess.run();
                    }

                    resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT, new Bundle());
                } else {
                    String serverMessage = reply.getError();
                    Bundle b = new Bundle();
                    b.putString(EXTRA_ERROR, serverMessage);
                    resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, b);
                }
            } else {
                Bundle b = new Bundle();
                b.putString(EXTRA_ERROR, getString(R.string.server_error));
                resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, b);
            }
        } else {
            Bundle b = new Bundle();
            b.putString(EXTRA_ERROR, getString(R.string.server_error));
            resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR, b);
        }

        disconnectAndStopService(websocketManager);
    }

    /**
     * Writes the avatar choice to the local main user before sending it, so the local row holds
     * the new avatar even if the server rejects it. The bucket falls back to
     * MediaBucketProvider.getMediaBucket() when the extra is absent.
     */
    private void setAvatar(Bundle bundleMain, final WebsocketManager websocketManager) {
        final ResultReceiver resultReceiver = getResultReceiver(bundleMain);

        final UserItem userItem = UserItemRepository.getMainUserItem(appContext);

        String avatarId = bundleMain.getString(EXTRA_USER_AVATAR_ID);
        String avatarBucket = bundleMain.getString(EXTRA_USER_AVATAR_BUCKET, MediaBucketProvider.getMediaBucket());

        userItem.setUseFacebookAvatar(false);
        userItem.setAvatarBucket(avatarBucket);
        userItem.setExtAvatarId(avatarId);
        UserItemRepository.update(appContext, userItem);

        SetUser.Builder setUserBuilder = new SetUser.Builder()
                .withFrom(userItem.getSeq())
                .withUseFacebookAvatar(false)
                .withExtAvatarId(avatarId)
                .withAvatarBucket(avatarBucket);

        final SetUser setUserObject = setUserBuilder.build(appContext, websocketManager.getRequestId());
        // When the built request is empty, success is reported without sending anything.
        if (setUserObject.isEmpty()) {
            Timber.d("setUserObject empty");

            resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT, null);
        } else {
            websocketManager.send(setUserObject, new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    processSetUserResponse(websocketManager, response, resultReceiver, null);
                }
            });
        }
    }

    /**
     * Same sequence as setAvatar, but it switches the user to the Facebook avatar and stores the
     * Facebook id locally before sending.
     */
    private void setFbAvatar(Bundle bundleMain, final WebsocketManager websocketManager) {
        final ResultReceiver resultReceiver = getResultReceiver(bundleMain);

        final UserItem userItem = UserItemRepository.getMainUserItem(appContext);

        String extFbId = bundleMain.getString(EXTRA_USER_FB_ID);

        userItem.setUseFacebookAvatar(true);
        userItem.setFbId(extFbId);
        UserItemRepository.update(appContext, userItem);

        SetUser.Builder setUserBuilder = new SetUser.Builder()
                .withFrom(userItem.getSeq())
                .withFbId(extFbId)
                .withUseFacebookAvatar(true);

        final SetUser setUserObject = setUserBuilder.build(appContext, websocketManager.getRequestId());
        if (setUserObject.isEmpty()) {
            Timber.d("setUserObject empty");

            resultReceiver.send(ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT, null);
        } else {
            websocketManager.send(setUserObject, new WebsocketManager.ResponseListener() {
                @Override
                public void response(ButtonEvent response) {
                    processSetUserResponse(websocketManager, response, resultReceiver, null);
                }
            });
        }
    }

    /**
     * Persists the main user and finishes onboarding for it. A row without an id is inserted;
     * otherwise it is updated. The contact link, the stored main-user id and the Android account
     * follow. Finally onboarding moves to newState. The caller chooses AVATAR or ALL_DONE.
     */
    private void createMainUser(UserItem userItem, int newState) {
        Timber.d("createMainUser: %s, %d", userItem, newState);

        SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);

        if (userItem.getId() == null) {
            try {
                // Normal flow assumes that there will be no user in database
                UserItemRepository.insert(appContext, userItem);
            } catch (SQLiteConstraintException exp) {
                Timber.e(exp);

                // The retry deletes rows with this seq and resets the repository's main user
                // before inserting again. If that also throws, onboarding is reset to INITIAL
                // before the exception propagates, so the flow restarts from the beginning.
                try {
                    // Second try to register - delete existing user with the same seq
                    UserItemRepository.deleteUserItemWithSeq(appContext, userItem.getSeq());
                    UserItemRepository.resetMainUserItem();

                    UserItemRepository.insert(appContext, userItem);
                } catch (Exception e) {
                    OnboardingController.getInstance(appContext).setState(OnboardingController.INITIAL);
                    throw e;
                }
            }
        } else {
            UserItemRepository.update(appContext, userItem);
        }
        CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, userItem);

        // The id is read after insert or update, so the insert has to have assigned one to the
        // item.
        preferences.edit().putLong("com.solrevik.button.pref.MAIN_USER_ID", userItem.getId()).apply();


        final AccountManager am = AccountManager.get(appContext);
        Bundle bundle = new Bundle();
        final String APP_ACCOUNT_TYPE = appContext.getPackageName();
        // The account is named by the onboarding phone number (the seq when none is stored). Its
        // type is the package name, the password is empty and the seq is the auth token.
        String phone = preferences.getString("ONBOARDING_PHONE_NUMBER", userItem.getSeq());
        final ButtonAccount buttonAccount = new ButtonAccount(phone, APP_ACCOUNT_TYPE);

        final String password = "";
        // addAccountExplicitly returns false when the account cannot be added, for example when it
        // already exists. Then no auth token is set, and only the local bundle receives the
        // account_already_exists message.
        boolean isAccountCreated = am.addAccountExplicitly(buttonAccount, password, new Bundle());
        if (isAccountCreated) {
            final String authtoken = userItem.getSeq();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, buttonAccount.name);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, buttonAccount.type);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
            am.setAuthToken(buttonAccount, buttonAccount.type, authtoken);
        } else {
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, appContext.getString(R.string.account_already_exists));
        }


        // Onboarding state advances only after the database row and the account step are done.
        OnboardingController.getInstance(appContext).setState(newState);

        CallManager.getInstance(appContext);
    }

    /**
     * Requests one user by EXTRA_SEQ. Outcomes: a null or non-REPLY response gives server_error. A
     * failed REPLY forwards the server error. A null payload gives an error with no message. A
     * non-empty users array stores the first entry as the main user and sends
     * USER_GET_FINISHED_CORRECT with a null bundle. An empty or missing array sends the same code
     * with an empty bundle and stores nothing.
     */
    private void userGet(Bundle bundleMain, final WebsocketManager websocketManager) {
        final ResultReceiver resultReceiver = getResultReceiver(bundleMain);
        String seq = bundleMain.getString(EXTRA_SEQ);

        GetUsers.Builder builder = new GetUsers.Builder();
        builder.withOneSeq(seq);

        GetUsers getUsers = builder.build(websocketManager.getRequestId());
        websocketManager.send(getUsers, new WebsocketManager.ResponseListener() {
            @Override
            public void response(ButtonEvent response) {
                Timber.i("Response: %s", response);

                if (response != null && response.getType() == EventTypes.REPLY) {
                    Reply reply = (Reply) response;

                    if (!reply.isResult()) {
                        processUserGetError(resultReceiver, reply.getError(), websocketManager);
                    } else {
                        if (reply.getResponse() == null) {
                            processUserGetError(resultReceiver, null, websocketManager);
                            return;
                        }

                        // Jackson's path() returns a missing node instead of null, so an absent
                        // "users" field fails isArray() and takes the empty-list branch.
                        JsonNode usersNode = reply.getResponse().path("users");

                        if (usersNode.isArray() && usersNode.size() > 0) {
                            UserItemProcessor processor = new UserItemProcessor(UserItemProcessor.MAIN_USER_GET_PROCESSOR);
                            // Only the first element is used; any further users in the array are
                            // ignored.
                            processor.process(appContext, null, usersNode.get(0), new UserItemProcessor.OnUserParsed() {
                                @Override
                                public void parsed(UserItem userItem) {
                                    if (userItem == null) {
                                        processUserGetError(resultReceiver, null, websocketManager);
                                    } else {
                                        SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(appContext);

                                        // The email comes from the EMAIL preference rather than
                                        // the server reply, and becomes null when that preference
                                        // is unset.
                                        userItem.setEmail(sharedPreferences.getString("EMAIL", null));
                                        // SDK_IS_NEW picks the next onboarding state: true sends
                                        // the user to AVATAR, false marks onboarding ALL_DONE.
                                        boolean justJustRegistered = sharedPreferences.getBoolean("SDK_IS_NEW", false);

                                        Timber.d("Parsed main user: %b, %s", justJustRegistered, userItem);
                                        createMainUser(userItem, justJustRegistered ? OnboardingController.AVATAR : OnboardingController.ALL_DONE);

                                        resultReceiver.send(ResultReceiverErrorCodes.USER_GET_FINISHED_CORRECT, null);

                                        disconnectAndStopService(websocketManager);
                                    }
                                }
                            });
                        } else {
                            resultReceiver.send(ResultReceiverErrorCodes.USER_GET_FINISHED_CORRECT, new Bundle());

                            disconnectAndStopService(websocketManager);
                        }
                    }
                } else {
                    processUserGetError(resultReceiver, getString(R.string.server_error), websocketManager);
                }
            }
        });
    }

    /**
     * Always uses the USER_GET error code whatever action started the service, then tears the
     * connection down.
     */
    private void processUserGetError(ResultReceiver resultReceiver, String errorMessage, WebsocketManager websocketManager) {
        sendErrorToReceiver(resultReceiver, OnboardingUserDataService.ACTION_USER_GET, errorMessage);
        disconnectAndStopService(websocketManager);
    }



    /**
     * Serializable so it can travel in a Bundle under EXTRA_USER_PARAMS; userSet reads email and
     * names from it, and password is not read by this service.
     */
    public static class ParamsUserData implements Serializable {
        public String email;
        public String firstName;
        public String lastName;
        public String password;
    }

    /**
     * Teardown shared by every finishing path. The timer is cancelled first so it cannot fire a
     * second teardown later. Removing the listener before disconnect() keeps this deliberate close
     * from reaching onStateChanged as a DISCONNECTED error. The ONBOARDING entry in
     * NetworkStatusManager is cleared even when it was never set.
     */
    private void disconnectAndStopService(WebsocketManager websocketManager) {
        Timber.tag(TAG).d("Disconnect");

        if (disconnectRunnable != null) {
            ExecutorUtils.BG_HANDLER.removeCallbacks(disconnectRunnable);
            disconnectRunnable = null;
        }

        this.websocketManager = null;

        if (websocketManager != null) {
            websocketManager.removeNetworkStateListener(networkStateListener);
            websocketManager.disconnect();
        }

        NetworkStatusManager.getInstance().setCurrentWebsocketManager(null, "ONBOARDING");
        stopSelf();
    }

    /**
     * Never returns null, so callers can send results without checks; a missing receiver turns
     * every result into a no-op send.
     */
    private ResultReceiver getResultReceiver(Bundle data) {
        ResultReceiver resultReceiver = data.getParcelable(RESULT_RECEIVER);
        if (resultReceiver == null) {
            resultReceiver = EmptyResultReceiver.INSTANCE;
        }

        return resultReceiver;
    }
}
