/*
 * Builder step that sets the offer source, which must not be null, and returns T for chaining.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events.builders;

import android.support.annotation.NonNull;

import ru.brivarix.feed_sdk.OfferSDK;

public interface OfferSourceEventBuilder<T> {
    T withSource(@NonNull OfferSDK.OfferSource source);
}
