/*
 * Screen event named OFFER in category SCREENS, which adds no parameters of its own.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.presentation.analytics.AEBaseEvent;

public class AEOfferScreenEvent extends AEBaseEvent {

    @Override
    public String getEventName() {
        return "OFFER";
    }

    @Override
    public String getEventCategory() {
        return "SCREENS";
    }
}
