/*
 * OFFER_ADD event in category OFFER, built from a channel item rather than an offer, so its bundle
 * holds only channel_id, channel_name and source. The constructor runs both builder methods. Each
 * one writes strings into the bundle from AEBaseEvent and returns this for chaining. Calling a
 * builder again overwrites the same keys.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import android.support.annotation.NonNull;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.analytics.AEBaseEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.ChannelScreenEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.OfferSourceEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEChannelItem;
import ru.brivarix.feed_sdk.utils.TextUtils;

public class AEOfferAddChannelSubscribeEvent extends AEBaseEvent implements ChannelScreenEventBuilder<AEOfferAddChannelSubscribeEvent>,
        OfferSourceEventBuilder<AEOfferAddChannelSubscribeEvent> {

    /**
     * These calls run before any subclass constructor body, so an override of them must not rely
     * on subclass fields.
     */
    public AEOfferAddChannelSubscribeEvent(AEChannelItem channelItem, @NonNull OfferSDK.OfferSource source) {
        withChannelItem(channelItem);
        withSource(source);
    }

    @Override
    public String getEventName() {
        return "OFFER_ADD";
    }

    @Override
    public String getEventCategory() {
        return "OFFER";
    }

    @Override
    public AEOfferAddChannelSubscribeEvent withChannelItem(AEChannelItem channelItem) {
        // The id is stored as text, so id 42 becomes "42"; a null channelItem throws here.
        getParamsBundle().putString("channel_id", String.valueOf(channelItem.getId()));
        getParamsBundle().putString("channel_name", TextUtils.getNonNullString(channelItem.getTitle()));
        return this;
    }

    @Override
    public AEOfferAddChannelSubscribeEvent withSource(@NonNull OfferSDK.OfferSource source) {
        // The text from the source's toString is what gets stored.
        getParamsBundle().putString("source", TextUtils.getNonNullString(source.toString()));
        return this;
    }
}
