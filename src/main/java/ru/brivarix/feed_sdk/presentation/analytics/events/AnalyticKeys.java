/*
 * Collects the string constants used to build analytics events: parameter keys prefixed KEY_,
 * event names prefixed EVENT_, and category values prefixed EVENT_CATEGORY_. Every member is
 * public static final, so callers read the values directly and the class holds no state.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

public class AnalyticKeys {
    /**
     * These are parameter keys. Each string is the literal key written by any code that uses the
     * constant, so editing a value renames that key everywhere it is used.
     */
    public static final String KEY_CTN = "CTN";

    public static final String KEY_ACCOUNT = "account";

    public static final String KEY_EVENT = "event";

    public static final String KEY_EVENT_CATEGORY = "eventCategory";

    public static final String KEY_EVENT_ACTION = "eventAction";

    public static final String KEY_OFFER_ID = "offer_id";

    public static final String KEY_OFFER_TITLE = "offer_title";

    public static final String KEY_OFFER_TYPE = "offer_type";

    public static final String KEY_OFFER_SOURCE = "source";

    public static final String KEY_OFFER_CHANNEL_ID = "channel_id";

    public static final String KEY_OFFER_CHANNEL_NAME = "channel_name";

    public static final String KEY_OFFER_VIEW_DURATION = "offer_duration";

    /**
     * The key string reads persent_view, which differs from the constant's name, so code comparing
     * against the literal has to use this exact spelling.
     */
    public static final String KEY_VIDEO_PERCENTAGE = "persent_view";

    public static final String KEY_MOVIE_NAME = "movie_name";

    /**
     * These are event names. EVENT_OFFER holds the same string, OFFER, as EVENT_CATEGORY_OFFER, so
     * the two cannot be told apart by value alone.
     */
    public static final String EVENT_OFFER = "OFFER";

    public static final String EVENT_CHANNELS = "CHANNELS";

    public static final String EVENT_FAVORITES = "FAVORITES";

    public static final String EVENT_CHANNEL = "CHANNEL";

    public static final String EVENT_OFFER_VIEW = "OFFER_VIEW";

    public static final String EVENT_OFFER_PREVIEW = "OFFER_PREVIEW";

    public static final String EVENT_OFFER_EXIT = "OFFER_EXIT";

    public static final String EVENT_COPY_PROMOCODE = "OFFER_SAVE_PROMO_CODE";

    public static final String EVENT_OFFER_URL_CLICK = "OFFER_URL_CLICK";

    public static final String EVENT_OFFER_SAVE = "OFFER_SAVE";

    public static final String EVENT_OFFER_ACTIVATE = "OFFER_ACTIVATE";

    public static final String EVENT_VIDEO_VIEW = "VIDEO_VIEW";

    public static final String EVENT_VIDEO_PLAY = "VIDEO_PLAY";

    public static final String EVENT_VIDEO_PAUSE = "VIDEO_PAUSE";

    public static final String EVENT_VIDEO_MINIMIZE = "VIDEO_MINIMIZE";

    public static final String EVENT_VIDEO_FULLSCREEN = "VIDEO_FULLSCREEN";

    public static final String EVENT_CATEGORY_OFFER = "OFFER";

    public static final String EVENT_CATEGORY_VIDEO = "VIDEO";

    public static final String EVENT_CATEGORY_SCREENS = "SCREENS";

    public static final String EVENT_OFFER_REMOVE = "OFFER_REMOVE";

    public static final String EVENT_OFFER_ADD = "OFFER_ADD";
}
