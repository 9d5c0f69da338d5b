/*
 * Screen event named CHANNELS in category SCREENS, which adds no parameters of its own.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.presentation.analytics.AEBaseEvent;

public class AEChannelsScreenEvent extends AEBaseEvent{

    @Override
    public String getEventName() {
        return "CHANNELS";
    }

    @Override
    public String getEventCategory() {
        return "SCREENS";
    }
}
