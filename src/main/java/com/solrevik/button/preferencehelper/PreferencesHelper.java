package com.solrevik.button.preferencehelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for use with preferences
 */
public class PreferencesHelper {

	/*For first user preference set*/
	public static final String FIRST_START = "FIRST_START";
	/**
	 * The stored key is the string, not the constant name, and several differ, as here. Changing a
	 * string loses the value saved under the old one, and two constants with equal strings would
	 * share one entry.
	 */
	public static final String LAST_STATE_UPDATE = "LAST_UPDATE_STATE";
	/*Last scanned contact index*/
	public static final String LAST_SCAN_CONTACTS_INDEX = "LAST_SCAN_CONTACTS_INDEX";
	/*boolean flag for updating contacts*/
	public static final String NEED_UPDATE_CONTACTS = "NEED_UPDATE_CONTACTS";

	/**
	 * Set on the first getPreferences call and reused for every later call, whatever context is
	 * passed then.
	 */
	private static SharedPreferences preferences;

	public static final String DEV_ID = "DEV_ID";					// PERSID
	public static final String DEV_ID_SENT = "DEV_ID_SENT";			// Flag if PERSID already sent to backend

	public static final String IMEI = "IMEI";						// IMEI
	public static final String IMSI = "IMSI";						// IMSI

	public static final String SEQ = "SEQ";							// Sequence
	public static final String SMS_OUT_TOTAL = "SMS_OUT_TOTAL";		// SMSOUT total count
	public static final String SMS_OUT_LIMIT = "SMS_OUT_LIMIT";		// SMSOUT total limit

	public static final String LOGGED_OUT = "LOGGED_OUT";					// Logout state (glogout)
	public static final String SIGNIN_TYPE = "SIGNIN_TYPE";					// Last logged service
	public static final String SDK_MIGRATION = "SDK_MIGRATION"; 			// If we migrate from older version
	public static final String INITIAL_SET_DEVICE_SENT = "INITIAL_SET_DEVICE_SENT"; // Flag for initial device version sent
	/**
	 * The key ends in COMPLETED although the constant ends in COMPLETE.
	 */
	public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETED";

	// SDK Info
	public static final String SDK_ID = "SDK_ID"; 					// User internal GUID
	public static final String SDK_TOKEN = "SDK_TOKEN"; 			// User token
	public static final String SDK_CC = "SDK_CC"; 					// User country code
	public static final String SDK_MSISDN = "SDK_MSISDN"; 			// User phone
	public static final String SDK_EMAIL = "SDK_EMAIL"; 			// User e-mail
	public static final String SDK_FNAME = "SDK_FNAME"; 			// User first name
	public static final String SDK_LNAME = "SDK_LNAME"; 			// User last name
	public static final String SDK_KEEP_LOGGED = "SDK_KEEP_LOGGED";	// Keep user logged in flag
	public static final String SDK_IS_NEW = "SDK_IS_NEW";			// New user flag

	public static final String SDK_OPCO = "SDK_OPCO"; 					// User setting during registration
	public static final String SDK_OPCO_STATUS = "SDK_OPCO_STATUS"; 	// User opco status as returned from server
	public static final String SDK_OPCO_SENT = "SDK_OPCO_SENT"; 		// Flag for internal consistency
	public static final String SDK_OPCO_STATUS_SENT = "SDK_OPCO_STATUS_SENT"; // Flag for internal consistency


	//DEBUG
	public static final String DEV_LOGGING = "DEV_LOGGING";		// Debug: conversation logging
	public static final String DEV_CHAT_HTML = "DEV_CHAT_HTML";	// Debug: we're using html chat or button chat
	public static final String DEV_VEON_OUT = "DEV_VEON_OUT";	// Debug: we use Veon-out, if possible
	public static final String DEV_SMS_OUT = "DEV_SMS_OUT";		// Debug: we use SMS-out, if possible
	
	// Onboarding
	public static final String ONBOARDING_STATE = "ONBOARDING_STATE";	// Our onboarding state
	/**
	 * Stored under the bare key EMAIL, which is distinct from SDK_EMAIL.
	 */
	public static final String ONB_EMAIL = "EMAIL";						// Email of the user during reg
	public static final String ONB_MSISDN = "ONBOARDING_PHONE_NUMBER";	// Phone of the user during reg
	
	// Login
	public static final String SIGNIN_TS = "S_T2";							// Timestamp for last sign-in
	public static final String VERIFIED_EMAIL = "VERIFIED_EMAIL";			// Verified e-mail of user
	public static final String VERIFY_EMAIL_TS = "VERIFY_EMAIL_TS";			// Flag for verify e-mail pop-dialog: timestamp
	public static final String VERIFY_EMAIL_DIALOG_PERIOD = "VERIFY_EMAIL_DIALOG_PERIOD";	// Flag for verify e-mail pop-up dialog: period in ms, how often we're launching it
	
