/*
 * Holds only string constants, package-private so they are visible solely inside this package.
 * They cover request field names, header names, fixed values, the channel subscribed to and URL
 * path segments. CometClient reads three of them: the user header name, the channel and the
 * transcript-position key.
 */
package com.solrevik.button.stories.assistance.client;

final class GenesysVocabulary {

    // Keys and values that are shared between different calls
    static final String COMET = "comet";
    /**
     * Header name CometClient adds to each long-polling request when a user value is given.
     */
    static final String GMS_USER = "gms_user";
    static final String VIRTUAL_AGENT_NAME = "Assistente Wind";
    static final String MESSAGE = "message";
    static final String CUSTOMER = "CUSTOMER";
    static final String SUBJECT = "subject";
    static final String PROBLEM = "problem";
    static final String FIRSTNAME_TITLE= "Firstname";
    static final String LASTNAME_TITLE= "Lastname";
    static final String LANGUAGE = "_language";
    static final String THEME_FLAVOR = "_theme_flavor";
    static final String CUSTOMER_SEGMENT = "customer_segment";
    static final String GOLD = "Gold";
    static final String VANILLA = "Vanilla";
    static final String USER_DISPLAY_NAME = "userDisplayName";
    static final String FULLY_DEFINED = "FULLY-DEFINED";
    static final String PROVIDE_CODE = "_provide_code";
    static final String SUBJECT_TITLE = "Subject";
    static final String TELEPHONE = "Telephone";
    static final String EMAIL_TITLE = "Email";
    static final String USER_EMAIL = "userEmail";
    static final String BUTCHAT = "BUTCHAT";
    static final String USER_CODE = "User_code";
    static final String USER_PHONE_NUMBER = "userPhoneNumber";
    static final String CUSTOMER_NUMBER = "_customer_number";
    static final String DEVICE_OS = "_device_os";
    static final String DEVICE_NOTIFICATION_ID = "_device_notification_id";
    static final String GCM = "gcm";
    static final String USER_PASSWORD = "_user_password";
    static final String VERBOSE = "_verbose";
    static final String C = "C";
    static final String CALL_ORIGINATION = "_call_origination";

    static final String SESSION_ID = "session_id";
    static final String PUSH_NOTIFICATION_LANGUAGE = "push_notification_language";
    static final String PUSH_NOTIFICATION_DEVICE_ID = "push_notification_deviceid";
    static final String PUSH_NOTIFICATION_TYPE = "push_notification_type";
    static final String PUSH_NOTIFICATION_DEBUG = "push_notification_debug";
    static final String NOTIFY_BY = "notify_by";

    /**
     * The channel CometClient subscribes to after a successful handshake and unsubscribes from in
     * disconnect.
     */
    static final String GENESYS_CHANNEL = "/_genesys";
    static final String APPLICATION_JSON = "application/json";
    static final String ACCEPT = "Accept";
    /**
     * Key in the ext map of connect and disconnect messages; its value is the position written as
     * a decimal string.
     */
    static final String TRANSCRIPT_POSITION = "transcriptPosition";
    static final String PROBLEM_INFO_LEVEL = "problem_info_level";
    static final String DATE = "date";

    static final String PATH_REFRESH = "refresh";
    static final String PATH_STOP_TYPING = "stopTyping";
    static final String PATH_START_TYPING = "startTyping";
}
