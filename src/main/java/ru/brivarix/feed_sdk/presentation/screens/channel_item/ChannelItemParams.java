/*
 * Holds a request code and extra keys for the channel screen. Each key is prefixed with the
 * class's simple name, e.g. "ChannelItemParams" + "is_subscribed".
 */
package ru.brivarix.feed_sdk.presentation.screens.channel_item;

public class ChannelItemParams {

	public static final String TAG = ChannelItemParams.class.getSimpleName();

	public static final int RC_SUBSCRIPTION_CHANGED = 123;

	public static final String KEY_SUBSCRIPTION_CHANGED = TAG + "subscription_changed";
	public static final String KEY_SUBSCRIBERS_COUNT = TAG + "subscribers_count";
	public static final String KEY_IS_SUBSCRIBED = TAG + "is_subscribed";
}
