/*
 * Shared constants for the offer-item screen: extra keys, an animation delay and three distinct
 * request codes.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

public class OfferItemParams {

    public static final String TAG = OfferItemParams.class.getSimpleName();
    public static final String KEY_PLAY_PROGRESS = "play_progress";
    public static final String KEY_IS_FEEDBACK_REVIEWED = "is_feedback_reviewed";

    /**
     * Prefixed with TAG and no separator, so this key is "OfferItemParamsoffer_item_key"; the two
     * keys above have no prefix.
     */
    public static final String KEY_OFFER_ITEM = TAG + "offer_item_key";
    public static final String KEY_OFFER_ITEM_ID = TAG + "offer_item_id";
    public static final String KEY_VIDEO_URL = TAG + "video_url";
    public static final int ANIMATION_DELAY = 200;
    public static final int RC_SEND_FEEDBACK = 542;
    public static final int RC_VIDEO_FULL_SCREEN = 321;
    public static final int RC_PERMISSION_WRITE_EXTERNAL_STORAGE = 789;
}
