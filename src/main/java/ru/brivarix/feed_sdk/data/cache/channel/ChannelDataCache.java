/*
 * Answers false to both ChannelCache checks, so nothing is reported as cached or expired.
 */
package ru.brivarix.feed_sdk.data.cache.channel;

public class ChannelDataCache implements ChannelCache {

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

}
