package com.ralnevan.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.ralnevan.sdk.alarm.RegistrationIntentService;
import com.ralnevan.sdk.c2dm.C2DMessaging;
import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.RalnevanMetricsManager;
import com.ralnevan.sdk.queue.RegistrationQueueManger;
import com.ralnevan.sdk.util.Logger;
import com.ralnevan.sdk.util.RalnevanProperties;

import java.util.HashMap;

/**
 * Ralnevan SDK delivery channel. Registers the device with ADM when it is
 * available and with {@link C2DMessaging} (GCM) otherwise, and handles
 * registration and message events.
 */
public class DeliveryChannel {
	private static final String TAG = "DeliveryChannel";

	/**
	 * Initiate the registration process.
	 */
	public static void register(Context context) {
		// The channel is picked only by whether the ADM class can be loaded. getChannelType and
		// initialiseComponents use the same check.
		if (!isADMAvailable()) {
			// Passed the application context, unlike the ADM path, which uses the context as
			// given.
			C2DMessaging.register(context.getApplicationContext());
		} else {
			ADM adm = new ADM(context);
			adm.startRegister();
		}
	}

	/**
	 * Call when Delivery Channel receive a registration completed event.
	 */
	public void handleOnRegisterationEvent(Context context, String regId) {
		Logger.i(TAG, "---- Registered successfully with C2DM. ----");
		Logger.event(Logger.LogEvent.C2DM_REG, "");

		// Read registration Id.
		String curRegId = SdkData.getRegistrationId(context);

		// An existing registration Id is updated, otherwise a new registration is made.
		if (!(null == curRegId || curRegId.length() == 0)) {
			// Only the stored id changes here. The server is told through an update request rather
			// than a new registration.
			SdkData.setRegistrationId(context, regId);
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("REGISTRATION_TYPE",
					RegistrationIntentService.RegistrationType.RALNEVAN_UPDATE
							.name());
			RegistrationQueueManger registrationQueueManger = new RegistrationQueueManger(
					context);
			registrationQueueManger.add(new RegistrationIntentService(), data);

		} else {
			SdkData.setRegistrationId(context, regId);
			// Only a first registration signals success to the queue, and it does so before the
			// registration request is added.
			new RegistrationQueueManger(context).success();
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("REGISTRATION_TYPE",
					RegistrationIntentService.RegistrationType.RALNEVAN_REGISTRATION
							.name());
			RegistrationQueueManger registrationQueueManger = new RegistrationQueueManger(
					context);
			registrationQueueManger.add(new RegistrationIntentService(), data);
		}

	}

	/**
	 * Call when Delivery Channel receive messages.
	 */
	public void handleReceivedMassages(Context context, Intent msgIntent) {
		// Check if notifications are enabled.
		if (SdkData.isNotificationEnabled(context)) {
			Logger.i(TAG, "---- Message received from C2DM servers ----");
			Logger.event(Logger.LogEvent.C2DM_MSG, "");
			Bundle extras = msgIntent.getExtras();

			// Print extras content
			try {
				// Failures while logging the payload are caught, so they do not stop the message
				// from being handled.
				for (String key : extras.keySet()) {
					Logger.i(TAG, "Payload: " + key + " -> "
							+ extras.get(key));
				}
			} catch (Throwable t) {
				Logger.e(TAG, "Failed to create payload data", t);
			}

			// Every received message is broadcast, whether or not it has a notification id or
			// action type.
			broadcastFeedback(context, Constants.Feedback.SDK_MSG_RCVD,
					extras, null);
			String notifId = extras
					.getString(Constants.RalnevanNotificationsExtra.NOTIF_ID);
			String notifActionType = extras
					.getString(Constants.RalnevanNotificationsExtra.NOTIF_ACTION_TYPE);

			Logger.i(TAG, "Message received with notif id = " + notifId
					+ " and action type = " + notifActionType);

			// Inform server that message is received
			if (notifId != null) {
				Logger.i(TAG, "Adding NSAK metric to the queue");
				// Acknowledgement metric, queued only for messages that carry a notification id.
				RalnevanMetricsManager.addMetric(context, MetricAction.SN_ACK, notifId);
			} else {
				Logger.i(TAG, "Not adding NSAK metric to the queue");
			}

			/*
			 * The default notification is shown only for a set action type that
			 * is not a rich notification, and only if default notifications are
			 * enabled.
			 */
			if (notifActionType != null
					&& !notifActionType.equals("com.ralnevan.sdk.RICH_NOTIF")
					&& SdkData.isDefaultNotificationEnabled(context)) {
				NotificationsUtility.showNotification(context, extras);
			}
		}
	}

