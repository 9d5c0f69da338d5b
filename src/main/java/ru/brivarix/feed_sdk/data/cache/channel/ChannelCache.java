/*
 * Declares two channel cache checks: whether data is stored and whether it is stale.
 */
package ru.brivarix.feed_sdk.data.cache.channel;

public interface ChannelCache {

    boolean isCached();

    boolean isExpired();

}
