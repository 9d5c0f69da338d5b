/*
 * Screen event named FAVORITES in category SCREENS, which adds no parameters of its own.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.presentation.analytics.AEBaseEvent;

public class AEFavoritesScreenEvent extends AEBaseEvent {

    @Override
    public String getEventName() {
        return "FAVORITES";
    }

    @Override
    public String getEventCategory() {
        return "SCREENS";
    }
}
