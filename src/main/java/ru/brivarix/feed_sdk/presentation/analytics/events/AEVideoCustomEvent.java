/*
 * Base for video events: keeps every offer parameter but reports category VIDEO, and adds
 * movie_name.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.VideoEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;
import ru.brivarix.feed_sdk.utils.TextUtils;

public abstract class AEVideoCustomEvent extends AEOfferCustomEvent implements VideoEventBuilder {

    public AEVideoCustomEvent(AEOfferItem offerItem, OfferSDK.OfferSource source) {
        super(offerItem, source);
        // Runs after the parent has filled the offer keys, so movie_name is taken from the same
        // getName value as offer_title.
        withMovieName(offerItem.getName());
    }

    @Override
    public String getEventCategory() {
        return "VIDEO";
    }

    /**
     * Returns this typed as Object, so a chained call needs a cast.
     */
    @Override
    public Object withMovieName(String movieName) {
        getParamsBundle().putString("movie_name", TextUtils.getNonNullString(movieName));
        return this;
    }
}
