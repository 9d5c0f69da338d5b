/*
 * JSON wrapper for a flat list of offers under the "offers" key; the list is required, and
 * getOffers returns it as stored.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OffersResponse {

    private static final String JSON_OFFERS = "offers";

    @JsonProperty(JSON_OFFERS)
    private final List<Offer> mOffers;

    @JsonCreator
    public OffersResponse(@JsonProperty(JSON_OFFERS) @NotNull List<Offer> offers) {
        // Unlike the category models, no empty-list fallback is used: the list goes through
        // checkNotNull labelled with its key.
        mOffers = Preconditions.checkNotNull(offers, JSON_OFFERS);
    }

    @NotNull
    public List<Offer> getOffers() {
        return mOffers;
    }
}
