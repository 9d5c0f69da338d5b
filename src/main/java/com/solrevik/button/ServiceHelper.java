/*
 * Starts NetworkService with intents named by their action. The static helpers each build one
 * intent with its extras. An instance instead tracks whether the app is in the foreground:
 * onForeground and onBackground flip that flag and connect or disconnect both the network service
 * and LocationManager. Repeated calls in the same direction return early. Nothing connects until
 * OnboardingController reports ALL_DONE, and connectIfNeeded sends CONNECT_ACTION again only while
 * in the foreground with onboarding complete.
 */
package com.solrevik.button;

import android.content.Context;
import android.content.Intent;

import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.location.LocationManager;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.jaldatro.common.timber.Timber;

public class ServiceHelper {

	/**
	 * Set only after onForeground passes its onboarding check, and cleared by onBackground. This
	 * prevents a duplicate connect or disconnect.
	 */
	private boolean inForeground;

	/**
	 * Filled by setMainUser, or loaded from UserItemRepository the first time onForeground finds
	 * it null.
	 */
	private UserItem user;
	private Context appContext;

	public ServiceHelper(Context context) {
		// Keeps only the application context, so this helper does not hold on to the Context that
		// was passed in.
		appContext = context.getApplicationContext();
	}

	public static void newIntentStartUpdateDeviceInfo(Context context) {
		// USER_READY defaults to false, so if the preference is absent the device-info update is
		// skipped and only logged.
		if (!PreferencesHelper.getPreferences(context).getBoolean("USER_READY", false)) {
			Timber.d("newIntentStartUpdateDeviceInfo: not ready");
			return;
		}

		Intent intent = new Intent(context, NetworkService.class)
				.setAction("UPDATE_DEVICE_INFO_ACTION");
		context.startService(intent);
	}

	public static void newIntentSendMessage(Context context, long messageId) {
		Intent intent = new Intent(context, NetworkService.class)
				.putExtra("MESSAGE_ID", messageId)
				.setAction("SEND_MESSAGES_ACTION");
		context.startService(intent);
	}

	public static void newIntentSendSms(Context context, long messageId, String tagline) {
		Intent intent = new Intent(context, NetworkService.class)
				.putExtra("MESSAGE_ID", messageId)
				.putExtra("TAGLINE", tagline)
				.setAction("SMS_OUT");
		context.startService(intent);
	}

	public static void newIntentSendContacts(Context context) {
		Intent intent = new Intent(context, NetworkService.class)
				.setAction("SEND_CONTACTS_ACTION");
		context.startService(intent);
	}

	public static void newIntentGetUsersInfo(Context context) {
		Intent intent = new Intent(context, NetworkService.class)
				.setAction("REQUEST_GET_ALL_USERS_INFO_ACTION");
		context.startService(intent);
	}

	public static void newIntentTyping(Context context, long conversationId) {
		Intent intent = new Intent(context, NetworkService.class)
				.setAction("TYPING")
				.putExtra("CONVERSATION_ID", conversationId);
		context.startService(intent);
	}

	public static void newIntentInitSetChat(Context context, long conversationId) {
		// Unlike the other static helpers, this one returns without starting anything when the
		// context is null.
		if (context == null) {
			return;
		}

		Intent intent = new Intent(context, NetworkService.class)
				.setAction("INIT_GROUP")
				.putExtra("CONVERSATION_ID", conversationId);
		context.startService(intent);
	}

	public void setMainUser(UserItem mainUser) {
		user = mainUser;
	}

	void onForeground() {
		// If onboarding is incomplete, inForeground stays false, so a later onForeground call
		// tries again.
		if (inForeground || !isOnboardingComplete()) {
			return;
		}

		inForeground = true;

		if (user == null) user = UserItemRepository.getMainUserItem(appContext);

		// Only a user flagged as the main user sends CONNECT_ACTION, but LocationManager connects
		// either way.
		if (user != null && user.getIsMainUser()) {
			startNetworkServiceWithAction("CONNECT_ACTION");
		}
		LocationManager.getInstance(appContext).connect();
	}

	void onBackground() {
		// If no onForeground call ever set the flag, this returns early, so no DISCONNECT_ACTION
		// is sent and location is not disconnected.
		if (!inForeground) {
			return;
		}

		inForeground = false;

		startNetworkServiceWithAction("DISCONNECT_ACTION");
		LocationManager.getInstance(appContext).disconnect();
	}

	private void startNetworkServiceWithAction(String action) {
		Intent networkServiceIntent = new Intent(appContext, NetworkService.class)
				.setAction(action);
		appContext.startService(networkServiceIntent);
	}

	void connectIfNeeded() {
		if (inForeground && isOnboardingComplete()) {
			startNetworkServiceWithAction("CONNECT_ACTION");
		}
	}

	private boolean isOnboardingComplete() {
		return OnboardingController.getInstance(appContext).getCurrentState() == OnboardingController.ALL_DONE;
	}

	// tell BE to sync deleted messages
	public static void newIntentSyncDeletedMessages(Context context) {
		Intent intent = new Intent(context, NetworkService.class)
				.setAction("DELETE_MESSAGES");
		context.startService(intent);
	}

	public boolean isInForeground() {
		return inForeground;
	}
}
