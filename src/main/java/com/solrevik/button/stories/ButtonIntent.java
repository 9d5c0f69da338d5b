/*
 * Holds the shared string keys under which extras are put into and read from intents, plus two
 * action strings and three media-type int values. The class adds nothing beyond these constants,
 * and its implicit no-argument constructor just calls Intent(). Sender and receiver meet only on
 * the string value, so changing a value breaks any code that still uses the old text, whereas
 * renaming a constant does not.
 */
package com.solrevik.button.stories;

import android.annotation.SuppressLint;
import android.content.Intent;

/**
 * Intent is Parcelable, and this annotation silences the lint check that asks subclasses to
 * declare their own CREATOR field, which this class does not.
 */
@SuppressLint("ParcelCreator")
public class ButtonIntent extends Intent {

    /**
     * Every key value in this class is distinct; a new key must stay so, because putExtra with an
     * existing key replaces the earlier value in the bundle.
     */
    public static final String EXTRA_ICON_RES_ID = "ICON_RES_ID";
    public static final String EXTRA_POSITIVE_BUTTON = "POSITIVE_BUTTON";
    public static final String EXTRA_NEGATIVE_BUTTON = "NEGATIVE_BUTTON";
    public static final String EXTRA_CALL_TYPE = "EXTRA_CALL_TYPE";
    public static final String EXTRA_DURATION = "EXTRA_DURATION";
    public static final String EXTRA_CALL_ACTION = "EXTRA_CALL_ACTION";
    public static final String EXTRA_STATE = "EXTRA_STATE";
    public static final String EXTRA_CAUSE = "EXTRA_CAUSE";
    public static final String EXTRA_ACCEPT_CALL = "EXTRA_ACCEPT_CALL";
    public static final String EXTRA_BUTTON_USER = "EXTRA_BUTTON_USER";
    public static final String EXTRA_CHECK_KEEP_LOGGED = "CHECK_KEEP_LOGGED";
    public static final String EXTRA_START_CALL = "EXTRA_START_CALL";
    public static final String EXTRA_COMBINED_USER_ID = "EXTRA_COMBINED_USER_ID";
    /**
     * Unlike the keys around them these are int values, not names; ALL is 3, the bitwise OR of
     * IMAGE (1) and VIDEO (2).
     */
    public static final int EXTRA_MEDIA_TYPE_IMAGE = 1;
    public static final int EXTRA_MEDIA_TYPE_VIDEO = 2;
    public static final int EXTRA_MEDIA_TYPE_ALL = 3;
    public static final String EXTRA_GET_MEDIA_TYPE = "EXTRA_GET_MEDIA_TYPE";
    public static final String EXTRA_IS_MULTISELECT = "EXTRA_IS_MULTISELECT";
    public static final String EXTRA_USE_FB_AVATAR = "EXTRA_USE_FB_AVATAR";
    public static final String EXTRA_IS_INCOMING_OFFER = "IS_INCOMING_OFFER";
    public static final String EXTRA_USE_PUBLIC_FAQ_LINK = "EXTRA_USE_PUBLIC_FAQ_LINK";
    /**
     * The value here is "page", and for EXTRA_OFFER_ID it is "offerid", not the constant's name,
     * so any lookup by literal text must use these exact strings.
     */
    public static final String EXTRA_OFFER_PAGE = "page";
    public static final String EXTRA_DONE_BUTTON_TITLE = "EXTRA_DONE_BUTTON_TITLE";
    public static final String EXTRA_DONE_BUTTON_TITLE_MANY = "EXTRA_DONE_BUTTON_TITLE_MANY";
    public static final String EXTRA_FINISH_ACTIVITY = "EXTRA_FINISH_ACTIVITY";
    public static final String EXTRA_BUCKET_ID = "EXTRA_BUCKET_ID";
    public static final String EXTRA_AVATAR_ID = "EXTRA_AVATAR_ID";
    public static final String EXTRA_CONTACT_ID = "CONTACT_ID";
    public static final String EXTRA_AVATAR_BUCKET = "EXTRA_AVATAR_BUCKET";
    public static final String EXTRA_OFFER_ID = "offerid";
    /**
     * Named as an action rather than an extra key; an intent action is matched as the exact
     * string, and this one has no package prefix.
     */
    public static final String ACTION_SEND_OFFER = "SEND_OFFER";
    public static final String EXTRA_RESULT_IN_ACTIVITY = "EXTRA_RESULT_IN_ACTIVITY";
    public static final String EXTRA_VEON_OUT_NUMBER = "VEON_OUT_NUMBER";
    public static final String EXTRA_VEON_OUT_DIALOG_TYPE = "VEON_OUT_DIALOG_TYPE";
    public static final String EXTRA_ALLOW_SMS_OUT = "ALLOW_SMS_OUT";
    public static final String EXTRA_START_ACTIVITY = "EXTRA_START_ACTIVITY";
    public static final String EXTRA_NAVIGATE_TO_TAB = "navigateToTab";
    public static final String EXTRA_MEDIA_CONTAINER_ID = "EXTRA_MEDIA_CONTAINER_ID";
    public static final String EXTRA_CALL_NAME = "CALL_NAME";
    public static final String ACTION_SEND_BUTTON_CONTACT = "SEND_BUTTON_CONTACT";
    public static final String EXTRA_SHOW_CREATED_NOTIFICATION = "EXTRA_SHOW_CREATED_NOTIFICATION";
    public static final String EXTRA_MSISDN = "EXTRA_MSISDN";
    public static final String EXTRA_SIZE = "EXTRA_SIZE";
    public static final String EXTRA_TOTAL = "TOTAL";
    public static final String EXTRA_REMAINING = "REMAINING";
    public static final String EXTRA_FROM_GALLERY = "EXTRA_FROM_GALLERY";
    public static final String EXTRA_OUTPUT_CAPTION = "EXTRA_OUTPUT_CAPTION";
    public static final String EXTRA_PREF_KEY = "EXTRA_PREF_KEY";
    public static final String EXTRA_MEDIA_URIS = "EXTRA_MEDIA_URIS";
    public static final String EXTRA_SELECTED = "EXTRA_SELECTED";
    public static final String EXTRA_USERS_LIST = "EXTRA_USERS_LIST";
    public static final String EXTRA_SHARE_INFO_TYPE = "EXTRA_SHARE_INFO_TYPE";
    public static final String EXTRA_SHARE_INFO_ACTION = "EXTRA_SHARE_INFO_ACTION";
    public static final String EXTRA_SHARE_INFO = "EXTRA_SHARE_INFO";
    public static final String EXTRA_SHARE_USERS = "EXTRA_SHARE_USERS";
    public static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    public static final String EXTRA_OPEN_MESSAGE_ID = "EXTRA_OPEN_MESSAGE_ID";
    public static final String EXTRA_OPEN_SEARCH = "EXTRA_OPEN_SEARCH";
    public static final String EXTRA_SEARCH_TEXT = "EXTRA_SEARCH_TEXT";
    public static final String EXTRA_OFFER_CHANNEL_ID = "OFFER_CHANNEL_ID";
    public static final String EXTRA_MIN_USER_COUNT = "EXTRA_MIN_USER_COUNT";
    public static final String EXTRA_FOCUSED_SETTING_TYPE = "EXTRA_FOCUSED_SETTING_TYPE";
    /**
     * Several keys, such as this one, drop the EXTRA_ prefix that the constant name carries, so
     * the constant, not its name, is the key to use.
     */
    public static final String EXTRA_OFFER_SUBTYPE = "OFFER_SUBTYPE";
}
