/*
 * Manages the support chat connection as a lazily created singleton that hands network work to
 * AssistanceService and tracks a DISCONNECTED, CONNECTING or CONNECTED state reported to one
 * StateListener. With a stored session id, connect verifies it through checkSession. Without one,
 * startSession creates an id and handles the returned callback dialog, whose CHAT action leads to
 * startChat and then the comet connection. Comet callbacks from CometHandler drive the state
 * changes. Failures schedule a reconnect on a single-thread scheduled executor, which also runs
 * comet start and stop, the typing timeout and the delayed background disconnect.
 * refreshInBackground briefly reconnects an existing session and drops it after the first message
 * or 10 seconds.
 */
package com.solrevik.button.stories.assistance;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrevik.button.R;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BELogoutFinished;
import com.solrevik.button.eventbus.usersettings.BEUserMsisdnChanged;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.assistance.client.AssistanceHistoryLoader;
import com.solrevik.button.stories.assistance.client.AssistanceService;
import com.solrevik.button.stories.assistance.client.CometHandler;
import com.solrevik.button.stories.assistance.data.api.CallbackDialog;
import com.solrevik.button.stories.assistance.data.api.ChatResponse;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.EncryptHelper;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssistanceManager implements CometHandler {

	/**
	 * Filled with the parent of the files directory, the CWS_ prefix and the user id, giving the
	 * path of the per-user preferences file that logoutFinished deletes.
	 */
	private static final String SHARED_PREFS_PATH = "%s/shared_prefs/%s%s.xml";
	private static final String CWS_FILE_PREFIX = "CWS_";

	/**
	 * Delay before the connect attempt scheduled by handleReconnect.
	 */
	private static final int RECONNECT_DEFAULT_TIMEOUT_IN_SEC = 5;
	/**
	 * How long a background refresh may stay connected before disconnectDelayed tears it down.
	 */
	private static final int DISCONNECT_TIMEOUT_IN_SEC = 10;

	/**
	 * USER_CODE, CHAT_START and CHAT_NUM are fixed arguments passed to historyLoader.load together
	 * with the number and chat start date.
	 */
	private static final String USER_CODE = " ";
	private static final int CHAT_START = 1;
	private static final int CHAT_NUM = 1;

	/**
	 * Chat service is disconnected from chat server
	 */
	public static final int DISCONNECTED = 0;
	/**
	 * Chat service is connecting to chat server
	 */
	public static final int CONNECTING = 1;
	/**
	 * Chat service is connected and authorized
	 */
	public static final int CONNECTED = 2;

	public static final String SUPPORT_TAG = "Support chat";

	/**
	 * Used when CWS_TYPING_TIMEOUT is empty or parses below MIN_TYPING_TIMEOUT_MS.
	 */
	private static final int DEFAULT_TYPING_TIMEOUT_MS = 7000;
	private static final int MIN_TYPING_TIMEOUT_MS = 100;

	/**
	 * One thread, so comet start and stop, reconnects, typing timeouts and the background
	 * disconnect run one after another.
	 */
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Holds DISCONNECTED, CONNECTING or CONNECTED; as an int field it starts at 0, which is
	 * DISCONNECTED.
	 */
	private int state;
	/**
	 * Stays null when init returns early; getInstance retries init on every call while it is null.
	 */
	private AssistanceService assistanceService;

	private ScheduledFuture<?> reconnectFuture;
	private ScheduledFuture<?> disconnectFuture;

	// app
	private Context appContext;
	private SharedPreferences appPrefs;

	// user
	private SharedPreferences userPrefs;
	private String sessionId;
	private String chatStartDate;
	private String windCwsUrl;
	private String cometUrl;
	private AssistanceHistoryLoader historyLoader;
	/**
	 * True while a refreshInBackground connection is open; in this mode errors and the first
	 * message lead to disconnect instead of reconnect or history loading.
	 */
	private boolean backgroundUpdate;
	private String gmsUserId;

	/**
	 * Lets connect start a new session when none is stored; consumed by connect and set again by a
	 * failed start or resetSession(true).
	 */
	private boolean restartSession;
	private int userTypingTimeout;

	private static AssistanceManager instance;
	private StateListener stateListener;
	/**
	 * Guards against sending duplicate start or stop typing notices.
	 */
	private boolean isTyping;

	// ----------------------------------------
	// init
	// ----------------------------------------

	public interface StateListener {
		void onState(int state);
	}

	/**
	 * Keeps the application context so the singleton does not hold on to an activity.
	 */
	private AssistanceManager(Context context) {
		appContext = context.getApplicationContext();
		appPrefs = PreferencesHelper.getPreferences(context);
	}

	/**
	 * Created once; init runs again on later calls until it succeeds, for example once the CWS url
	 * or main user becomes available.
	 */
	public static AssistanceManager getInstance(Context context) {
		if (instance == null) {
			instance = new AssistanceManager(context);
		}
		if (instance.assistanceService == null) { // not init
			instance.init(context);
		}
		return instance;
	}

	/**
	 * Returns early, leaving assistanceService null, when the CWS url or main user is missing; the
	 * per-user file must be opened before the session fields are read from it.
	 */
	private void init(Context context) {
		windCwsUrl = appPrefs.getString("WIND_CWS_URL", null);
		if (TextUtils.isEmpty(windCwsUrl)) {
			Timber.tag(SUPPORT_TAG).i("Assistance not inited: CWS url is empty");
			return;
		}

		UserItem user = UserItemRepository.getMainUserItem(context);
		if (user == null) {
			Timber.tag(SUPPORT_TAG).i("Assistance not inited: main user item is null");
			return;
		}

		this.gmsUserId = getGmsUserId(user);
		this.userPrefs = getUserCWSPreferences(appContext, gmsUserId);
		this.sessionId = userPrefs.getString("SESSION_ID", null);
		this.chatStartDate = userPrefs.getString("CHAT_START_DATE", null);
		this.cometUrl = userPrefs.getString("COMET_URL", null);

		this.userTypingTimeout = parseUserTypingTimeout();

		this.assistanceService = new AssistanceService(this, context, user, userPrefs, windCwsUrl, gmsUserId);
		EventBus.register(this);
	}

	/**
	 * The id is the SHA-256 of the user's seq, stored in app preferences on first use and reused
	 * from there afterwards.
	 */
	private String getGmsUserId(UserItem user) {
		String userId = appPrefs.getString("GMS_USER_ID", null);
		if (TextUtils.isEmpty(userId)) {
			userId = EncryptHelper.hashSha256(user.getSeq());
			appPrefs.edit().putString("GMS_USER_ID", userId).apply();
		}
		return userId;
	}

	/**
	 * Fix user's current session(if transit from older gen)
	 * And return separate shared preferences file for user's session
	 */
	private SharedPreferences getUserCWSPreferences(Context context, String userId) {
		// Per-user file named CWS_ followed by the user id.
		SharedPreferences preferences = context.getSharedPreferences(CWS_FILE_PREFIX + userId, Context.MODE_PRIVATE);
		// Session keys still in app preferences are copied into the per-user file and then
		// removed, so this move happens only once.
		if (appPrefs.contains("SESSION_ID")) {
			preferences.edit()
					.putString("SESSION_ID", appPrefs.getString("SESSION_ID", null))
					.putString("CHAT_START_DATE", appPrefs.getString("CHAT_START_DATE", null))
					.putString("COMET_URL", appPrefs.getString("COMET_URL", null))
					.putString("CHAT_URL", appPrefs.getString("CHAT_URL", null))
					.putString("SUBJECT", appPrefs.getString("SUBJECT", null))
					.putInt("TRANSCRIPT_POSITION", appPrefs.getInt("TRANSCRIPT_POSITION", 0))
					.apply();
			appPrefs.edit()
					.remove("SESSION_ID")
					.remove("CHAT_START_DATE")
					.remove("COMET_URL")
					.remove("CHAT_URL")
					.remove("SUBJECT")
					.remove("TRANSCRIPT_POSITION")
					.apply();
		}
		return preferences;
	}

	private boolean hasCurrentSession() {
		return !TextUtils.isEmpty(sessionId);
	}

	/**
	 * Cancels any pending background disconnect so the user's connection stays open, and allows a
	 * new session when none is stored.
	 */
	public void connectToChat() {
		cancelBackgroundUpdate();
		restartSession = true;
		connect();
	}

	private void cancelBackgroundUpdate() {
		if (disconnectFuture != null) {
			Timber.tag(SUPPORT_TAG).d("Background future canceled");
			disconnectFuture.cancel(true);
			disconnectFuture = null;
		}
		backgroundUpdate = false;
	}

	/**
	 * Does nothing unless DISCONNECTED; a stored session is verified, otherwise a new one starts
	 * only if restartSession is set, which a background refresh clears.
	 */
	private void connect() {
		if (state != DISCONNECTED) {
			Timber.tag(SUPPORT_TAG).i("Already connected");
			return;
		}
		if (hasCurrentSession()) {
			checkSession();
		} else if (restartSession) {
			restartSession = false;
			startSession();
		}
	}

	private void startSession() {
		if (state == CONNECTING || state == CONNECTED) {
			Timber.tag(SUPPORT_TAG).i("Already connected");
			return;
		}
		if (hasCurrentSession()) {
			return; // continue session
		}
		setState(CONNECTING);
		Timber.tag(SUPPORT_TAG).i("Starting session");

		// The new id is saved before the request; on failure the in-memory id is cleared and
		// restartSession set so the scheduled reconnect starts a fresh session.
		sessionId = UUID.randomUUID().toString();
		userPrefs.edit().putString("SESSION_ID", sessionId).apply();

		assistanceService.startSession(sessionId, new SimpleObserver<CallbackDialog>() {
			@Override public void onNext(CallbackDialog callbackDialog) {
				Timber.tag(SUPPORT_TAG).d("Starting session OK");
				handleCallbackDialog(callbackDialog);
			}

			@Override public void onError(Throwable e) {
				Timber.tag(SUPPORT_TAG).d("Starting session FAIL");
				sessionId = null;
				restartSession = true;
				setState(DISCONNECTED);
				handleReconnect();
			}
		});
	}

	/**
	 * State is set first, pending reconnect and background disconnect are cancelled, then the
	 * comet stop is queued on the executor.
	 */
	public void disconnect() {
		Timber.tag(SUPPORT_TAG).d("Disconnecting chat service.");

		setState(DISCONNECTED);
		if (reconnectFuture != null) {
			reconnectFuture.cancel(true);
			reconnectFuture = null;
		}
		cancelBackgroundUpdate();
		stopComet();
	}

	/**
	 * The listener is called on whichever thread changes the state, which may be the executor or a
	 * service callback thread.
	 */
	public void setState(int connectionState) {
		state = connectionState;
		if (stateListener != null) {
			stateListener.onState(connectionState);
		}
	}

	/**
	 * On success the start date is saved before the comet starts; a ClientParamsException falls
	 * back to loading the chat history instead of retrying.
	 */
	private void checkSession() {
		Timber.tag(SUPPORT_TAG).i("Checking session");

		assistanceService.checkSession(new SimpleObserver<ChatResponse>() {
			@Override public void onNext(ChatResponse chatResponse) {
				Timber.tag(SUPPORT_TAG).d("Checking session OK");
				saveChatStartDate(chatResponse);
				startComet();
			}

			@Override public void onError(Throwable e) {
				Timber.tag(SUPPORT_TAG).d("Checking session FAIL");
				if (backgroundUpdate) {
					disconnect();
				} else if (e instanceof AssistanceService.ClientParamsException) {
					loadHistory();
				} else {
					handleReconnect();
				}
				Timber.e(e);
			}
		});
	}

	/**
	 * Returns the current state so the caller can show it right away.
	 */
	public int setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
		return state;
	}

	/**
	 * In background mode only disconnects and keeps the stored session; otherwise clears memory,
	 * service and stored data, and reconnect decides whether the next connect call starts a new
	 * session.
	 */
	public void resetSession(boolean reconnect) {
		if (backgroundUpdate) {
			disconnect();
		} else {
			if (!TextUtils.isEmpty(sessionId)) {
				assistanceService.createSessionServiceMessage();
			}
			Timber.tag(SUPPORT_TAG).d("Close session and clear data");
			sessionId = null;
			chatStartDate = null;
			assistanceService.reset();
			restartSession = reconnect;
			backgroundUpdate = false;
			clearStoredData();
			disconnect();
		}
	}

	private void clearStoredData() {
		userPrefs.edit().remove("SESSION_ID")
				.remove("CHAT_START_DATE")
				.remove("COMET_URL")
				.remove("CHAT_URL")
				.remove("SUBJECT")
				.remove("TRANSCRIPT_POSITION")
				.apply();
	}

	/**
	 * Runs on the main thread and deletes the per-user file only when the account was deleted and
	 * an id was computed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void logoutFinished(BELogoutFinished event) {
		if (event.isAccountDeleted() && gmsUserId != null) {
			String filename = String.format(SHARED_PREFS_PATH, appContext.getFilesDir().getParent(), CWS_FILE_PREFIX, gmsUserId);
			File file = new File(filename);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	// -------------------------
	// process callback dialog
	// -------------------------

	private void handleCallbackDialog(CallbackDialog callbackDialog) {
		// DIAL posts a short toast on the main looper, since this callback may run off the main
		// thread, then places or dials the call.
		switch (callbackDialog.getAction()) {
			case DIAL:
				String telUrl = callbackDialog.getTelUrl();
				final String toastText = callbackDialog.getLabel();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override public void run() {
						Toast.makeText(appContext, toastText, Toast.LENGTH_SHORT).show();
					}
				});
				makeCall(Uri.parse(telUrl));
				break;
			case MENU:
				// Only the first group is shown; empty content or an empty group shows nothing.
				if (callbackDialog.getContent() == null || callbackDialog.getContent().size() == 0) return;
				CallbackDialog.DialogGroup menuGroup = callbackDialog.getContent().get(0);
				String label = menuGroup.getGroupName();
				final List<CallbackDialog.GroupContent> menuContent = menuGroup.getGroupContent();
				if (menuContent == null || menuContent.size() == 0) return;
				String[] options = new String[menuContent.size()];
				for (int i = 0; i < menuContent.size(); i++) {
					options[i] = menuContent.get(i).getLabel();
				}
				// Built on the application context; choosing an option only logs its label and
				// action url.
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.AppCompatAlertDialogStyle);
				builder.setTitle(callbackDialog.getLabel() + "\n" + label)
						.setItems(options, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int option) {
								// The 'option' argument contains the index position of the selected item
								String optionName = menuContent.get(option).getLabel();
								String optionUrl = menuContent.get(option).getUserActionUrl();
								Timber.tag(SUPPORT_TAG).i("User selected option [%s]: %s", optionName, optionUrl);
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
				break;
			// Both slugs are required; if either is missing the session is reset and marked for
			// restart.
			case CHAT:
				String cometSlug = callbackDialog.getCometUrl();
				String startSlug = callbackDialog.getStartChatUrl();
				if (TextUtils.isEmpty(cometSlug) || TextUtils.isEmpty(startSlug)) {
					resetSession(true);
					return;
				}
				String cwsChatUrl = null;
				if (!TextUtils.isEmpty(windCwsUrl)) {
					try {
						// Only each slug's path is kept and joined to the base url's protocol,
						// host and port, so a slug with path /comet/abc on base host H with port
						// 8443 gives H:8443/comet/abc under the base protocol.
						URL baseUrl = new URL(windCwsUrl);
						cometUrl = appendCwsUrlPath(baseUrl, cometSlug);
						Timber.tag(SUPPORT_TAG).i("Comet URL: %s", cometUrl);
						cwsChatUrl = appendCwsUrlPath(baseUrl, startSlug);
						Timber.tag(SUPPORT_TAG).i("CHAT URL: %s", cwsChatUrl);
					} catch (MalformedURLException e) {
						Timber.e(e);
					}
				}
				String subject = null;
				if (callbackDialog.getChatParameters() != null) {
					subject = callbackDialog.getChatParameters().getSubject();
				}
				// A malformed url leaves cwsChatUrl null, so it ends in a reset just like a
				// missing subject.
				if (cwsChatUrl == null || subject == null) {
					resetSession(true);
					return;
				}
				// Saved so a later checkSession can restart the comet with the stored COMET_URL.
				userPrefs.edit()
						.putString("CHAT_URL", cwsChatUrl)
						.putString("COMET_URL", cometUrl)
						.putString("SUBJECT", subject)
						.apply();
				startChat(cwsChatUrl, subject);
				break;
			// CONFIRM only shows the text as a long toast.
			case CONFIRM:
				final String confirmText = callbackDialog.getText();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override public void run() {
						Toast.makeText(appContext, confirmText, Toast.LENGTH_LONG).show();
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * A port of -1, meaning the base has no explicit port, makes URL use the protocol default; the
	 * slug's query and fragment are dropped.
	 */
	private String appendCwsUrlPath(URL baseUrl, String pathUrl) throws MalformedURLException {
		URL slugUrl = new URL(pathUrl);
		return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), slugUrl.getPath()).toString();
	}

	/**
	 * Session params must be set before startChat; a failure resets the session and marks it for
	 * restart.
	 */
	private void startChat(String cwsUrl, String cwsSubject) {
		assistanceService.setSessionParams(cwsUrl, cwsSubject);

		Timber.tag(SUPPORT_TAG).i("Starting chat");
		assistanceService.startChat(new SimpleObserver<ChatResponse>() {
			@Override public void onNext(ChatResponse chatResponse) {
				Timber.tag(SUPPORT_TAG).d("Starting chat OK");
				saveChatStartDate(chatResponse);
				startComet();
			}

			@Override public void onError(Throwable e) {
				Timber.tag(SUPPORT_TAG).d("starting chat FAIL");
				resetSession(true);
			}
		});
	}

	/**
	 * With CALL_PHONE granted the call is placed directly, otherwise the dialer opens; NEW_TASK is
	 * needed when starting an activity from the application context.
	 */
	private void makeCall(Uri uri) {
		boolean permission = (appContext.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
		String action = permission ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
		appContext.startActivity(new Intent(action, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// -------------------------------
	// comet handler methods
	// -------------------------------

	private void startComet() {
		// cometUrl is read when the task runs, and an empty one leaves the state unchanged.
		executor.submit(new Runnable() {
			@Override public void run() {
				if (cometUrl == null || cometUrl.isEmpty()) return;
				assistanceService.startComet(cometUrl);
			}
		});
	}

	private void stopComet() {
		executor.submit(new Runnable() {
			@Override public void run() {
				if (assistanceService != null) {
					assistanceService.stopComet();
				}
			}
		});
	}

	@Override
	public void onConnect() {
		Timber.tag(SUPPORT_TAG).d("Comet httpClient is connected.");
		// The only place the state becomes CONNECTED.
		setState(CONNECTED);
		if (assistanceService != null) {
			assistanceService.restoreAssistanceTyping();
		}
	}

	@Override
	public void onDisconnect() {
		Timber.tag(SUPPORT_TAG).d("Comet httpClient is disconnected.");
		setState(DISCONNECTED);
	}

	/**
	 * A background refresh disconnects after the first message is handled.
	 */
	@Override
	public void onMessage(ClientSessionChannel channel, Message message) {
		assistanceService.onMessage(message);
		if (backgroundUpdate) {
			disconnect();
		}
	}

	/**
	 * Outside background mode a reconnect is scheduled after RECONNECT_DEFAULT_TIMEOUT_IN_SEC.
	 */
	@Override
	public void onConnectError() {
		Timber.tag(SUPPORT_TAG).d("Comet connection error");
		setState(DISCONNECTED);
		if (backgroundUpdate) {
			disconnect();
		} else {
			handleReconnect();
		}
	}

	// ----------------------------------------
	// ui actions
	// ----------------------------------------

	public void startUserTyping() {
		// Each accepted start schedules stopUserTyping after userTypingTimeout, so the indicator
		// clears even without an explicit stop.
		if (state != CONNECTED) return;
		if (isTyping) return;
		isTyping = true;
		assistanceService.startUserTyping();
		executor.schedule(new Runnable() {
			@Override public void run() {
				stopUserTyping();
			}
		}, userTypingTimeout, TimeUnit.MILLISECONDS);
	}

	public void stopUserTyping() {
		if (state != CONNECTED) return;
		if (!isTyping) return;
		isTyping = false;
		assistanceService.stopUserTyping();
	}

	/**
	 * Messages are dropped without notice unless CONNECTED.
	 */
	public void sendText(final MessageItem message) {
		if (state != CONNECTED) {
			return;
		}
		assistanceService.refreshText(message);
	}

	/**
	 * Replaces any pending attempt so only one reconnect is queued; it connects only if a listener
	 * is set when it runs.
	 */
	public void handleReconnect() {
		if (reconnectFuture != null
				&& !reconnectFuture.isDone()
				&& !reconnectFuture.isCancelled()) {
			reconnectFuture.cancel(true);
			reconnectFuture = null;
		}

		Runnable reconnectRunnable = new Runnable() {
			@Override public void run() {
				if (stateListener != null) {
					connect();
				}
			}
		};
		reconnectFuture = executor.schedule(reconnectRunnable, RECONNECT_DEFAULT_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	/**
	 * Strips every non-digit character, so "ab1-2:3" is stored as "123".
	 */
	private void saveChatStartDate(ChatResponse chatResponse) {
		String date = chatResponse.getStartedAt();
		if (!TextUtils.isEmpty(date)) {
			date = date.replaceAll("[^0-9]", "").trim();
			setChatStartDate(date);
		}
	}

	/**
	 * Writes to preferences only when the value changes.
	 */
	private void setChatStartDate(String date) {
		if (!TextUtils.isEmpty(date) && !date.equals(chatStartDate)) {
			chatStartDate = date;
			userPrefs.edit().putString("CHAT_START_DATE", chatStartDate).apply();
		}
	}

	/**
	 * The loader is built once from app preferences; a missing url, number or start date resets
	 * the session without restart.
	 */
	private void loadHistory() {
		Timber.tag(SUPPORT_TAG).i("Loading history");
		if (historyLoader == null) {
			String url = appPrefs.getString("CWS_HISTORY_URL_WIND", null);
			String user = appPrefs.getString("CWS_HISTORY_USER_WIND", null);
			String pass = appPrefs.getString("CWS_HISTORY_PASS_WIND", null);
			if (TextUtils.isEmpty(url)) {
				resetSession(false);
				return;
			}
			historyLoader = new AssistanceHistoryLoader(assistanceService, url, user, pass);
		}
		OpcoHelper.OpcoData opcoData = OpcoHelper.getOpcoData(appContext);
		String msisdn = opcoData.msisdn;
		if (OpcoHelper.isWind(appContext) && !TextUtils.isEmpty(msisdn)) {
			// For the operator checked by isWind, PhoneNumberHelper.removePrefixCode is applied
			// with 39.
			msisdn = PhoneNumberHelper.removePrefixCode(39, msisdn);
		}
		if (TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(chatStartDate)) {
			resetSession(false);
			return;
		}
		historyLoader.load(msisdn, USER_CODE, chatStartDate, CHAT_START, CHAT_NUM);
	}

	/**
	 * The stored value is in seconds: "2.5" gives 2500 ms, while "0.05" gives 50, which is below
	 * 100 and falls back to 7000; a non-numeric value makes Float.valueOf throw, which is not
	 * caught here.
	 */
	private int parseUserTypingTimeout() {
		String timeoutStr = appPrefs.getString("CWS_TYPING_TIMEOUT", "");
		int timeout;
		if (TextUtils.isEmpty(timeoutStr)) {
			timeout = DEFAULT_TYPING_TIMEOUT_MS;
		} else {
			timeout = (int) (Float.valueOf(timeoutStr) * 1000);
			if (timeout < MIN_TYPING_TIMEOUT_MS) {
				timeout = DEFAULT_TYPING_TIMEOUT_MS;
			}
		}
		return timeout;
	}

	/**
	 * Requires a completed init, the DISCONNECTED state and a stored session; it never starts a
	 * new session and schedules the disconnect right after connecting.
	 */
	public void refreshInBackground() {
		Timber.tag(SUPPORT_TAG).d("Refresh in background");
		if (assistanceService == null || state != DISCONNECTED) return;
		if (!hasCurrentSession()) {
			Timber.tag(SUPPORT_TAG).d("No current session, abort");
			return;
		}
		backgroundUpdate = true;
		restartSession = false;
		connect();
		disconnectDelayed();
	}

	/**
	 * Replaces any pending timer; after 10 seconds disconnect is posted to the main thread, and
	 * backgroundUpdate is checked then, so a connectToChat in the meantime keeps the connection.
	 */
	private void disconnectDelayed() {
		if (disconnectFuture != null) {
			disconnectFuture.cancel(true);
			disconnectFuture = null;
		}
		final Runnable disconnectRunnable = new Runnable() {
			@Override public void run() {
				if (backgroundUpdate) {
					backgroundUpdate = false;
					Timber.tag(SUPPORT_TAG).d("Disconnect from future");
					disconnect();
				}
			}
		};
		Timber.tag(SUPPORT_TAG).d("Disconnect set");
		disconnectFuture = executor.schedule(new Runnable() {
			@Override public void run() {
				new Handler(Looper.getMainLooper()).post(disconnectRunnable);
			}
		}, DISCONNECT_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	/**
	 * A changed number resets the session without restart.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void on(BEUserMsisdnChanged event) {
		resetSession(false);
	}

}