	// Notifications
	public static final String ALERTS_SOUND_ENABLED = "ALERTS_SOUND_ENABLED"; 	// Enable notifications sound
	public static final String ALERTS_VIBRATE_ENABLED = "ALERTS_VIBRATE_ENABLED"; 	// Enable notifications vibrate
	public static final String OFFERS_VERSION = "OFFERS_VERSION";    // Offers version


	// Settings
	public static final String SERVER_TIME_DIFF    = "SERVER_TIME_DIFF";	// Diff between server timestamp and device's
	public static final String OPCO = "OPCO";								// Operator
	public static final String IP_WIFI = "IP_WIFI";							// WiFi IP
	public static final String IP_CELL = "IP_CELL";							// Cellular IP
	public static final String PULL_MODE = "PULL_MODE";
	public static final String CVER = "CVER";
	
	// SMS
	public static final String SMS_WAS_ENABLED      = "SMS_WAS_ENABLED";
	public static final String SMS_PERM_ASKED       = "SMS_PERM_ASKED";			// Our permissions to read SMS were asked
	public static final String USER_READY           = "USER_READY";				// User is valid and ready
	public static final String USER_CREATED         = "USER_CREATED";			// User was created on ACR
	public static final String SMS_LAST_SYNC		= "SMS_LAST_SYNC";			// Date of last SMS sync with server
	public static final String SMS_WELCOME_SHOWN	= "SMS_WELCOME_SHOWN";
	public static final String SMS_WELCOME_ITEM_SHOWN	= "SMS_WELCOME_ITEM_SHOWN";

	public static final String READ_RECEIPT 		= "READ_RECEIPT";		// Flag for chat read receipt
	public static final String TRANSCRIPT_POSITION  = "TRANSCRIPT_POSITION";// Last read SMS id		

	// GMS & GCM
	public static final String GCM_TOKEN            = "GCM";
	public static final String GMS_USER_ID          = "GMS_USER_ID";
	public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";
	public static final String GCM_TOKEN_READY      = "GCM_TOKEN_READY";

	public static final String EVENTS_APPEARANCE_HANDLER_READY = "EVENTS_APPEARANCE_HANDLER_READY"; // Ready to show messages in chat

	public static final String PING = "PING";

	public static final String RESTORE_LOCATION_SETTING = "RESTORE_LOCATION_SETTING";

	public static final String APP_VERSION_NAME = "APP_VERSION_NAME";
	// Timestamp of last change of user time zone

	public static final String LAST_CHANGED_TIMEZONE = "LAST_CHANGED_LOCAL_TIME";

	// Italy migration
	public static final String ITALY_MIGRATION_COMPLETE = "ITALY_MIGRATION_COMPLETE";
	/** Current Italy migration stage. */
	public static final String ITALY_MIGRATION_STAGE = "ITALY_MIGRATION_STAGE";
	/**
	 * These keys are lowercase, unlike most others in this file; lookups are case-sensitive, so
	 * they must be used exactly as written.
	 */
	public static final String OFFERS_API_URL = "offers_api_url";
	public static final String OFFERS_SPACE_ID = "offers_space_id";
	public static final String OFFERS_ACCESS_TOKEN = "offers_access_token";
	public static final String OFFERS_AUTH_TOKEN = "offers_auth_token";
	public static final String OFFERS_TIMEOUT = "offers_timeout";
	/**
	 * The key is CALLS_NUM, plural, unlike the constant.
	 */
	public static final String CALL_NUM = "CALLS_NUM";
	public static final String OFFERS_FETCH_TS = "OFFERS_FETCH_TS";
	public static final String OFFERS_CONT_FETCH_TS = "OFFERS_CONT_FETCH_TS";
	public static final String OFFERS_MGM_FETCH_TS = "OFFERS_MGM_FETCH_TS";

	//Wind
	public static final String CWS_HISTORY_USER_WIND = "CWS_HISTORY_USER_WIND";
	public static final String CWS_HISTORY_PASS_WIND = "CWS_HISTORY_PASS_WIND";
	public static final String CWS_HISTORY_URL_WIND = "CWS_HISTORY_URL_WIND";
	public static final String ACR_URL = "ACR_URL";
	public static final String COMET_URL = "COMET_URL";
	public static final String CHAT_URL = "CHAT_URL";

	// Share contact description
	public static final String SHARE_CONTACT_DESCRIPTION = "SHARE_CONTACT_DESCRIPTION";
	public static final String OTT_CBACK_URL = "OTT_CBACK_URL";

