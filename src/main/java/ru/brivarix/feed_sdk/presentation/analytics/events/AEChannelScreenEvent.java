/*
 * Screen event named CHANNEL in category SCREENS, which adds no parameters of its own.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.presentation.analytics.AEBaseEvent;

public class AEChannelScreenEvent extends AEBaseEvent {

    @Override
    public String getEventName() {
        return "CHANNEL";
    }

    @Override
    public String getEventCategory() {
        return "SCREENS";
    }
}
