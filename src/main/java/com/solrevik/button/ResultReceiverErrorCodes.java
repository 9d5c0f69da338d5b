/*
 * Defines the integer result codes that background requests report back through a ResultReceiver,
 * mostly as a success and error pair for each action. A caller passes a receiver with its intent
 * and switches on the code it gets back, as the logout flow does. The codes are plain int
 * constants, so the compiler checks neither which group a code belongs to nor whether two values
 * differ.
 */
package com.solrevik.button;

public class ResultReceiverErrorCodes {

	// USER_SET_ACTION
	public static final int USER_SET_FINISHED_CORRECT = 1;
	public static final int USER_SET_FINISHED_ERROR = 2;

	// COVER_CONVERT_FINISHED_ACTION
	public static final int COVER_CONVERT_FINISHED_CORRECT = 16;
	public static final int COVER_CONVERT_FINISHED_ERROR = 17;

	// AVATAR_CONVERT_FINISHED_ACTION
	public static final int AVATAR_CONVERT_FINISHED_CORRECT = 18;
	public static final int AVATAR_CONVERT_FINISHED_ERROR = 19;

	// USER_GET_FINISHED_ACTION
	public static final int USER_GET_FINISHED_CORRECT = 20;
	public static final int USER_GET_FINISHED_ERROR = 21;

	// USER_INVITE_REQUEST_ACTION
	public static final int USER_INVITE_REQUEST_OK = 22;
	public static final int USER_INVITE_REQUEST_ERROR = 23;

	// USER_INVITE_ACCEPT_ACTION
	public static final int USER_INVITE_ACCEPT_OK = 24;
	public static final int USER_INVITE_ACCEPT_ERROR = 25;

	// UPDATE_CHAT_ACTION
	public static final int UPDATE_CHAT_CORRECT = 26;
	public static final int UPDATE_CHAT_ERROR = 27;

	// ADD_USERS_ACTION
	public static final int ADD_USERS_CORRECT = 28;
	public static final int ADD_USERS_ERROR = 29;

	// MEDIA_CONVERT_FINISHED_ACTION
	public static final int MEDIA_CONVERT_FINISHED_CORRECT = 30;
	public static final int MEDIA_CONVERT_FINISHED_ERROR = 31;

	// MUTE_CHANGE_ACTION
	public static final int MUTE_CHAT_ERROR = 32;
	/**
	 * In this pair the error code takes the lower value (32) and the success code the higher (33),
	 * the reverse of most pairs here.
	 */
	public static final int MUTE_CHAT_CORRECT = 33;

	// USER_FRIEND_ACTION
	public static final int USER_FRIEND_FINISHED_CORRECT = 34;
	public static final int USER_FRIEND_FINISHED_ERROR = 35;

	// USER_UNFRIEND_ACTION
	public static final int USER_UNFRIEND_FINISHED_CORRECT = 36;
	public static final int USER_UNFRIEND_FINISHED_ERROR = 37;

	// LEAVE_CHAT_ACTION
	public static final int LEAVE_CHAT_FINISHED_CORRECT = 38;
	public static final int LEAVE_CHAT_FINISHED_ERROR = 39;

	// REQUEST_SEARCH_BY_EMAIL_ACTION
	public static final int REQEST_SEARCH_BY_EMAIL_CORRECT = 40;
	public static final int REQEST_SEARCH_BY_EMAIL_ERROR = 41;

	// REQUEST_SEARCH_BY_NAME_ACTION
	public static final int REQEST_SEARCH_BY_NAME_ERROR = 42;
	/**
	 * As with the mute pair, the error code (42) comes before the success code (43).
	 */
	public static final int REQEST_SEARCH_BY_NAME_CORRECT = 43;

	// UPDATE_STATUS_R_ACTION
	public static final int UPDATE_STATUS_R_FINISHED_CORRECT = 44;
	public static final int UPDATE_STATUS_R_FINISHED_ERROR = 45;

	// UPDATE_STATUS_D_ACTION
	public static final int UPDATE_STATUS_D_FINISHED_CORRECT = 46;
	public static final int UPDATE_STATUS_D_FINISHED_ERROR = 47;

	// ONB_CHECK_CONNECTION_STATE_ACTION
	public static final int ONB_CONNECTION_STATE_ERROR = 48;

	/**
	 * There is no success counterpart; 48 and 49 are both failure values for the onboarding
	 * connection check.
	 */
	public static final int ONB_CONNECTION_ERROR = 49;

	// SIGN_UP_ACTION
	public static final int SIGN_UP_CORRECT = 50;

	// SIGN_IN_ACTION
	public static final int SIGN_IN_CORRECT = 51;

	// WRONG_ACTION
	public static final int WRONG_ACTION = 52;

	/**
	 * The kick-user pair has no action comment and takes 53 and 54, the next values after
	 * WRONG_ACTION.
	 */
	public static final int KICK_USER_FINISHED_CORRECT = 53;
	public static final int KICK_USER_FINISHED_ERROR = 54;

	public static final int RESET_PASSWORD_SEND_OK = 55;
	public static final int RESET_PASSWORD_SEND_ERROR = 56;

	//REQUEST_PIN_ACTION
	public static final int REQUEST_PIN_ERROR = 59;

	// SIGN_S3_URL
	public static final int SIGN_S3_URL_CORRECT = 72;
	public static final int SIGN_S3_URL_ERROR = 73;

