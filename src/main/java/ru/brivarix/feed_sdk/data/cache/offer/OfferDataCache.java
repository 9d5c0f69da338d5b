/*
 * Answers false to both OfferCache checks, so nothing is reported as cached or expired.
 */
package ru.brivarix.feed_sdk.data.cache.offer;

public class OfferDataCache implements OfferCache {

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

}
