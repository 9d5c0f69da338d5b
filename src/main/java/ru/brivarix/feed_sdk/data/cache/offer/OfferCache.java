/*
 * Declares two offer cache checks: whether data is stored and whether it is stale.
 */
package ru.brivarix.feed_sdk.data.cache.offer;

public interface OfferCache {

    boolean isCached();

    boolean isExpired();

}
