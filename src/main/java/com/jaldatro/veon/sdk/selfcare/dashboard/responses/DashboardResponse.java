/*
 * Immutable dashboard response body mapped by Jackson, holding the header, the list of
 * service-group buckets and the subscription state. Header and buckets must be present, while a
 * missing or null subscription state is stored as UNKNOWN, so no getter returns null.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.Header;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DashboardResponse {

    @NotNull
    @JsonProperty(JSON_HEADER)
    private final Header mHeader;

    @NotNull
    @JsonProperty(JSON_SERVICE_GROUPS)
    private final List<Bucket> mBuckets;

    @NotNull
    @JsonProperty(SUBSCRIPTION_STATE)
    private final SubscriptionState mSubscriptionState;

    /**
     * JSON keys. They are compile-time constants, so the field and parameter annotations can use
     * them even though they are declared after the fields.
     */
    private static final String JSON_HEADER = "header";
    private static final String JSON_SERVICE_GROUPS = "serviceGroups";
    private static final String SUBSCRIPTION_STATE = "subscriptionState";

    /**
     * Jackson builds the object through this constructor. For example, a body without
     * subscriptionState yields getSubscriptionState() == UNKNOWN, which SubscriptionStateLayout
     * handles like ACTIVE by hiding itself.
     */
    public DashboardResponse(@JsonProperty(JSON_HEADER) @NotNull final Header header,
                             @JsonProperty(JSON_SERVICE_GROUPS) @NotNull final List<Bucket> buckets,
                             @JsonProperty(SUBSCRIPTION_STATE) @Nullable final SubscriptionState subscriptionState) {

        this.mHeader = Preconditions.checkNotNull(header, "header");
        this.mBuckets = Preconditions.checkNotNull(buckets, "buckets");
        this.mSubscriptionState = subscriptionState == null ? SubscriptionState.UNKNOWN : subscriptionState;
    }

    @NotNull
    public Header getHeader() {
        return this.mHeader;
    }

    @NotNull
    public List<Bucket> getBuckets() {
        return mBuckets;
    }

    @NotNull
    public SubscriptionState getSubscriptionState() {
        return mSubscriptionState;
    }
}
