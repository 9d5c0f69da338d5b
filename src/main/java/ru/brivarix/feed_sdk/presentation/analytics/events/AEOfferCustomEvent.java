/*
 * Shared base for offer-level events in category OFFER. The constructor fills channel_id,
 * channel_name, offer_id, offer_title, offer_type and source from an offer item, its channel and a
 * source. Subclasses supply the event name and any extra keys. Each with-method writes strings
 * into the one bundle from AEBaseEvent and returns this, so calls can chain and a later call
 * replaces the same keys.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import android.support.annotation.NonNull;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.analytics.AEBaseEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.ChannelScreenEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.OfferScreenEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.OfferSourceEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEChannelItem;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;
import ru.brivarix.feed_sdk.utils.TextUtils;

public abstract class AEOfferCustomEvent extends AEBaseEvent implements ChannelScreenEventBuilder<AEOfferCustomEvent>,
        OfferScreenEventBuilder<AEOfferCustomEvent>,
        OfferSourceEventBuilder<AEOfferCustomEvent> {

    /**
     * These overridable calls run before any subclass constructor body, so overrides must not
     * depend on subclass fields.
     */
    protected AEOfferCustomEvent(AEOfferItem offerItem, @NonNull OfferSDK.OfferSource source) {
        // The channel is read from the offer item itself, so a null offerItem or a null channel
        // throws before anything else is stored.
        withChannelItem(offerItem.getChannel());
        withOfferItem(offerItem);
        withSource(source);
    }

    @Override
    public String getEventCategory() {
        return "OFFER";
    }

    @Override
    public AEOfferCustomEvent withChannelItem(AEChannelItem channelItem) {
        // The id is stored as text, so id 7 becomes "7".
        getParamsBundle().putString("channel_id", String.valueOf(channelItem.getId()));
        getParamsBundle().putString("channel_name", TextUtils.getNonNullString(channelItem.getTitle()));
        return this;
    }

    @Override
    public AEOfferCustomEvent withOfferItem(AEOfferItem offerItem) {
        // As with the channel, the offer id becomes its decimal text, so 42 is stored as "42".
        getParamsBundle().putString("offer_id", String.valueOf(offerItem.getId()));
        getParamsBundle().putString("offer_title", TextUtils.getNonNullString(offerItem.getName()));
        getParamsBundle().putString("offer_type", TextUtils.getNonNullString(offerItem.getType()));
        return this;
    }

    @Override
    public AEOfferCustomEvent withSource(@NonNull OfferSDK.OfferSource source) {
        // The string from the source's toString is stored under source.
        getParamsBundle().putString("source", TextUtils.getNonNullString(source.toString()));
        return this;
    }
}
