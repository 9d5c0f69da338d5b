/*
 * One named node of a category tree read from JSON. Each category holds its own offers and,
 * recursively, child categories under the "subcategories" key, which OfferCategoriesResponse also
 * uses at the top level. Only the name is required, and both lists fall back to an immutable empty
 * list when absent.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OfferCategory {

    private static final String JSON_NAME = "name";
    private static final String JSON_OFFERS = "offers";
    private static final String JSON_OFFER_SUBCATEGORY = "subcategories";

    @NotNull
    @JsonProperty(JSON_NAME)
    private final String mName;

    @Nullable
    @JsonProperty(JSON_OFFERS)
    private final List<Offer> mOffers;

    /**
     * Categories nest to any depth, and a branch ends where this list is absent or empty, which
     * getSubcategories reports as an empty list either way.
     */
    @Nullable
    @JsonProperty(JSON_OFFER_SUBCATEGORY)
    private final List<OfferCategory> mSubcategories;

    @JsonCreator
    public OfferCategory(@NotNull @JsonProperty(JSON_NAME) String name,
                         @JsonProperty(JSON_OFFERS) @Nullable List<Offer> offers,
                         @JsonProperty(JSON_OFFER_SUBCATEGORY) @Nullable List<OfferCategory> subcategories) {
        // The name passes through checkNotNull, labelled with its JSON key; the lists are stored
        // as received.
        mName = Preconditions.checkNotNull(name, JSON_NAME);
        mOffers = offers;
        mSubcategories = subcategories;
    }

    @NotNull
    public String getName() {
        return mName;
    }

    @NotNull
    public List<Offer> getOffers() {
        // For a category without offers this is the shared immutable empty list, while a received
        // list is returned as is.
        return mOffers != null ? mOffers : Collections.<Offer>emptyList();
    }

    @NotNull
    public List<OfferCategory> getSubcategories() {
        return mSubcategories != null ? mSubcategories : Collections.<OfferCategory>emptyList();
    }
}
