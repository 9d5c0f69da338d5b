/*
 * Groups recommended offers into three lists of Offer, read from the JSON keys "plans", "services"
 * and "options". Any list may be missing, and its getter then returns an immutable empty list
 * instead of null. Callers can therefore loop over all three without checks.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model representing response from recommendation call.
 */
public class RecommendedOffers {

    /**
     * The key decides the group, not Offer.getType; nothing here checks that an offer under
     * "plans" has the type PRICE_PLAN.
     */
    private static final String JSON_PLANS = "plans";
    private static final String JSON_SERVICES = "services";
    private static final String JSON_OPTIONS = "options";

    @JsonProperty(JSON_PLANS)
    @Nullable
    private final List<Offer> mRecommendedPlans;

    @JsonProperty(JSON_SERVICES)
    @Nullable
    private final List<Offer> mRecommendedServices;

    @JsonProperty(JSON_OPTIONS)
    @Nullable
    private final List<Offer> mRecommendedOptions;

    public RecommendedOffers(@JsonProperty(JSON_PLANS) @Nullable List<Offer> recommendedPlans,
                             @JsonProperty(JSON_SERVICES) @Nullable List<Offer> recommendedServices,
                             @JsonProperty(JSON_OPTIONS) @Nullable List<Offer> recommendedOptions)
    {
        mRecommendedPlans = recommendedPlans;
        mRecommendedServices = recommendedServices;
        mRecommendedOptions = recommendedOptions;
    }

    @NotNull
    public List<Offer> getRecommendedPlans()
    {
        // Example: a response holding only "plans" returns that list here, while
        // getRecommendedServices and getRecommendedOptions return empty lists.
        return mRecommendedPlans != null ? mRecommendedPlans : Collections.<Offer>emptyList();
    }

    @NotNull
    public List<Offer> getRecommendedServices()
    {
        return mRecommendedServices != null ? mRecommendedServices : Collections.<Offer>emptyList();
    }

    @NotNull
    public List<Offer> getRecommendedOptions()
    {
        return mRecommendedOptions != null ? mRecommendedOptions : Collections.<Offer>emptyList();
    }
}
