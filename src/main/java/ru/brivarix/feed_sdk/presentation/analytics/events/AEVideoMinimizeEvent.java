/*
 * Video event named VIDEO_MINIMIZE; the parent constructors fill the offer parameters and
 * movie_name.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;

public class AEVideoMinimizeEvent extends AEVideoCustomEvent {

    public AEVideoMinimizeEvent(AEOfferItem offerItem, OfferSDK.OfferSource source) {
        super(offerItem, source);
    }

    @Override
    public String getEventName() {
        return "VIDEO_MINIMIZE";
    }

}
