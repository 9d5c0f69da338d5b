/*
 * Top-level JSON wrapper whose "subcategories" array is read into OfferCategory objects.
 * getCategories returns an empty list when the key is missing or null, so callers can iterate
 * without a null check.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OfferCategoriesResponse {

    private static final String JSON_CATEGORIES = "subcategories";

    @Nullable
    @JsonProperty(JSON_CATEGORIES)
    private final List<OfferCategory> mCategories;

    @JsonCreator
    public OfferCategoriesResponse(@JsonProperty(JSON_CATEGORIES) @Nullable List<OfferCategory> categories) {
        mCategories = categories;
    }

    @NotNull
    public List<OfferCategory> getCategories() {
        // The fallback list is immutable, so callers that change the result can do so only when a
        // list was received.
        return mCategories != null ? mCategories : Collections.<OfferCategory>emptyList();
    }
}
