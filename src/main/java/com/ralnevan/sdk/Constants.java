/*
 * Holds string keys and one number shared by the SDK's messaging code. DeliveryChannel reads
 * NOTIF_ID and NOTIF_ACTION_TYPE from incoming message extras, and broadcastFeedback sends an
 * intent with action BROADCAST_INTENT carrying a feedback key under BROADCAST_KEY, plus
 * BUNDLE_EXTRAS and ERROR_ID_EXTRA.
 */
package com.ralnevan.sdk;

public interface Constants {
	interface Extra {
		String NOTIF_ACTION_CLASS = "com.ralnevan.sdk.NOTIF_ACTION_CLASS";
		String NOTIF_ACTION_FLAGS = "com.ralnevan.sdk.NOTIF_ACTION_FLAGS";
	}
	
	/**
	 * Members of an interface are implicitly public, static and final, so the ones written with
	 * only static final are just as public as the rest.
	 */
	public interface RalnevanNotificationsExtra{
		public static final String NOTIF_ACTION_TYPE = "com.ralnevan.sdk.NOTIF_ACTION_TYPE";
		public static final String NOTIF_ACTION_DATA = "com.ralnevan.sdk.NOTIF_ACTION_DATA";
		static final String NOTIF_ID = "com.ralnevan.sdk.NOTIF_ID";
		static final String RN_ID = "com.ralnevan.sdk.RN_ID";
        static final String NOTIFICATION_TITLE = "com.ralnevan.sdk.NOTIFICATION_TITLE";
        static final String NOTIFICATION_CONTENT = "com.ralnevan.sdk.NOTIFICATION_CONTENT";
	}
	
	public interface Feedback {
		static final String SDK_ERROR = "com.ralnevan.sdk.SDK_ERROR";
		static final String SDK_MSG_RCVD = "com.ralnevan.sdk.MSG_RCVD";
		static final String SDK_REGISTERED = "com.ralnevan.sdk.SDK_REGISTERED";
		static final String SDK_UNREGISTERD = "com.ralnevan.sdk.SDK_UNREGISTERD";
		static final String SDK_GEO_ENTER = "com.ralnevan.sdk.SDK_GEO_ENTER";
		static final String SDK_GEO_CENTER = "com.ralnevan.sdk.SDK_GEO_CENTER";
		static final String BUNDLE_EXTRAS = "com.ralnevan.sdk.BUNDLE_EXTRAS";
		static final String ERROR_ID_EXTRA = "com.ralnevan.sdk.ERROR_ID_EXTRA";
		
		/**
		 * Receivers filter on this action; the value under BROADCAST_KEY holds a feedback key such
		 * as SDK_MSG_RCVD, which DeliveryChannel sends for each received message when
		 * notifications are enabled.
		 */
		public static final String BROADCAST_INTENT = "com.ralnevan.sdk.NOTIFIER";
		public static final String BROADCAST_KEY = "FEEDBACK_KEY";

		/*
		 * Geo stuff.
		 */
		static final String GEO_BROADCAST_INTENT = "com.ralnevan.sdk.GEO_EVENT_INTENT";
		static final String SDK_GEO_TRIGGER = "com.ralnevan.sdk.SDK_GEO_TRIGGER";
		static final String LOCATION_UPDATED = "com.ralnevan.sdk.LOCATION_UPDATED";
		static final String LAT_EXTRA = "com.ralnevan.sdk.LAT_EXTRA";
		static final String LNG_EXTRA = "com.ralnevan.sdk.LNG_EXTRA";
		static final String PROVIDER_EXTRA = "com.ralnevan.sdk.PROVIDER_EXTRA";
	}

	interface Location {
		int DEFAULT_LOCATION_TIMEOUT_IN_SECS = 25;
	}
}
