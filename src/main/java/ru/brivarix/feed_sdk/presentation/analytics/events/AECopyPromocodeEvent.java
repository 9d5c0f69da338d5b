/*
 * Offer event named OFFER_SAVE_PROMO_CODE; the parent constructor fills the channel, offer and
 * source parameters.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;

public class AECopyPromocodeEvent extends AEOfferCustomEvent {

    public AECopyPromocodeEvent(AEOfferItem offerItem, OfferSDK.OfferSource source) {
        super(offerItem, source);
    }

    @Override
    public String getEventName() {
        return "OFFER_SAVE_PROMO_CODE";
    }
}