	/**
	 * Send feedback to registered Activities using the action
	 * {@link Constants.Feedback#BROADCAST_INTENT}.
	 * 
	 * @param context
	 *            context
	 * @param feedbackKey
	 *            a key that holds the feedback.
	 * @param extras
	 *            intent (extended) data. Might be null.
	 * @param errorId
	 *            On receiving an error message, hold a user readable errorId
	 *            message that explain the reasons. Otherwise might be null.
	 */
	public static void broadcastFeedback(Context context, String feedbackKey,
			Bundle extras, String errorId) {
		// Broadcast result to Application
		Intent i = new Intent();
		// Limits delivery to receivers in this app's own package.
		i.setPackage(context.getPackageName());
		i.setAction(Constants.Feedback.BROADCAST_INTENT);
		i.putExtra(Constants.Feedback.BROADCAST_KEY, feedbackKey);
		// Null extras or a null errorId are put as null extras; receivers must allow for that.
		i.putExtra(Constants.Feedback.BUNDLE_EXTRAS, extras);
		i.putExtra(Constants.Feedback.ERROR_ID_EXTRA, errorId);
		context.sendBroadcast(i);
	}
	public static boolean isADMAvailable() {
		try {
			// Loads and initialises the class if present; only a missing class counts as
			// unavailable.
			Class.forName("com.amazon.device.messaging.ADM");
			return true;
		} catch(ClassNotFoundException e) {
			return false;
		}
	}
	
	public static String getChannelType() {
		return isADMAvailable() ? "ADM" : "GCM";
	}

	public static void initialiseComponents(Context context, RalnevanProperties properties) {
		SdkData.setRegisteredSdkVer(context, "2.6.7.7");
		
		// Records the SDK version before the channel is chosen, so it is stored even if the chosen
		// channel is disabled.
		if (isADMAvailable()) {
			Logger.i(TAG, "initialiseADM");
			Log.i(TAG, "initialiseADM");
			DeliveryChannel.initialiseADM(context, properties);
		} else {
			DeliveryChannel.initialiseGCM(context, properties);
		}
	}
	
	private static void initialiseGCM(Context context, RalnevanProperties properties) {
		if(!properties.isEnableGcm()) {
			// GCM is not needed.
			return;
		}
		
		String gcmAppKey = properties.getGcmAppKey();
		String gcmProjectNum = properties.getGcmProjectNum();
		
		// Missing either value fails fast unless GCM is turned off in the properties.
		if ((gcmAppKey == null) || (gcmProjectNum == null)) {
			throw new IllegalArgumentException(
					"Properties files doesn't contain GCM AppKey or GCM ProjectNum. " +
					"If you don't want to support GCM add support.gcm=false to ralnevan.properties");
		}
		
		SdkData.setRegisteredSdkVer(context, "2.6.7.7");

		// Check if Android version compact to Ralnevan SDK
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			SdkData.setAppKey(context, gcmAppKey);
			SdkData.setSenderId(context, gcmProjectNum);

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("REGISTRATION_TYPE",
					RegistrationIntentService.RegistrationType.C2DM_REGISTRATION
							.name());
			RegistrationQueueManger registrationQueueManger = new RegistrationQueueManger(
					context);
			registrationQueueManger.add(new RegistrationIntentService(), data);
		} else {
			Logger.w(TAG, "Android version" + Build.VERSION.SDK_INT
					+ " is not supported.");
		}
	}
	
	private static void initialiseADM(Context context, RalnevanProperties properties) {
		if(!properties.isEnableAdm()) {
			// ADM is not needed.
			Logger.i(TAG, "adm is not enavled");
			return;
		}
		
		String admAppKey = properties.getAdmAppKey();
		
		// Fails fast unless ADM is turned off in the properties. Unlike GCM, no sender id is
		// stored and no platform version is checked.
		if (admAppKey == null) {
			throw new IllegalArgumentException("Properties file doesn't contain ADM AppKey. " +
					"If you don't want to support ADM add support.adm=false to ralnevan.properties");
		}
		
		SdkData.setRegisteredSdkVer(context, "2.6.7.7");
		SdkData.setAppKey(context, admAppKey);
		
		HashMap<String, String> data = new HashMap<String, String>();
		// Queued with the same registration type as the GCM path.
		data.put("REGISTRATION_TYPE",
				RegistrationIntentService.RegistrationType.C2DM_REGISTRATION
						.name());
		RegistrationQueueManger registrationQueueManger = new RegistrationQueueManger(
				context);
		registrationQueueManger.add(new RegistrationIntentService(), data);
	}
	
}
