/*
 * Carries a string-keyed map of Endpoint objects together with a country string from a discovery
 * reply. Jackson builds it through the constructor, which runs both values through
 * Preconditions.checkNotNull before storing them.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.discovery.model.Endpoint;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EndpointsResponse {

    private static final String JSON_ENDPOINTS = "endpoints";
    private static final String JSON_COUNTRY = "country";

    @JsonProperty(JSON_ENDPOINTS)
    @NotNull
    private final Map<String, Endpoint> mEndpoints;

    @JsonProperty(JSON_COUNTRY)
    @Nullable
    private final String mCountry;

    @JsonCreator
    public EndpointsResponse(@JsonProperty(JSON_ENDPOINTS) @NotNull Map<String, Endpoint> endpoints,
                             @JsonProperty(JSON_COUNTRY) @NotNull String country) {
        mEndpoints = Preconditions.checkNotNull(endpoints, JSON_ENDPOINTS);
        mCountry = Preconditions.checkNotNull(country, JSON_COUNTRY);
    }

    @NotNull
    public Map<String, Endpoint> getEndpoints() {
        return mEndpoints;
    }

    @Nullable
    public String getCountry() {
        return mCountry;
    }
}