	public static final String VEON_OUT_COACHMARK = "VEON_OUT_COACHMARK";
	public static final String GSM_CALL_DESCRIPTION = "GSM_CALL_DESCRIPTION";
	public static final String CALL_DESCRIPTION = "CALL_DESCRIPTION";
	/**
	 * The key is just VEON_OUT; it must stay distinct from DEV_VEON_OUT.
	 */
	public static final String VEON_OUT_CALL_DESCRIPTION = "VEON_OUT";

	// SessionID for HTML Chat
	public static final String SESSION_ID = "SESSION_ID";

	public static final String CHAT_DESCRIPTION = "CHAT_DESCRIPTION";
	public static final String CONTACTS_DESCRIPTION = "CONTACTS_DESCRIPTION";

	// Shared from Calender Event
	public static final String SUBJECT = "SUBJECT";

	public static final String VIEW_CONTACT_DESCRIPTION = "VIEW_CONTACT_DESCRIPTION";

	/**
	 * These keys mix lowercase and hyphens and must match exactly as written.
	 */
	public static final String PUBLIC_FAQ_URL_KYIVSTAR = "public_kyivstar_faq_url";
	public static final String PUBLIC_FAQ_URL_WIND = "public_wind-it_faq_url";
	public static final String PUBLIC_FAQ_URL_BEE_RU = "public_beeline-ru_faq_url";
	public static final String PUBLIC_FAQ_URL_BEE_KZ = "public_beeline-kz_faq_url";
	public static final String PUBLIC_FAQ_URL_BEE_GE = "public_beeline-ge_faq_url";
	public static final String PUBLIC_FAQ_URL_BEE_UZ = "public_beeline-uz_faq_url";
	public static final String PUBLIC_FAQ_URL_JAZZ_PK = "public_jazz-pk_faq_url";

	public static final String CWS_TYPING_TIMEOUT = "CWS_TYPING_TIMEOUT";
	/**
	 * These two are values, not keys.
	 */
	public static final int BACKGROUND_TYPE_DEFAULT = 0;
	public static final int BACKGROUND_TYPE_IMAGE = 1;

	/**
	 * The key is BACKGROUND_TYPE, without the CHAT_ prefix.
	 */
	public static final String CHAT_BACKGROUND_TYPE = "BACKGROUND_TYPE";
	public static final String CHAT_BACKGROUND_URI = "CHAT_BACKGROUND_URI";
	public static final String CHAT_BACKGROUND_RESOURCE = "CHAT_BACKGROUND_RESOURCE";
	public static final String SHOW_ASUS_ALERT = "SHOW_ASUS_ALERT";
	// Kyivstar Migration
	public static final String ASSOCIATED = "ASSOCIATED";
	public static final String SENT_AVATAR = "SENT_AVATAR";
	public static final String ASSISTANCE_TYPING = "ASSISTANCE_TYPING";
	public static final String CHAT_START_DATE = "CHAT_START_DATE";
	public static final String WIND_CWS_SUBJECT = "WIND_CWS_SUBJECT";
	public static final String WIND_CWS_URL = "WIND_CWS_URL";
	public static final String WIND_FAQ_URL = "WIND_FAQ_URL";
	public static final String MEDIA_BUCKET = "MEDIA_BUCKET";
	public static final String FIRST_SEND_CONTACTS_COMPLETED = "FIRST_SEND_CONTACTS_COMPLETED";
	public static final String PREPARE_SEND_CONTACTS_COMPLETED = "PREPARE_SEND_CONTACTS_COMPLETED";
	public static final String PENDING_LOGOUT = "PENDING_LOGOUT";
	public static final String PENDING_SEND_CONTACTS = "PENDING_SEND_CONTACTS";
	public static final String SMS_TAGLINE_TIMEOUT = "sms_tagline_timeout";
	/**
	 * The key is FIRST_SET_USER, shorter than the constant name.
	 */
	public static final String FIRST_SET_USER_PREFERENCE = "FIRST_SET_USER";
	public static final String MUTE_ALL = "MUTE_ALL";
	/**
	 * Both keys are short strings unrelated to their constant names; altering them leaves saved
	 * entries unreachable.
	 */
	public static final String TS = "T2";
	public static final String SECRET = "T1";
	public static final String LOCATION_ENABLED = "LOCATION_ENABLED";

	/**
	 * The file name is the package name plus ".pref", so a package "a.b" reads "a.b.pref".
	 * MODE_PRIVATE keeps the file to this app. The context is used only on the first call, and a
	 * null context there throws NullPointerException.
	 */
	public static SharedPreferences getPreferences(Context context) {
		if(preferences == null){
			preferences = context.getSharedPreferences(context.getPackageName() + ".pref", Context.MODE_PRIVATE);
		}		
		return preferences;
	}
}
