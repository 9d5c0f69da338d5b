/*
 * Holds three lists of Service objects read from the JSON keys "plans", "services" and "options",
 * and returns each through a getter that swaps a missing list for an empty one, so callers can
 * loop over the result without a null check.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A container for the effective services
 */
public final class EffectiveServices {

    /**
     * The field annotations and the constructor parameters share these keys, so a JSON key is
     * changed in one place.
     */
    private static final String JSON_PLANS = "plans";
    private static final String JSON_SERVICES = "services";
    private static final String JSON_OPTIONS = "options";

    @Nullable
    @JsonProperty(JSON_PLANS)
    private final List<Service> mPlans;

    @Nullable
    @JsonProperty(JSON_SERVICES)
    private final List<Service> mServices;

    @Nullable
    @JsonProperty(JSON_OPTIONS)
    private final List<Service> mOptions;

    public EffectiveServices(@JsonProperty(JSON_PLANS) @Nullable List<Service> plans,
                             @JsonProperty(JSON_SERVICES) @Nullable List<Service> services,
                             @JsonProperty(JSON_OPTIONS) @Nullable List<Service> options) {
        mPlans = plans;
        mServices = services;
        mOptions = options;
    }

    /**
     * Getter for plans
     * @return a list of plans
     */
    @NotNull
    public List<Service> getPlans() {
        // A null field gives the shared immutable empty list, so adding to the result then throws.
        // Otherwise the stored list itself is returned, with no copy.
        return mPlans == null ? Collections.<Service>emptyList() : mPlans;
    }

    /**
     * Getter for services
     * @return a list of services
     */
    @NotNull
    public List<Service> getServices() {
        return mServices == null ? Collections.<Service>emptyList() : mServices;
    }

    /**
     * Getter for options
     * @return a list of options
     */
    @NotNull
    public List<Service> getOptions() {
        return mOptions == null ? Collections.<Service>emptyList() : mOptions;
    }
}
