/*
 * Defines a tag taken from this class's simple name, and a key string that starts with that tag.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels;

public class ChannelsListFragmentParams {

    public static final String TAG = ChannelsListFragmentParams.class.getSimpleName();

    public static final String KEY_CHANNEL_ITEM = TAG + "channel_item";
}