	// ONB_CHECK_MSISDN_ACTION
	public static final int ONB_CHECK_MSISDN_OK = 74;
	public static final int ONB_CHECK_MSISDN_ERROR = 75;

	// ONB_AUTO_CHECK_MSISDN_ACTION
	public static final int ONB_AUTO_CHECK_MSISDN_OK = 76;
	/**
	 * This is a third outcome, separate from OK and ERROR, so a receiver for this action needs a
	 * case for each of the three.
	 */
	public static final int ONB_AUTO_CHECK_MSISDN_FALSE = 77;
	public static final int ONB_AUTO_CHECK_MSISDN_ERROR = 78;

	// ONB_CHECK_PIN_ACTION
	public static final int ONB_CHECK_PIN_OK = 79;
	/**
	 * The PIN check likewise has three outcomes: OK, WRONG and ERROR.
	 */
	public static final int ONB_CHECK_PIN_WRONG = 80;
	public static final int ONB_CHECK_PIN_ERROR = 81;

	// ONB_AUTO_CHECK_INIT_MSISDN_DONE
	public static final int ONB_AUTO_CHECK_INIT_MSISDN_DONE = 82;
	public static final int ONB_AUTO_CHECK_INIT_MSISDN_ERROR = 83;

	// ONB_CHECK_EMAIL_ACTION
	public static final int ONB_CHECK_EMAIL_OK = 84;
	public static final int ONB_CHECK_EMAIL_FALSE = 85;
	public static final int ONB_CHECK_EMAIL_ERROR = 86;

	// ONB_CHECK_EMAIL_PIN
	public static final int ONB_CHECK_EMAIL_PIN_OK = 87;
	public static final int ONB_CHECK_EMAIL_PIN_FALSE = 88;
	public static final int ONB_CHECK_EMAIL_PIN_ERROR = 89;

	// ONB_CREATE_NEW_USER_ACTION
	public static final int ONB_CREATE_NEW_USER_OK = 90;
	public static final int ONB_CREATE_NEW_USER_ERROR = 91;

	/**
	 * These MSISDN and PIN checks have no action comment and use 92 to 96, apart from the ONB_
	 * versions above.
	 */
	public static final int CHECK_MSISDN_OK = 92;
	public static final int CHECK_MSISDN_ERROR = 93;

	public static final int CHECK_PIN_OK = 94;
	public static final int CHECK_PIN_WRONG = 95;
	public static final int CHECK_PIN_ERROR = 96;

	// USER_INVITE_CANCEL_ACTION
	public static final int USER_INVITE_CANCEL_OK = 97;
	public static final int USER_INVITE_CANCEL_ERROR = 98;

	// GET_MSISDN
	public static final int GET_MSISDN_OK = 99;
	/**
	 * Shares the value 100 with ONB_SDK_OK. A switch cannot list both as case labels, so a
	 * receiver can only tell them apart by which action it requested.
	 */
	public static final int GET_MSISDN_ERROR = 100;

	// ONB_CREATE_CREATE_USING_SDK_ACTION
	public static final int ONB_SDK_OK = 100;
	/**
	 * Shares the value 101 with VERIFY_EMAIL_OK, with the same consequence for any switch that
	 * handles both.
	 */
	public static final int ONB_SDK_ERROR = 101;

	// VEON_OUT
	public static final int VEON_OUT_OK = 130;
	public static final int VEON_OUT_ERROR = 131;

	// GET_SMS_LIMIT
	public static final int GET_SMS_LIMIT_OK = 140;
	public static final int GET_SMS_LIMIT_ERROR = 141;

	// VERIFY_EMAIL
	public static final int VERIFY_EMAIL_OK = 101;
	/**
	 * The email verification values 101 to 105 follow 140 and 141 in source order, so the numbers
	 * do not rise down the file.
	 */
	public static final int VERIFY_EMAIL_ERROR = 102;

	// VERIFY_EMAIL_PIN
	public static final int VERIFY_EMAIL_PIN_OK = 103;
	public static final int VERIFY_EMAIL_PIN_WRONG = 104;
	public static final int VERIFY_EMAIL_PIN_ERROR = 105;

	// SEND AUDIO CHAT:
	public static final int ERROR_NO_DATA = 3;
	/**
	 * The send-audio codes use 3 to 12, between the USER_SET pair and 16. MEDIA_CREATED, at 9, is
	 * the only value among them that is not an error.
	 */
	public static final int ERROR_NO_CONVERSATION_ID = 4;
	public static final int ERROR_NO_FILENAME = 5;
	public static final int ERROR_NO_USER_ID = 6;
	public static final int ERROR_CACHE_UNAVAILABLE = 7;
	public static final int ERROR_NO_FILE = 8;
	public static final int MEDIA_CREATED = 9;
	public static final int ERROR_MAIN_USER_NOT_READY = 10;
	public static final int ERROR_CREATE_MEDIA_ERROR = 11;
	public static final int ERROR_CACHE_ERROR = 12;

	// commons
	public static final int CONNECTION_ERROR = 1000;


	// logout and account cancelling
	public static final int LOGOUT_OK = 110;
	/**
	 * LogoutController runs its local cleanup on 110 and posts a failed BELogoutFinished on 111 or
	 * 121.
	 */
	public static final int LOGOUT_ERROR = 111;

	public static final int CANCEL_ACCOUNT_OK = 120;
	public static final int CANCEL_ACCOUNT_ERROR = 121;
}
