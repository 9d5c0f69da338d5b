/*
 * Result of placing an order, read from JSON. It holds an order id, an activation date and
 * terms-of-service text, all required, plus an optional list of OrderConflict entries. Jackson
 * fills it through the annotated constructor, and the three strings pass through checkNotNull
 * labelled with their keys. The conflicts list may be absent, and getConflicts then reports it as
 * empty.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OrderResponse {

    private static final String JSON_ORDER_ID = "orderId";
    private static final String JSON_ACTIVATION_DATE = "activationDate";
    private static final String JSON_TERMS_OF_SERVICE = "termsOfService";
    private static final String JSON_CONFLICTS = "conflicts";

    @NotNull
    @JsonProperty(JSON_ORDER_ID)
    private final String mOrderId;

    /**
     * The date is kept as the raw JSON string, without any parsing or format check here.
     */
    @NotNull
    @JsonProperty(JSON_ACTIVATION_DATE)
    private final String mActivationDate;

    /**
     * Kept as plain text exactly as received.
     */
    @NotNull
    @JsonProperty(JSON_TERMS_OF_SERVICE)
    private final String mTermsOfService;

    @Nullable
    @JsonProperty(JSON_CONFLICTS)
    private final List<OrderConflict> mConflicts;

    @JsonCreator
    public OrderResponse(@NotNull @JsonProperty(JSON_ORDER_ID) String orderId,
                         @NotNull @JsonProperty(JSON_ACTIVATION_DATE) String activationDate,
                         @NotNull @JsonProperty(JSON_TERMS_OF_SERVICE) String termsOfService,
                         @Nullable @JsonProperty(JSON_CONFLICTS) List<OrderConflict> conflicts) {
        mOrderId = Preconditions.checkNotNull(orderId, JSON_ORDER_ID);
        mActivationDate = Preconditions.checkNotNull(activationDate, JSON_ACTIVATION_DATE);
        mTermsOfService = Preconditions.checkNotNull(termsOfService, JSON_TERMS_OF_SERVICE);
        // Stored as received, so it is null when the key is absent.
        mConflicts = conflicts;
    }

    @NotNull
    public String getOrderId() {
        return mOrderId;
    }

    @NotNull
    public String getActivationDate() {
        return mActivationDate;
    }

    @NotNull
    public String getTermsOfService() {
        return mTermsOfService;
    }

    @NotNull
    public List<OrderConflict> getConflicts() {
        // Orders without conflicts look the same to callers whether the key held an empty array or
        // was absent; in the absent case the list is immutable.
        return mConflicts != null ? mConflicts : Collections.<OrderConflict>emptyList();
    }
}
