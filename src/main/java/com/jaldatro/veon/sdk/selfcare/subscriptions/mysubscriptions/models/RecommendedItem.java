/*
 * Immutable list item wrapping one Offer as a recommended entry; the constructor rejects null
 * through Preconditions.checkNotNull and stores what that check returns, which getOffer hands
 * back.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;

import org.jetbrains.annotations.NotNull;

public final class RecommendedItem {

    private final Offer mOffer;

    public RecommendedItem(@NotNull final Offer offer) {

        mOffer = Preconditions.checkNotNull(offer, "offer");
    }

    @NotNull
    public Offer getOffer() {
        return mOffer;
    }
}
