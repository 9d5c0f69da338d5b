/*
 * OFFER_EXIT event that adds offer_duration on top of the offer parameters. The duration is
 * written after the parent constructor has filled channel, offer and source.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.OfferViewDurationEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;

public class AEOfferExitEvent extends AEOfferCustomEvent implements OfferViewDurationEventBuilder<AEOfferCustomEvent> {

    public AEOfferExitEvent(AEOfferItem offerItem, OfferSDK.OfferSource source, long offerDuration) {
        super(offerItem, source);
        withOfferViewDuration(offerDuration);
    }

    @Override
    public String getEventName() {
        return "OFFER_EXIT";
    }

    @Override
    public AEOfferCustomEvent withOfferViewDuration(long offerViewDuration) {
        // Stored as decimal text with no unit conversion, so 1500 becomes "1500".
        getParamsBundle().putString("offer_duration", String.valueOf(offerViewDuration));
        return this;
    }
}
